/* Stand-in for AndEngine's TextOptions (stubs/, not the real engine). */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

/**
 * The fields are final, with no setters, unlike AndEngine's TextOptions.
 */
public class TextOptions {
	final AutoWrap autoWrap;
	final float autoWrapWidth, leading;
	final HorizontalAlign horizontalAlign;

	public TextOptions() {
		this(HorizontalAlign.LEFT);
	}

	public TextOptions(final HorizontalAlign pHorizontalAlign) {
		this(AutoWrap.NONE, 0, pHorizontalAlign, 0);
	}

	public TextOptions(final AutoWrap pAutoWrap, final float pAutoWrapWidth, final HorizontalAlign pHorizontalAlign, final float pLeading) {
		autoWrap = pAutoWrap;
		autoWrapWidth = pAutoWrapWidth;
		horizontalAlign = pHorizontalAlign;
		leading = pLeading;
	}

}
