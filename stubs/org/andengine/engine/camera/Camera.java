/* Stand-in for AndEngine's Camera (stubs/, not the real engine): the visible rectangle of the scene, with its HUD. */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {
	private float xMin, yMin, xMax, yMax;
	private HUD hud;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		set(pX, pY, pX + pWidth, pY + pHeight);
	}

	public void set(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
		xMin = pXMin;
		yMin = pYMin;
		xMax = pXMax;
		yMax = pYMax;
	}

	public float getXMin() {
		return xMin;
	}

	public float getYMin() {
		return yMin;
	}

	public void setXMax(final float pXMax) {
		xMax = pXMax;
	}

	public void setYMax(final float pYMax) {
		yMax = pYMax;
	}

	public float getWidth() {
		return xMax - xMin;
	}

	public float getHeight() {
		return yMax - yMin;
	}

	public float getCenterX() {
		return (xMin + xMax) / 2;
	}

	public float getCenterY() {
		return (yMin + yMax) / 2;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dx = pCenterX - getCenterX(), dy = pCenterY - getCenterY();
		set(xMin + dx, yMin + dy, xMax + dx, yMax + dy);
	}

	public HUD getHUD() {
		return hud;
	}

	/**
	 * The stub only keeps the HUD, while AndEngine's Camera also hands itself to the HUD it is
	 * given.
	 */
	public void setHUD(final HUD pHUD) {
		hud = pHUD;
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (hud != null) hud.onUpdate(pSecondsElapsed);
	}
}
