/* Stand-in helper for the engine's time-span particle modifiers (stubs/, not the real engine). */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * A new particle gets the start values. On each update whose step overlaps [fromTime, toTime] of
 * the particle's age, the values for the age (clamped to toTime) are set, so the end values are
 * set once when the age passes toTime.
 */
public abstract class TimeSpanParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	private final float fromTime, toTime;
	private final IEaseFunction easeFunction;

	protected TimeSpanParticleModifier(final float pFromTime, final float pToTime, final IEaseFunction pEaseFunction) {
		fromTime = pFromTime;
		toTime = pToTime;
		easeFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}

	protected abstract void setStartValues(Particle<T> pParticle);

	protected abstract void setValues(Particle<T> pParticle, float pPercentageDone);

	protected static float interpolate(final float pFrom, final float pTo, final float pPercentageDone) {
		return pFrom + (pTo - pFrom) * pPercentageDone;
	}

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
		setStartValues(pParticle);
	}

	@Override
	public void onUpdateParticle(final Particle<T> pParticle) {
		final float age = pParticle.getLifeTime();
		if (age < fromTime || pParticle.getPreviousLifeTime() >= toTime) return;
		final float duration = toTime - fromTime;
		final float percentageDone = duration <= 0 ? 1 : easeFunction.getPercentage(Math.min(age, toTime) - fromTime, duration);
		setValues(pParticle, percentageDone);
	}
}
