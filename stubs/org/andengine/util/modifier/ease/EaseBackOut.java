/* Stand-in for AndEngine's EaseBackOut (stubs/, not the real engine). */
package org.andengine.util.modifier.ease;

public class EaseBackOut implements IEaseFunction {
	private static final EaseBackOut INSTANCE = new EaseBackOut();

	public static EaseBackOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		return 1 + (p - 1) * (p - 1) * (2.70158f * (p - 1) + 1.70158f);
	}
}
