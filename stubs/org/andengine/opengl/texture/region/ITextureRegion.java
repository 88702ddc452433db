/* Stand-in for AndEngine's ITextureRegion (stubs/, not the real engine). */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();

	void setTextureWidth(float pWidth);

	void setTextureHeight(float pHeight);
}
