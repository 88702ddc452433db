/* Stand-in for AndEngine's ParallelEntityModifier (stubs/, not the real engine): runs its children together until the longest ends. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * An empty list finishes on the first update here, whereas AndEngine's ParallelEntityModifier
 * throws an IllegalArgumentException for an empty list.
 */
public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] modifiers;

	public ParallelEntityModifier(final IEntityModifier... pModifiers) {
		this(null, pModifiers);
	}

	public ParallelEntityModifier(final IEntityModifierListener pListener, final IEntityModifier... pModifiers) {
		super(longest(pModifiers), pListener, null);
		modifiers = pModifiers;
	}

	private static float longest(final IEntityModifier[] pModifiers) {
		float longest = 0;
		for (IEntityModifier modifier : pModifiers) longest = Math.max(longest, modifier.getDuration());
		return longest;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (isFinished()) return 0;
		if (!isStarted()) onStarted(pItem);
		float used = 0;
		boolean all = true;
		for (IEntityModifier modifier : modifiers) {
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
			all &= modifier.isFinished();
		}
		if (all) onFinished(pItem);
		return all ? used : pSecondsElapsed;
	}

	@Override
	public void reset() {
		super.reset();
		for (IEntityModifier modifier : modifiers) modifier.reset();
	}
}
