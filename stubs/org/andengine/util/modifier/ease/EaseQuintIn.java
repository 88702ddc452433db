/* Stand-in for AndEngine's EaseQuintIn (stubs/, not the real engine). */
package org.andengine.util.modifier.ease;

public class EaseQuintIn implements IEaseFunction {
	private static final EaseQuintIn INSTANCE = new EaseQuintIn();

	public static EaseQuintIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		return p * p * p * p * p;
	}
}
