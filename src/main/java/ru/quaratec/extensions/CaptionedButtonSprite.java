/*
 * Adds a centred text caption to a button sprite. Every constructor passes its arguments to the
 * matching ButtonSprite constructor and then calls initText, which creates the caption only when
 * both a font and text options are given. After that, setText, setWidth and setHeight each
 * recentre the caption through resetCaptionPosition. This keeps the caption in the middle of the
 * button whenever the caption text or the button's size changes.
 */
package ru.quaratec.extensions;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CaptionedButtonSprite extends ButtonSprite {
	/* =========================================================== */
	/* CONSTANT */
	/* =========================================================== */
	final protected int TEXT_MAX_SIZE = 1000;

	/* =========================================================== */
	/* FIELDS */
	/* =========================================================== */
	protected Text caption = null;

	/* =========================================================== */
	/* CONSTRUCTOR */
	/* =========================================================== */
	public CaptionedButtonSprite(float pX, float pY, String pCaption, Font pFont, TextOptions pOptions,
								 ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion,
								 ITextureRegion pDisabledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		// The parent constructor runs first, so getWidth and getHeight already hold the button's
		// size when initText centres the caption.
		super(pX, pY, pNormalTextureRegion, pPressedTextureRegion, pDisabledTextureRegion, pVertexBufferObjectManager);
		this.initText(pCaption, pFont, pOptions, pVertexBufferObjectManager);
	}

	public CaptionedButtonSprite(float pX, float pY, String pCaption, Font pFont, TextOptions pOptions,
								 ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion,
								 ITextureRegion pDisabledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
								 OnClickListener pOnClickListener) {
		super(pX, pY, pNormalTextureRegion, pPressedTextureRegion, pDisabledTextureRegion, pVertexBufferObjectManager,
				pOnClickListener);
		this.initText(pCaption, pFont, pOptions, pVertexBufferObjectManager);
	}

	public CaptionedButtonSprite(float pX, float pY, String pCaption, Font pFont, TextOptions pOptions,
								 ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion,
								 VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pNormalTextureRegion, pPressedTextureRegion, pVertexBufferObjectManager);
		this.initText(pCaption, pFont, pOptions, pVertexBufferObjectManager);
	}

	public CaptionedButtonSprite(float pX, float pY, String pCaption, Font pFont, TextOptions pOptions,
								 ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion,
								 VertexBufferObjectManager pVertexBufferObjectManager, OnClickListener pOnClickListener) {
		super(pX, pY, pNormalTextureRegion, pPressedTextureRegion, pVertexBufferObjectManager,
				pOnClickListener);
		this.initText(pCaption, pFont, pOptions, pVertexBufferObjectManager);
	}

	public CaptionedButtonSprite(float pX, float pY, String pCaption, Font pFont, TextOptions pOptions,
								 ITextureRegion pNormalTextureRegion,  VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager);
		this.initText(pCaption, pFont, pOptions, pVertexBufferObjectManager);
	}

	public CaptionedButtonSprite(float pX, float pY, String pCaption, Font pFont, TextOptions pOptions,
								 ITextureRegion pNormalTextureRegion,  VertexBufferObjectManager pVertexBufferObjectManager,
								 OnClickListener pOnClickListener) {
		super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager, pOnClickListener);
		this.initText(pCaption, pFont, pOptions, pVertexBufferObjectManager);
	}

	public CaptionedButtonSprite(float pX, float pY, String pCaption, Font pFont, TextOptions pOptions,
								 ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.initText(pCaption, pFont, pOptions, pVertexBufferObjectManager);
	}

	public CaptionedButtonSprite(float pX, float pY, String pCaption, Font pFont, TextOptions pOptions,
								 ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
								 OnClickListener pOnClickListener) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pOnClickListener);
		this.initText(pCaption, pFont, pOptions, pVertexBufferObjectManager);
	}

	/* =========================================================== */
	/* METHODS */
	/* =========================================================== */
	protected void initText( String pCaption, Font pFont, TextOptions pOptions, VertexBufferObjectManager pVertexBufferObjectManager ) {
		// Without a font or options, no caption is made. caption stays null, and the methods that
		// check for null then do nothing.
		if ( pFont != null && pOptions != null ) {
			// An empty caption is replaced by a single space before the Text is built. A null
			// caption throws a NullPointerException here.
			String s = pCaption.length() == 0 ? " " : pCaption;

			// The Text is sized for up to TEXT_MAX_SIZE characters, so setText can later replace
			// the caption with a longer string within that limit.
			this.caption = new Text( 0, 0, pFont, s, TEXT_MAX_SIZE, pOptions, pVertexBufferObjectManager );
			// Centres the caption relative to the button: a 300 by 100 button with a 180 by 40
			// caption puts the caption at (60, 30).
			final float textX = ( getWidth() - caption.getWidth() ) / 2;
			final float textY = ( getHeight() - caption.getHeight() ) / 2;
			caption.setPosition( textX, textY );
			// Attached as a child, the caption moves and draws together with the button.
			this.attachChild( caption );
		}
	}

	/**
	 * Recomputes the centred position from the current sizes. Call it after anything changes the
	 * button's size or the caption's size.
	 */
	protected void resetCaptionPosition() {
		if ( caption != null ) {
			final float textX = ( getWidth() - caption.getWidth() ) / 2;
			final float textY = ( getHeight() - caption.getHeight() ) / 2;
			caption.setPosition( textX, textY );
		}
	}

	public void setText( CharSequence pText ) {
		if ( caption != null ) {
			caption.setText( pText );
			// New text changes the caption's width, so it must be recentred: shortening the
			// caption in the example above to 100 wide moves it to x 100.
			resetCaptionPosition();
		}
	}

	public Text getCaption() {
		return this.caption;
	}

	/**
	 * Unlike setText, this has no null check, so it throws if the button was built without a font
	 * or options.
	 */
	public CharSequence getCaptionText() {
		return caption.getText();
	}

	@Override
	public void setHeight(float pHeight) {
		super.setHeight(pHeight);
		// Recentres after resizing. Widening the 300-wide button to 400 moves the 180-wide caption
		// from x 60 to x 110.
		resetCaptionPosition();
	}

	@Override
	public void setWidth(float pWidth) {
		super.setWidth(pWidth);
		// Same recentring as setHeight, so either size change keeps the caption in the middle of
		// the button.
		resetCaptionPosition();
	}
}
