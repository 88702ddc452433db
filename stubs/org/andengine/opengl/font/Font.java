/*
 * Stand-in for AndEngine's Font (stubs/, not the real engine): a typeface at a size. Glyphs are
 * not rasterised; text is measured at a fixed advance per character of the size.
 */
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

import android.graphics.Typeface;

public class Font {
	private final float size;
	private final int color;

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize,
			final boolean pAntiAlias, final int pColor) {
		size = pSize;
		color = pColor;
	}

	public void load() {
	}

	public float getSize() {
		return size;
	}

	public int getColor() {
		return color;
	}

	public float getLineHeight() {
		return Math.round(size * 1.2f);
	}

	public float measureText(final String pText) {
		float width = 0;
		for (int i = 0; i < pText.length(); i++) width += pText.charAt(i) == ' ' ? size * 0.3f : size * 0.6f;
		return width;
	}
}
