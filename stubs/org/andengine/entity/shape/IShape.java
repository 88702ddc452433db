/* Stand-in for AndEngine's IShape (stubs/, not the real engine). */
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IShape extends IEntity, ITouchArea {
	boolean collidesWith(IShape pOtherShape);

	float getWidth();

	float getHeight();

	/** The four corners in scene coordinates. */
	float[][] getSceneCorners();
}
