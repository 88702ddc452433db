/* Stand-in for AndEngine's AlphaMenuAnimator (stubs/, not the real engine): a centred column of items that fade in. */
package org.andengine.entity.scene.menu.animator;

import java.util.ArrayList;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public class AlphaMenuAnimator implements IMenuAnimator {
	protected static final float DURATION = 1.0f;
	protected float mMenuItemSpacing = 1;
	protected HorizontalAlign mHorizontalAlign = HorizontalAlign.CENTER;
	protected IEaseFunction mEaseFunction = EaseLinear.getInstance();

	public AlphaMenuAnimator() {
	}

	public AlphaMenuAnimator(final float pMenuItemSpacing) {
		mMenuItemSpacing = pMenuItemSpacing;
	}

	public AlphaMenuAnimator(final float pMenuItemSpacing, final IEaseFunction pEaseFunction) {
		this(HorizontalAlign.CENTER, pMenuItemSpacing, pEaseFunction);
	}

	public AlphaMenuAnimator(final HorizontalAlign pHorizontalAlign) {
		mHorizontalAlign = pHorizontalAlign;
	}

	public AlphaMenuAnimator(final HorizontalAlign pHorizontalAlign, final float pMenuItemSpacing) {
		this(pHorizontalAlign, pMenuItemSpacing, EaseLinear.getInstance());
	}

	public AlphaMenuAnimator(final HorizontalAlign pHorizontalAlign, final float pMenuItemSpacing, final IEaseFunction pEaseFunction) {
		mHorizontalAlign = pHorizontalAlign;
		mMenuItemSpacing = pMenuItemSpacing;
		mEaseFunction = pEaseFunction;
	}

	public AlphaMenuAnimator(final HorizontalAlign pHorizontalAlign, final IEaseFunction pEaseFunction) {
		this(pHorizontalAlign, 1, pEaseFunction);
	}

	public AlphaMenuAnimator(final IEaseFunction pEaseFunction) {
		mEaseFunction = pEaseFunction;
	}

	protected float getMaximumWidth(final ArrayList<IMenuItem> pMenuItems) {
		float maximumWidth = 0;
		for (IMenuItem item : pMenuItems) maximumWidth = Math.max(maximumWidth, item.getWidthScaled());
		return maximumWidth;
	}

	protected float getOverallHeight(final ArrayList<IMenuItem> pMenuItems) {
		float overallHeight = 0;
		for (IMenuItem item : pMenuItems) overallHeight += item.getHeight();
		return overallHeight + (pMenuItems.size() - 1) * mMenuItemSpacing;
	}

	@Override
	public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
		final float maximumWidth = getMaximumWidth(pMenuItems);
		final float baseX = (pCameraWidth - maximumWidth) * 0.5f;
		float y = (pCameraHeight - getOverallHeight(pMenuItems)) * 0.5f;
		for (IMenuItem item : pMenuItems) {
			final float offsetX;
			switch (mHorizontalAlign) {
			case LEFT:
				offsetX = 0;
				break;
			case RIGHT:
				offsetX = maximumWidth - item.getWidthScaled();
				break;
			default:
				offsetX = (maximumWidth - item.getWidthScaled()) * 0.5f;
				break;
			}
			item.setPosition(baseX + offsetX, y);
			item.setAlpha(0);
			y += item.getHeight() + mMenuItemSpacing;
		}
	}

	@Override
	public void buildAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
		for (IMenuItem item : pMenuItems) item.registerEntityModifier(new AlphaModifier(DURATION, 0, 1, null, mEaseFunction));
	}
}
