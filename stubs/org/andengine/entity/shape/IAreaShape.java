/* Stand-in for AndEngine's IAreaShape (stubs/, not the real engine). */
package org.andengine.entity.shape;

public interface IAreaShape extends IShape {
	float getWidthScaled();

	float getHeightScaled();

	void setWidth(float pWidth);

	void setHeight(float pHeight);
}
