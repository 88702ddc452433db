/* Stand-in for AndEngine's EaseExponentialIn (stubs/, not the real engine). */
package org.andengine.util.modifier.ease;

public class EaseExponentialIn implements IEaseFunction {
	private static final EaseExponentialIn INSTANCE = new EaseExponentialIn();

	public static EaseExponentialIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		return p <= 0 ? 0 : (float) Math.pow(2, 10 * (p - 1));
	}
}
