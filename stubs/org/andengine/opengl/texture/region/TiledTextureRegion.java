/* Stand-in for AndEngine's TiledTextureRegion (stubs/, not the real engine): equal tiles, row by row. */
package org.andengine.opengl.texture.region;

/**
 * Has no current tile. Width and height always come from tile 0, whereas AndEngine reports the
 * current tile's size.
 */
public class TiledTextureRegion implements ITiledTextureRegion {
	private final ITextureRegion[] tiles;

	public TiledTextureRegion(final ITextureRegion... pTiles) {
		tiles = pTiles;
	}

	@Override
	public int getTileCount() {
		return tiles.length;
	}

	@Override
	public ITextureRegion getTextureRegion(final int pTileIndex) {
		return tiles[pTileIndex];
	}

	@Override
	public float getWidth() {
		return tiles[0].getWidth();
	}

	@Override
	public float getHeight() {
		return tiles[0].getHeight();
	}

	@Override
	public void setTextureWidth(final float pWidth) {
		for (ITextureRegion tile : tiles) tile.setTextureWidth(pWidth);
	}

	@Override
	public void setTextureHeight(final float pHeight) {
		for (ITextureRegion tile : tiles) tile.setTextureHeight(pHeight);
	}
}
