/* Stand-in for AndEngine's BlendFunctionParticleInitializer (stubs/, not the real engine): blending is rendering only, so it does nothing. */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class BlendFunctionParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	public BlendFunctionParticleInitializer(final int pSourceFunction, final int pDestinationFunction) {
	}

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
	}
}
