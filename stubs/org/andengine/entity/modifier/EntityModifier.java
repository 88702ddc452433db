/*
 * Stand-in base for AndEngine's entity modifiers (stubs/, not the real engine): runs for a
 * duration in seconds, eases a percentage from 0 to 1 into onSetValues, and tells its listener
 * when it starts (first update) and when it finishes (once).
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
	protected final float duration;
	protected final IEntityModifierListener listener;
	protected final IEaseFunction easeFunction;
	private float elapsed;
	private boolean started, finished;
	private boolean autoUnregisterWhenFinished = true;

	protected EntityModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		duration = pDuration;
		listener = pListener;
		easeFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}

	/** Sets the entity's values for an eased percentage from 0 to 1. */
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
	}

	protected final void onStarted(final IEntity pItem) {
		started = true;
		if (listener != null) listener.onModifierStarted(this, pItem);
	}

	protected final void onFinished(final IEntity pItem) {
		finished = true;
		if (listener != null) listener.onModifierFinished(this, pItem);
	}

	protected boolean isStarted() {
		return started;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (finished) return 0;
		if (!started) {
			onSetValues(pItem, 0);
			onStarted(pItem);
		}
		final float used = Math.min(pSecondsElapsed, duration - elapsed);
		elapsed += used;
		onSetValues(pItem, elapsed >= duration ? 1 : easeFunction.getPercentage(elapsed, duration));
		if (elapsed >= duration) onFinished(pItem);
		return used;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void reset() {
		elapsed = 0;
		started = false;
		finished = false;
	}

	@Override
	public float getDuration() {
		return duration;
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		return autoUnregisterWhenFinished;
	}

	@Override
	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) {
		autoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
	}

	protected static float span(final float pFrom, final float pTo, final float pPercentage) {
		return pFrom + (pTo - pFrom) * pPercentage;
	}
}
