/* Stand-in for AndEngine's RotationParticleInitializer (stubs/, not the real engine): a rotation in degrees, random in [min, max]. */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.util.math.MathUtils;

public class RotationParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	private volatile float min, max;

	public RotationParticleInitializer(final float pRotation) {
		this(pRotation, pRotation);
	}

	public RotationParticleInitializer(final float pMinRotation, final float pMaxRotation) {
		min = pMinRotation;
		max = pMaxRotation;
	}

	public void setRotation(final float pRotation) {
		min = max = pRotation;
	}

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
		pParticle.getEntity().setRotation(MathUtils.random(min, max));
	}
}
