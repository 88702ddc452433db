/* Stand-in for AndEngine's CircleParticleEmitter (stubs/, not the real engine): a random point inside a circle. */
package org.andengine.entity.particle.emitter;

import org.andengine.util.math.MathUtils;

public class CircleParticleEmitter extends BaseParticleEmitter {
	private final float radius;

	public CircleParticleEmitter(final float pCenterX, final float pCenterY, final float pRadius) {
		super(pCenterX, pCenterY);
		radius = pRadius;
	}

	@Override
	public float[] getSpawnPoint() {
		final double angle = MathUtils.RANDOM.nextDouble() * 2 * Math.PI;
		final double distance = radius * Math.sqrt(MathUtils.RANDOM.nextDouble());
		return new float[] { mCenterX + (float) (Math.cos(angle) * distance), mCenterY + (float) (Math.sin(angle) * distance) };
	}
}
