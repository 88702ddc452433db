/* Stand-in for AndEngine's Color (stubs/, not the real engine): an RGBA colour of floats 0..1. */
package org.andengine.util.color;

/**
 * All fields are final and there are no setters, unlike AndEngine's Color, which can be changed in
 * place.
 */
public class Color {
	public static final Color WHITE = new Color(1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color RED = new Color(1, 0, 0);
	public static final Color GREEN = new Color(0, 1, 0);
	public static final int WHITE_ABGR_PACKED_INT = 0xFFFFFFFF;
	public static final int BLACK_ABGR_PACKED_INT = 0xFF000000;

	private final float red, green, blue, alpha;

	public Color(final float pRed, final float pGreen, final float pBlue) {
		this(pRed, pGreen, pBlue, 1);
	}

	public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		red = pRed; green = pGreen; blue = pBlue; alpha = pAlpha;
	}

	public Color(final Color pColor) {
		this(pColor.red, pColor.green, pColor.blue, pColor.alpha);
	}

	public float getRed() { return red; }
	public float getGreen() { return green; }
	public float getBlue() { return blue; }
	public float getAlpha() { return alpha; }

	@Override
	public boolean equals(final Object pOther) {
		if (!(pOther instanceof Color)) return false;
		final Color c = (Color) pOther;
		return c.red == red && c.green == green && c.blue == blue && c.alpha == alpha;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new float[] { red, green, blue, alpha });
	}
}
