/* Stand-in for AndEngine's VelocityParticleInitializer (stubs/, not the real engine): a random velocity in px/s for the particle's physics handler. */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.util.math.MathUtils;

public class VelocityParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	private final float minX, maxX, minY, maxY;

	public VelocityParticleInitializer(final float pMinVelocityX, final float pMaxVelocityX, final float pMinVelocityY,
			final float pMaxVelocityY) {
		minX = pMinVelocityX;
		maxX = pMaxVelocityX;
		minY = pMinVelocityY;
		maxY = pMaxVelocityY;
	}

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
		pParticle.getPhysicsHandler().setVelocity(MathUtils.random(minX, maxX), MathUtils.random(minY, maxY));
	}
}
