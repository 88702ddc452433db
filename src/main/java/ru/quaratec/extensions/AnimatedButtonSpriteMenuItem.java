/*
 * Adds an optional text label to an animated sprite menu item and gives it a pressed look.
 * Selecting shows tile 1 and nudges the label 2 units right and down. Unselecting restores tile 0
 * and the centred label position stored at construction.
 */
package ru.quaratec.extensions;

import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class AnimatedButtonSpriteMenuItem extends AnimatedSpriteMenuItem {

	/* =========================================================== */
	/* FIELDS */
	/* =========================================================== */
	private float textX = 0, textY = 0;
	/**
	 * buttonText is null when the item is built without text, and both selection handlers check
	 * for that before moving the label.
	 */
	private Text buttonText = null;
	/* =========================================================== */
	/* CONSTRUCTOR */
	/* =========================================================== */
	public AnimatedButtonSpriteMenuItem( int pID, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager ) {
		super( pID, pTiledTextureRegion, pVertexBufferObjectManager );
	}

	public AnimatedButtonSpriteMenuItem( int pID, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
			String pText, Font pFont, Color textColor ) {
		super( pID, pTiledTextureRegion, pVertexBufferObjectManager );

		this.buttonText = new Text( 0, 0, pFont, pText, pVertexBufferObjectManager );
		if ( textColor != null ) {
			buttonText.setColor( textColor );
		}
		// Centres the label inside the item, in the item's own coordinates: a 200 by 80 sprite
		// with a 120 by 30 label gives (40, 25). These values are kept as the label's resting
		// position.
		textX = ( this.getWidth() - this.buttonText.getWidth() ) / 2;
		textY = ( this.getHeight() - this.buttonText.getHeight() ) / 2;
		this.buttonText.setPosition( textX, textY );
		this.attachChild( buttonText );
	}

	public AnimatedButtonSpriteMenuItem( int pID, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
			String pText, Font pFont ) {
		// Delegates with a null colour, so no colour is set on the label.
		this( pID, pTiledTextureRegion, pVertexBufferObjectManager, pText, pFont, null );
	}

	/* =========================================================== */
	/* METHODS */
	/* =========================================================== */
	@Override
	public void onSelected() {
		setCurrentTileIndex( 1 );
		if ( buttonText != null ) {
			// The nudge is taken from the stored resting position, so repeated selection never
			// makes the label drift.
			this.buttonText.setX( textX + 2 );
			this.buttonText.setY( textY + 2 );
		}
		super.onSelected();
	}

	@Override
	public void onUnselected() {
		// Tile 0 is shown for the unselected state, matching the tile 1 set in onSelected.
		this.setCurrentTileIndex( 0 );
		if ( buttonText != null ) {
			this.buttonText.setX( textX );
			this.buttonText.setY( textY );
		}
		super.onUnselected();
	}
}
