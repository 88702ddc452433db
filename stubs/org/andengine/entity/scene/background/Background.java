/* Stand-in for AndEngine's Background (stubs/, not the real engine): a plain colour behind a scene. */
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

public class Background {
	private final Color color;

	public Background(final float pRed, final float pGreen, final float pBlue) {
		this(new Color(pRed, pGreen, pBlue));
	}

	public Background(final Color pColor) {
		color = pColor;
	}

	public Color getColor() {
		return color;
	}
}
