/* Stand-in for AndEngine's ScaleModifier (stubs/, not the real engine). */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Scales both axes by one value, whereas AndEngine's ScaleModifier also has constructors that take
 * separate X and Y scales.
 */
public class ScaleModifier extends EntityModifier {
	private final float from, to;

	public ScaleModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null, null);
	}

	public ScaleModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener) {
		this(pDuration, pFrom, pTo, pListener, null);
	}

	public ScaleModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pListener, pEaseFunction);
		from = pFrom;
		to = pTo;
	}

	public ScaleModifier deepCopy() {
		return new ScaleModifier(duration, from, to, listener, easeFunction);
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		pItem.setScale(span(from, to, pPercentage));
	}
}
