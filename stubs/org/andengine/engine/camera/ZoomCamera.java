/* Stand-in for AndEngine's ZoomCamera (stubs/, not the real engine): keeps a zoom factor. */
package org.andengine.engine.camera;

public class ZoomCamera extends Camera {
	private float zoomFactor = 1;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() {
		return zoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		zoomFactor = pZoomFactor;
	}
}
