/*
 * Stand-in for AndEngine's rectangular shapes (stubs/, not the real engine): a size, a touch test
 * through the parent transforms and a rotated-rectangle overlap test in scene space.
 */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity implements IAreaShape {
	protected float mWidth, mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		setRotationCenter(pWidth / 2, pHeight / 2);
		setScaleCenter(pWidth / 2, pHeight / 2);
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	@Override
	public void setWidth(final float pWidth) {
		mWidth = pWidth;
	}

	@Override
	public void setHeight(final float pHeight) {
		mHeight = pHeight;
	}

	@Override
	public float getWidthScaled() {
		return mWidth * scaleX;
	}

	@Override
	public float getHeightScaled() {
		return mHeight * scaleY;
	}

	/**
	 * Empty in this stub; in AndEngine it sets the OpenGL source and destination blend functions
	 * used when the shape is drawn.
	 */
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public float[][] getSceneCorners() {
		return new float[][] { convertLocalToSceneCoordinates(0, 0), convertLocalToSceneCoordinates(mWidth, 0),
				convertLocalToSceneCoordinates(mWidth, mHeight), convertLocalToSceneCoordinates(0, mHeight) };
	}

	/** Separating-axis test of the two rotated rectangles in scene space. */
	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		final float[][] a = getSceneCorners(), b = pOtherShape.getSceneCorners();
		return !separated(a, b) && !separated(b, a);
	}

	private static boolean separated(final float[][] pAxesFrom, final float[][] pOther) {
		for (int i = 0; i < 4; i++) {
			final float[] p = pAxesFrom[i], q = pAxesFrom[(i + 1) % 4];
			final float nx = q[1] - p[1], ny = p[0] - q[0];
			float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE, minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
			for (int j = 0; j < 4; j++) {
				final float da = pAxesFrom[j][0] * nx + pAxesFrom[j][1] * ny;
				final float db = pOther[j][0] * nx + pOther[j][1] * ny;
				minA = Math.min(minA, da); maxA = Math.max(maxA, da);
				minB = Math.min(minB, db); maxB = Math.max(maxB, db);
			}
			if (maxA < minB || maxB < minA) return true;
		}
		return false;
	}
}
