/*
 * Lays menu items out as a horizontal row, each turned a quarter turn, reusing the X and Y offsets
 * kept by the shifted animator. prepareAnimations centres the row on the camera and places the
 * items one after another along X, starting at currentXOffset. currentYOffset and the alignment
 * move each item up or down. Every item is rotated by plus or minus 90 degrees according to
 * mRotationType and left fully transparent. The rotation type and both offsets are read when
 * prepareAnimations runs, so they must be set before it.
 */
package ru.quaratec.extensions;

import java.util.ArrayList;

import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.IEaseFunction;

public class AlphaMenuAnimatorRotated extends AlphaMenuAnimatorShifted {

	/* =========================================================== */
	/* CONSTANT */
	/* =========================================================== */
	private final static float ALPHA_FROM = 0;

	/* =========================================================== */
	/* FIELDS */
	/* =========================================================== */
	protected RotationType mRotationType = RotationType.CLOCKWISE;

	/* =========================================================== */
	/* CONSTRUCTOR */
	/* =========================================================== */

	public AlphaMenuAnimatorRotated() {
		super();
	}

	public AlphaMenuAnimatorRotated( float pMenuItemSpacing ) {
		super( pMenuItemSpacing );
	}

	public AlphaMenuAnimatorRotated( float pMenuItemSpacing,
			IEaseFunction pEaseFunction ) {
		super( pMenuItemSpacing, pEaseFunction );
	}

	public AlphaMenuAnimatorRotated( HorizontalAlign pHorizontalAlign ) {
		super( pHorizontalAlign );
	}

	public AlphaMenuAnimatorRotated( HorizontalAlign pHorizontalAlign,
			float pMenuItemSpacing ) {
		super( pHorizontalAlign, pMenuItemSpacing );
	}

	public AlphaMenuAnimatorRotated( HorizontalAlign pHorizontalAlign,
			float pMenuItemSpacing, IEaseFunction pEaseFunction ) {
		super( pHorizontalAlign, pMenuItemSpacing, pEaseFunction );
	}

	public AlphaMenuAnimatorRotated( HorizontalAlign pHorizontalAlign,
			IEaseFunction pEaseFunction ) {
		super( pHorizontalAlign, pEaseFunction );
	}

	public AlphaMenuAnimatorRotated( IEaseFunction pEaseFunction ) {
		super( pEaseFunction );
	}

	/* =========================================================== */
	/* GETTER/SETTER */
	/* =========================================================== */
	/**
	 * Sets how will buttons be rotated during appearing
	 * 
	 * @param pRotation
	 */
	public void setRotationType( RotationType pRotation ) {
		// Read on each prepareAnimations call, so a change affects only the next layout. Besides
		// the angle, it decides the order in which list items are placed.
		this.mRotationType = pRotation;
	}

	/* =========================================================== */
	/* METHODS */
	/* =========================================================== */
	@Override
	public void prepareAnimations( ArrayList<IMenuItem> pMenuItems,
			float pCameraWidth, float pCameraHeight ) {
		final float maximumWidth = this.getMaximumWidth( pMenuItems );
		final float overallHeight = this.getOverallHeight( pMenuItems );
		/* the item offset, so the menu items are centered */
		final float baseX = ( pCameraWidth - overallHeight - maximumWidth ) * 0.5f;
		// baseY is the vertical centre of the camera, and each item's offsetY is measured from it.
		// With camera width 800, height 480, overall height 150 and maximum width 200, baseX is
		// (800 - 150 - 200) * 0.5 = 225 and baseY is 240.
		final float baseY = ( pCameraHeight ) * 0.5f;

		final float menuItemSpacing = this.mMenuItemSpacing;
		// Items advance along X from the configured X offset, the rotated counterpart of the
		// vertical stacking in the parent class.
		float offsetX = this.currentXOffset;

		final int menuItemCount = pMenuItems.size();
		IMenuItem menuItem;
		float offsetY;
		for ( int i = 0; i < menuItemCount; i++ ) {
			// Counterclockwise places items in list order, while clockwise walks the list
			// backwards, so the first list item ends up rightmost.
			if ( mRotationType == RotationType.COUNTERCLOCKWISE ) {
				menuItem = pMenuItems.get( i );
			} else {
				menuItem = pMenuItems.get( menuItemCount - 1 - i );
			}

			// The horizontal alignment is applied on the Y axis here, moving each item by half the
			// widest width up (LEFT) or down (RIGHT) from the centred position.
			switch ( this.mHorizontalAlign ) {
			case LEFT:
				offsetY = this.currentYOffset + maximumWidth / 2
						- menuItem.getHeight() / 2;
				break;
			case RIGHT:
				offsetY = this.currentYOffset - maximumWidth / 2
						- menuItem.getHeight() / 2;
				break;
			default: /* horizontally center */
				// Centres the item on baseY: an item 50 high with no Y offset gets offsetY -25,
				// landing at y 215 in the example above.
				offsetY = this.currentYOffset - menuItem.getHeight() / 2;
				break;
			}

			menuItem.setPosition( baseX + offsetX, baseY + offsetY );
			if ( mRotationType == RotationType.CLOCKWISE ) {
				menuItem.setRotation( 90 );
			} else {
				menuItem.setRotation( -90 );
			}
			// Every item starts fully transparent, so nothing is visible until its alpha is
			// raised.
			menuItem.setAlpha( ALPHA_FROM );

			// The step uses the item's height because, turned 90 degrees, the height spans the X
			// axis. A 50-high item with spacing 10 puts the next item 60 further right.
			offsetX += menuItem.getHeight() + menuItemSpacing;
		}
	}

	/* =========================================================== */
	/* ENUMS */
	/* =========================================================== */
	public enum RotationType {
		CLOCKWISE, COUNTERCLOCKWISE;
	}

}
