/* Stand-in for AndEngine's SequenceEntityModifier (stubs/, not the real engine): runs its children one after another. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Has no sub-sequence listener, and an empty list finishes at once, whereas AndEngine's
 * SequenceEntityModifier throws on an empty list.
 */
public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] modifiers;
	private int current;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		this(null, pModifiers);
	}

	public SequenceEntityModifier(final IEntityModifierListener pListener, final IEntityModifier... pModifiers) {
		super(sum(pModifiers), pListener, null);
		modifiers = pModifiers;
	}

	private static float sum(final IEntityModifier[] pModifiers) {
		float total = 0;
		for (IEntityModifier modifier : pModifiers) total += modifier.getDuration();
		return total;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (isFinished()) return 0;
		if (!isStarted()) onStarted(pItem);
		float left = pSecondsElapsed;
		while (current < modifiers.length) {
			final IEntityModifier modifier = modifiers[current];
			left -= modifier.onUpdate(left, pItem);
			if (!modifier.isFinished()) break;
			current++;
		}
		if (current >= modifiers.length) onFinished(pItem);
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		super.reset();
		current = 0;
		for (IEntityModifier modifier : modifiers) modifier.reset();
	}
}
