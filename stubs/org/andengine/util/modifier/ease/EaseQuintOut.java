/* Stand-in for AndEngine's EaseQuintOut (stubs/, not the real engine). */
package org.andengine.util.modifier.ease;

public class EaseQuintOut implements IEaseFunction {
	private static final EaseQuintOut INSTANCE = new EaseQuintOut();

	public static EaseQuintOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		return 1 + (p - 1) * (p - 1) * (p - 1) * (p - 1) * (p - 1);
	}
}
