/*
 * Stand-in for AndEngine's Scene (stubs/, not the real engine): the root of an entity tree with
 * touch areas, an optional child scene on top (modal for update and touch if asked), and touch
 * dispatch: child scene first, then the touch areas in registration order, then the scene listener.
 */
package org.andengine.entity.scene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final List<ITouchArea> touchAreas = new CopyOnWriteArrayList<ITouchArea>();
	private volatile Scene childScene, parentScene;
	private boolean childSceneModalUpdate, childSceneModalTouch;
	private IOnAreaTouchListener onAreaTouchListener;
	private IOnSceneTouchListener onSceneTouchListener;
	private boolean touchAreaBindingOnActionDown;
	private ITouchArea boundTouchArea;
	private Background background = new Background(0, 0, 0);
	private boolean backgroundEnabled = true;

	public Scene() {
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene child = childScene;
		if (child == null || !childSceneModalUpdate) super.onManagedUpdate(pSecondsElapsed);
		if (child != null) child.onUpdate(pSecondsElapsed);
	}

	// ===== child scenes =====

	public void setChildScene(final Scene pChildScene) {
		setChildScene(pChildScene, false, false, false);
	}

	public void setChildSceneModal(final Scene pChildScene) {
		setChildScene(pChildScene, true, true, true);
	}

	/**
	 * pModalDraw is ignored because this stub draws nothing; in AndEngine a modal-draw child scene
	 * keeps the parent scene from being drawn while it is shown.
	 */
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		pChildScene.parentScene = this;
		childSceneModalUpdate = pModalUpdate;
		childSceneModalTouch = pModalTouch;
		childScene = pChildScene;
	}

	public Scene getChildScene() {
		return childScene;
	}

	public boolean hasChildScene() {
		return childScene != null;
	}

	public void clearChildScene() {
		childScene = null;
	}

	public Scene getParentScene() {
		return parentScene;
	}

	/** Closes this scene: its own child scene goes, and it leaves its parent. */
	public void back() {
		clearChildScene();
		final Scene parent = parentScene;
		if (parent != null) {
			parent.clearChildScene();
			parentScene = null;
		}
	}

	// ===== background =====

	public void setBackground(final Background pBackground) {
		// Only stored here: this stub never draws a background, whereas AndEngine's Scene draws it
		// behind its children when the background is enabled.
		background = pBackground;
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		backgroundEnabled = pEnabled;
	}

	// ===== touch =====

	public void registerTouchArea(final ITouchArea pTouchArea) {
		touchAreas.add(pTouchArea);
	}

	public void clearTouchAreas() {
		touchAreas.clear();
	}

	public void setOnAreaTouchListener(final IOnAreaTouchListener pOnAreaTouchListener) {
		onAreaTouchListener = pOnAreaTouchListener;
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		onSceneTouchListener = pOnSceneTouchListener;
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		touchAreaBindingOnActionDown = pEnabled;
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene child = childScene;
		if (child != null) {
			if (child.onSceneTouchEvent(pSceneTouchEvent)) return true;
			if (childSceneModalTouch) return false;
		}
		final ITouchArea bound = boundTouchArea;
		if (touchAreaBindingOnActionDown && bound != null && !pSceneTouchEvent.isActionDown()) {
			if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.getAction() == TouchEvent.ACTION_CANCEL) boundTouchArea = null;
			return onAreaTouchEvent(pSceneTouchEvent, bound);
		}
		for (ITouchArea area : touchAreas) {
			if (isTouchable(area) && area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())
					&& onAreaTouchEvent(pSceneTouchEvent, area)) {
				if (touchAreaBindingOnActionDown && pSceneTouchEvent.isActionDown()) boundTouchArea = area;
				return true;
			}
		}
		return onSceneTouchListener != null && onSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	/** Hidden areas, or areas under a hidden parent, take no touches. */
	private static boolean isTouchable(final ITouchArea pTouchArea) {
		return !(pTouchArea instanceof Entity) || ((Entity) pTouchArea).isShown();
	}

	private boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		if (pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) return true;
		return onAreaTouchListener != null && onAreaTouchListener.onAreaTouched(pSceneTouchEvent, pTouchArea, local[0], local[1]);
	}
}
