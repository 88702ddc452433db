/* Stand-in for AndEngine's AlphaParticleInitializer (stubs/, not the real engine). */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class AlphaParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	private final float alpha;

	public AlphaParticleInitializer(final float pAlpha) {
		alpha = pAlpha;
	}

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
		pParticle.getEntity().setAlpha(alpha);
	}
}
