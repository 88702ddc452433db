/*
 * Lays menu items out as a vertical column centred on the camera, moved as a whole by a
 * configurable X and Y offset, and leaves every item fully transparent. The offsets are protected
 * fields, so the rotated subclass reads them too. setXOffset and setYOffset must be called before
 * prepareAnimations for them to apply.
 */
package ru.quaratec.extensions;

import java.util.ArrayList;

import org.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Class extends AlphaMenuAnimator class. Allows to shift the whole menu by
 * an X and Y offset
 * 
 */
public class AlphaMenuAnimatorShifted extends AlphaMenuAnimator {

	/* =========================================================== */
	/* CONSTANT */
	/* =========================================================== */
	private final static float ALPHA_FROM = 0;

	/* =========================================================== */
	/* FIELDS */
	/* =========================================================== */
	protected float currentYOffset = 0;
	/**
	 * Both offsets default to zero, which leaves the column exactly centred. They are read at each
	 * prepareAnimations call.
	 */
	protected float currentXOffset = 0;

	/* =========================================================== */
	/* CONSTRUCTOR */
	/* =========================================================== */
	public AlphaMenuAnimatorShifted() {
		super();
	}

	public AlphaMenuAnimatorShifted( float pMenuItemSpacing ) {
		super( pMenuItemSpacing );
	}

	public AlphaMenuAnimatorShifted( float pMenuItemSpacing,
			IEaseFunction pEaseFunction ) {
		super( pMenuItemSpacing, pEaseFunction );
	}

	public AlphaMenuAnimatorShifted( HorizontalAlign pHorizontalAlign ) {
		super( pHorizontalAlign );
	}

	public AlphaMenuAnimatorShifted( HorizontalAlign pHorizontalAlign,
			float pMenuItemSpacing ) {
		super( pHorizontalAlign, pMenuItemSpacing );
	}

	public AlphaMenuAnimatorShifted( HorizontalAlign pHorizontalAlign,
			float pMenuItemSpacing, IEaseFunction pEaseFunction ) {
		super( pHorizontalAlign, pMenuItemSpacing, pEaseFunction );
	}

	public AlphaMenuAnimatorShifted( HorizontalAlign pHorizontalAlign,
			IEaseFunction pEaseFunction ) {
		super( pHorizontalAlign, pEaseFunction );
	}

	public AlphaMenuAnimatorShifted( IEaseFunction pEaseFunction ) {
		super( pEaseFunction );
	}

	public void setYOffset( float pOffset ) {
		this.currentYOffset = pOffset;
	}

	public void setXOffset( float pOffset ) {
		this.currentXOffset = pOffset;
	}

	@Override
	public void prepareAnimations( ArrayList<IMenuItem> pMenuItems,
			float pCameraWidth, float pCameraHeight ) {
		final float maximumWidth = this.getMaximumWidth( pMenuItems );
		final float overallHeight = this.getOverallHeight( pMenuItems );
		/* the item offset, so the menu items are centered */
		final float baseX = ( pCameraWidth - maximumWidth ) * 0.5f;
		// Centres the whole stack. With a 480-high camera and 150 of total item height, baseY is
		// 165; with an 800-wide camera and a maximum width of 200, baseX is 300.
		final float baseY = ( pCameraHeight - overallHeight ) * 0.5f;

		final float menuItemSpacing = this.mMenuItemSpacing;
		// The Y offset seeds the running position, so it moves the whole column rather than a
		// single item.
		float offsetY = this.currentYOffset;

		final int menuItemCount = pMenuItems.size();
		float offsetX;
		for ( int i = 0; i < menuItemCount; i++ ) {
			IMenuItem menuItem = pMenuItems.get( i );
			switch ( this.mHorizontalAlign ) {
			case LEFT:
				offsetX = 0 + this.currentXOffset;
				break;
			case RIGHT:
				// Right alignment pushes narrower items to the right edge of the widest one: a
				// 120-wide item under a 200 maximum gets offsetX 80 plus the X offset.
				offsetX = maximumWidth - menuItem.getWidthScaled()
						+ this.currentXOffset;
				break;
			default: /* horizontally center */
				// The same 120-wide item centred gets (200 - 120) * 0.5 = 40 plus the X offset.
				offsetX = ( maximumWidth - menuItem.getWidthScaled() ) * 0.5f
						+ this.currentXOffset;
				break;
			}

			menuItem.setPosition( baseX + offsetX, baseY + offsetY );
			// Every item starts fully transparent.
			menuItem.setAlpha( ALPHA_FROM );

			// The next item starts below this one by its height plus spacing: a 50-high item with
			// spacing 10 puts the next one 60 lower.
			offsetY += menuItem.getHeight() + menuItemSpacing;
		}
	}
}
