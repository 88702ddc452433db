/* Stand-in for AndEngine's TextureRegion (stubs/, not the real engine): a rectangle of a texture atlas. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/**
 * Keeps only the size and drops the texture and position it is given, whereas AndEngine's region
 * keeps both.
 */
public class TextureRegion implements ITextureRegion {
	private float width, height;

	public TextureRegion(final ITexture pTexture, final float pX, final float pY, final float pWidth, final float pHeight) {
		if (pX < 0 || pY < 0 || pX + pWidth > pTexture.getWidth() || pY + pHeight > pTexture.getHeight()) {
			throw new IllegalArgumentException("Supplied region (" + pX + "," + pY + " " + pWidth + "x" + pHeight
					+ ") must not exceed bounds of Texture (" + pTexture.getWidth() + "x" + pTexture.getHeight() + ")");
		}
		width = pWidth;
		height = pHeight;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public void setTextureWidth(final float pWidth) {
		width = pWidth;
	}

	@Override
	public void setTextureHeight(final float pHeight) {
		height = pHeight;
	}
}
