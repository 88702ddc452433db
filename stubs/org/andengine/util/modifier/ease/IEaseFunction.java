/* Stand-in for AndEngine's IEaseFunction (stubs/, not the real engine). */
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	float getPercentage(float pSecondsElapsed, float pDuration);
}
