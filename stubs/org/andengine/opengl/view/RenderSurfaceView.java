/*
 * Stand-in for AndEngine's RenderSurfaceView (stubs/, not the real engine): a plain View. Once it
 * is laid out it reports the surface as created (once) and changed (with its size); its touches go
 * to the engine in camera coordinates.
 */
package org.andengine.opengl.view;

import org.andengine.engine.Engine;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class RenderSurfaceView extends View {
	private final GLState glState = new GLState();
	private Engine engine;
	private IRendererListener rendererListener;
	private boolean surfaceCreated;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
		engine = pEngine;
		rendererListener = pRendererListener;
	}

	@Override
	protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight) {
		super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
		if (rendererListener == null || pWidth == 0 || pHeight == 0) return;
		if (!surfaceCreated) {
			surfaceCreated = true;
			rendererListener.onSurfaceCreated(glState);
		}
		rendererListener.onSurfaceChanged(glState, pWidth, pHeight);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		final float x = pEvent.getX() * engine.getCamera().getWidth() / getWidth();
		final float y = pEvent.getY() * engine.getCamera().getHeight() / getHeight();
		return engine.onTouchEvent(new TouchEvent(x, y, pEvent.getActionMasked()));
	}
}
