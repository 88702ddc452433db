/*
 * Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (stubs/, not the real engine):
 * a region takes the size of its asset image; a missing image or one past its atlas fails.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

/**
 * Decodes only each image's bounds to size the regions. Unlike AndEngine, which adds the image to
 * the atlas as a texture source, it never puts any pixels into the atlas.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String assetBasePath = "";

	/**
	 * Unlike AndEngine, which rejects a base path that does not end in a slash, this stub accepts
	 * any path.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		assetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final AssetManager pAssetManager,
			final String pAssetPath, final int pTextureX, final int pTextureY) {
		final int[] size = readSize(pAssetManager, pAssetPath);
		return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final AssetManager pAssetManager,
			final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final int[] size = readSize(pAssetManager, pAssetPath);
		new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1]);
		final int tileWidth = size[0] / pTileColumns, tileHeight = size[1] / pTileRows;
		final ITextureRegion[] tiles = new ITextureRegion[pTileColumns * pTileRows];
		for (int row = 0; row < pTileRows; row++) {
			for (int column = 0; column < pTileColumns; column++) {
				tiles[row * pTileColumns + column] = new TextureRegion(pBitmapTextureAtlas, pTextureX + column * tileWidth,
						pTextureY + row * tileHeight, tileWidth, tileHeight);
			}
		}
		return new TiledTextureRegion(tiles);
	}

	private static int[] readSize(final AssetManager pAssetManager, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pAssetManager.open(assetBasePath + pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading texture asset " + assetBasePath + pAssetPath, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Undecodable texture asset " + assetBasePath + pAssetPath);
		}
		return new int[] { options.outWidth, options.outHeight };
	}
}
