/* Stand-in for AndEngine's LoopEntityModifier (stubs/, not the real engine): repeats its child a count of times, or for ever. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Takes no listener and reports no loop events, both of which AndEngine's LoopEntityModifier
 * supports through extra constructors.
 */
public class LoopEntityModifier extends EntityModifier {
	private static final int LOOP_CONTINUOUS = -1;
	private final IEntityModifier modifier;
	private final int count;
	private int loops;

	public LoopEntityModifier(final IEntityModifier pModifier) {
		this(pModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(final IEntityModifier pModifier, final int pCount) {
		super(pCount == LOOP_CONTINUOUS ? Float.POSITIVE_INFINITY : pModifier.getDuration() * pCount, null, null);
		modifier = pModifier;
		count = pCount;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (isFinished()) return 0;
		if (!isStarted()) onStarted(pItem);
		float left = pSecondsElapsed;
		while (left > 0 || !modifier.isFinished()) {
			final float used = modifier.onUpdate(left, pItem);
			left -= used;
			if (!modifier.isFinished()) break;
			loops++;
			if (count != LOOP_CONTINUOUS && loops >= count) {
				onFinished(pItem);
				break;
			}
			modifier.reset();
			if (used <= 0) break;
		}
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		super.reset();
		loops = 0;
		modifier.reset();
	}
}
