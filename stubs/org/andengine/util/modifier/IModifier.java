/* Stand-in for AndEngine's IModifier (stubs/, not the real engine). */
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances the modifier by up to pSecondsElapsed and returns the seconds it used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	void reset();

	float getDuration();

	boolean isAutoUnregisterWhenFinished();

	void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);
}
