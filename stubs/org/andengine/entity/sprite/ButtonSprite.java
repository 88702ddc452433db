/*
 * Stand-in for AndEngine's ButtonSprite (stubs/, not the real engine): shows its normal, pressed or
 * disabled tile and clicks on an ACTION_UP that follows an ACTION_DOWN on it while it is enabled.
 */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Extends Sprite in this stub rather than TiledSprite as in AndEngine, so the state's tile is only
 * reported by getCurrentTileIndex.
 */
public class ButtonSprite extends Sprite {
	public enum State { NORMAL, PRESSED, DISABLED }

	private final ITiledTextureRegion tiles;
	private OnClickListener onClickListener;
	private boolean enabled = true;
	private State state = State.NORMAL;

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion, final ITextureRegion pPressedTextureRegion,
			final ITextureRegion pDisabledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, new TiledTextureRegion(pNormalTextureRegion, pPressedTextureRegion, pDisabledTextureRegion), pVertexBufferObjectManager, null);
	}

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion, final ITextureRegion pPressedTextureRegion,
			final ITextureRegion pDisabledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final OnClickListener pOnClickListener) {
		this(pX, pY, new TiledTextureRegion(pNormalTextureRegion, pPressedTextureRegion, pDisabledTextureRegion), pVertexBufferObjectManager, pOnClickListener);
	}

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion, final ITextureRegion pPressedTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, new TiledTextureRegion(pNormalTextureRegion, pPressedTextureRegion), pVertexBufferObjectManager, null);
	}

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion, final ITextureRegion pPressedTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager, final OnClickListener pOnClickListener) {
		this(pX, pY, new TiledTextureRegion(pNormalTextureRegion, pPressedTextureRegion), pVertexBufferObjectManager, pOnClickListener);
	}

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, new TiledTextureRegion(pNormalTextureRegion), pVertexBufferObjectManager, null);
	}

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager, final OnClickListener pOnClickListener) {
		this(pX, pY, new TiledTextureRegion(pNormalTextureRegion), pVertexBufferObjectManager, pOnClickListener);
	}

	public ButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, null);
	}

	public ButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager, final OnClickListener pOnClickListener) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		tiles = pTiledTextureRegion;
		onClickListener = pOnClickListener;
	}

	public void setOnClickListener(final OnClickListener pOnClickListener) {
		onClickListener = pOnClickListener;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean pEnabled) {
		enabled = pEnabled;
		state = pEnabled ? State.NORMAL : State.DISABLED;
	}

	public State getState() {
		return state;
	}

	/** The tile shown for the state; a sheet with fewer tiles shows its last one. */
	public int getCurrentTileIndex() {
		return Math.min(state.ordinal(), tiles.getTileCount() - 1);
	}

	/**
	 * ACTION_UP is tested before the cancel and bounds checks, so releasing outside a pressed
	 * button still clicks; AndEngine tests cancel and bounds first, so there it does not.
	 */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (!enabled) return true;
		if (pSceneTouchEvent.isActionDown()) {
			state = State.PRESSED;
		} else if (pSceneTouchEvent.isActionUp()) {
			final boolean click = state == State.PRESSED;
			state = State.NORMAL;
			if (click && onClickListener != null) onClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
		} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_CANCEL
				|| !(pTouchAreaLocalX >= 0 && pTouchAreaLocalX <= mWidth && pTouchAreaLocalY >= 0 && pTouchAreaLocalY <= mHeight)) {
			state = State.NORMAL;
		}
		return true;
	}

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
