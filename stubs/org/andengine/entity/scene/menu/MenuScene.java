/*
 * Stand-in for AndEngine's MenuScene (stubs/, not the real engine): its items are children and
 * touch areas; ACTION_DOWN selects an item, ACTION_UP unselects it and reports the click.
 */
package org.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene implements IOnAreaTouchListener {
	private final Camera camera;
	private final ArrayList<IMenuItem> menuItems = new ArrayList<IMenuItem>();
	private IMenuAnimator menuAnimator = new AlphaMenuAnimator();
	private IOnMenuItemClickListener onMenuItemClickListener;
	private IMenuItem selectedMenuItem;

	public MenuScene(final Camera pCamera) {
		camera = pCamera;
		setOnAreaTouchListener(this);
	}

	public void addMenuItem(final IMenuItem pMenuItem) {
		menuItems.add(pMenuItem);
		attachChild(pMenuItem);
		registerTouchArea(pMenuItem);
	}

	public int getMenuItemCount() {
		return menuItems.size();
	}

	public IMenuItem getMenuItem(final int pIndex) {
		return menuItems.get(pIndex);
	}

	public void setMenuAnimator(final IMenuAnimator pMenuAnimator) {
		menuAnimator = pMenuAnimator;
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pOnMenuItemClickListener) {
		onMenuItemClickListener = pOnMenuItemClickListener;
	}

	public void buildAnimations() {
		menuAnimator.prepareAnimations(menuItems, camera.getWidth(), camera.getHeight());
		menuAnimator.buildAnimations(menuItems, camera.getWidth(), camera.getHeight());
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		final IMenuItem item = (IMenuItem) pTouchArea;
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
		case TouchEvent.ACTION_MOVE:
			if (selectedMenuItem != item) {
				unselect();
				selectedMenuItem = item;
				item.onSelected();
			}
			return true;
		// In this stub an up is passed to the click listener only when it lands on the item that
		// the last down or move selected, unlike AndEngine's MenuScene, which passes an up on any
		// item to the listener whether or not that item was selected.
		case TouchEvent.ACTION_UP:
			final boolean clicked = selectedMenuItem == item;
			unselect();
			return clicked && onMenuItemClickListener != null
					&& onMenuItemClickListener.onMenuItemClicked(this, item, pTouchAreaLocalX, pTouchAreaLocalY);
		default:
			unselect();
			return true;
		}
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
		if (!handled) unselect();
		return handled;
	}

	private void unselect() {
		if (selectedMenuItem != null) selectedMenuItem.onUnselected();
		selectedMenuItem = null;
	}

	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}
}
