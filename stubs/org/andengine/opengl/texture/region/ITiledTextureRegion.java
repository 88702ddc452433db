/* Stand-in for AndEngine's ITiledTextureRegion (stubs/, not the real engine). */
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	int getTileCount();

	ITextureRegion getTextureRegion(int pTileIndex);
}
