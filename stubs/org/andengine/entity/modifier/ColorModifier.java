/* Stand-in for AndEngine's ColorModifier (stubs/, not the real engine). */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.color.Color;

/**
 * Always linear and without a listener; AndEngine's ColorModifier accepts both.
 */
public class ColorModifier extends EntityModifier {
	private final Color from, to;

	public ColorModifier(final float pDuration, final Color pFrom, final Color pTo) {
		super(pDuration, null, null);
		from = pFrom;
		to = pTo;
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		pItem.setColor(span(from.getRed(), to.getRed(), pPercentage), span(from.getGreen(), to.getGreen(), pPercentage),
				span(from.getBlue(), to.getBlue(), pPercentage));
	}
}
