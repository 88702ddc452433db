package ru.quaratec.extensions;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Scrollable rectangle over a list of shapes. The shapes stay attached where their owner put them;
 * the container only moves them when dragged in the allowed directions, fades them out towards its
 * edges, shows scroll bars and reports a tap on one of them.
 */
public class ShapeScrollContainer extends Rectangle {

	/* =========================================================== */
	/* CONSTANT */
	/* =========================================================== */
	private final static float SCROLL_BAR_SIZE = 6;
	// A touch that moves less than this is a tap, not a drag
	private final static float TAP_DISTANCE = 10;

	/* =========================================================== */
	/* FIELDS */
	/* =========================================================== */
	private final ArrayList<IAreaShape> content = new ArrayList<IAreaShape>();
	private final IShapeScrollContainerTouchListener touchListener;
	private final Rectangle scrollBarX;
	private final Rectangle scrollBarY;
	private boolean scrollableX = true, scrollableY = true;
	private boolean scrollBarXVisible = true, scrollBarYVisible = true;
	private boolean scrollLock = false;
	private float alphaPaddingX = 0, alphaPaddingY = 0;
	private float lastTouchX, lastTouchY, touchPath;

	/* =========================================================== */
	/* CONSTRUCTOR */
	/* =========================================================== */
	public ShapeScrollContainer(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager,
			IShapeScrollContainerTouchListener pTouchListener) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		touchListener = pTouchListener;
		scrollBarX = new Rectangle(0, pHeight - SCROLL_BAR_SIZE, pWidth, SCROLL_BAR_SIZE, pVertexBufferObjectManager);
		scrollBarY = new Rectangle(pWidth - SCROLL_BAR_SIZE, 0, SCROLL_BAR_SIZE, pHeight, pVertexBufferObjectManager);
		attachChild(scrollBarX);
		attachChild(scrollBarY);
		updateContent();
	}

	/* =========================================================== */
	/* METHODS */
	/* =========================================================== */
	/**
	 * The shape must already be attached by its owner, in the container's parent space.
	 */
	public void Add(IAreaShape pShape) {
		content.add(pShape);
		updateContent();
	}

	/**
	 * Detaches every held shape and forgets it.
	 */
	public void Clear() {
		for (IAreaShape pShape : content) {
			pShape.detachSelf();
		}
		content.clear();
		updateContent();
	}

	public void SetScrollableDirections(boolean pHorizontal, boolean pVertical) {
		scrollableX = pHorizontal;
		scrollableY = pVertical;
	}

	public void SetScrollBarVisibitlity(boolean pHorizontal, boolean pVertical) {
		scrollBarXVisible = pHorizontal;
		scrollBarYVisible = pVertical;
		updateContent();
	}

	/**
	 * With the lock on, the content can't be dragged past its own ends.
	 */
	public void SetScrollLock(boolean pLock) {
		scrollLock = pLock;
	}

	/**
	 * Distances from the edges over which the content fades out.
	 */
	public void SetAlphaPadding(float pPaddingX, float pPaddingY) {
		alphaPaddingX = pPaddingX;
		alphaPaddingY = pPaddingY;
		updateContent();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			touchPath = 0;
			break;
		case TouchEvent.ACTION_MOVE:
			float dX = scrollableX ? pSceneTouchEvent.getX() - lastTouchX : 0;
			float dY = scrollableY ? pSceneTouchEvent.getY() - lastTouchY : 0;
			touchPath += Math.abs(pSceneTouchEvent.getX() - lastTouchX) + Math.abs(pSceneTouchEvent.getY() - lastTouchY);
			scrollBy(dX, dY);
			break;
		case TouchEvent.ACTION_UP:
			if (touchPath < TAP_DISTANCE && touchListener != null) {
				for (IAreaShape pShape : content) {
					if (pShape.isVisible() && pShape.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
						touchListener.OnContentClicked(pShape);
						break;
					}
				}
			}
			break;
		}
		lastTouchX = pSceneTouchEvent.getX();
		lastTouchY = pSceneTouchEvent.getY();
		return true;
	}

	protected void scrollBy(float pDX, float pDY) {
		if (content.isEmpty()) {
			return;
		}
		float[] pBounds = getContentBounds();
		if (scrollLock) {
			// The content's near end can't come inside the container's near edge, nor its far end
			// inside the far edge, unless it is smaller than the container.
			pDX = clampScroll(pDX, pBounds[0] - getX(), pBounds[2] - getX() - getWidth());
			pDY = clampScroll(pDY, pBounds[1] - getY(), pBounds[3] - getY() - getHeight());
		}
		for (IAreaShape pShape : content) {
			pShape.setPosition(pShape.getX() + pDX, pShape.getY() + pDY);
		}
		updateContent();
	}

	private static float clampScroll(float pDelta, float pNearOffset, float pFarOffset) {
		float pMax = Math.max(0, -pNearOffset);
		float pMin = Math.min(0, -pFarOffset);
		return Math.max(pMin, Math.min(pMax, pDelta));
	}

	/**
	 * Left, top, right, bottom of all held shapes.
	 */
	private float[] getContentBounds() {
		float[] pBounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (IAreaShape pShape : content) {
			pBounds[0] = Math.min(pBounds[0], pShape.getX());
			pBounds[1] = Math.min(pBounds[1], pShape.getY());
			pBounds[2] = Math.max(pBounds[2], pShape.getX() + pShape.getWidth());
			pBounds[3] = Math.max(pBounds[3], pShape.getY() + pShape.getHeight());
		}
		return pBounds;
	}

	/**
	 * Fades each shape by how close its centre is to an edge, hides those outside, and sizes and
	 * places the scroll bars.
	 */
	private void updateContent() {
		for (IAreaShape pShape : content) {
			float pCenterX = pShape.getX() + pShape.getWidth() / 2 - getX();
			float pCenterY = pShape.getY() + pShape.getHeight() / 2 - getY();
			float pAlpha = Math.min(edgeAlpha(pCenterX, getWidth(), alphaPaddingX), edgeAlpha(pCenterY, getHeight(), alphaPaddingY));
			pShape.setAlpha(pAlpha);
			pShape.setVisible(pAlpha > 0);
		}
		float[] pBounds = content.isEmpty() ? new float[] { getX(), getY(), getX(), getY() } : getContentBounds();
		float pContentWidth = pBounds[2] - pBounds[0];
		float pContentHeight = pBounds[3] - pBounds[1];
		scrollBarX.setVisible(scrollBarXVisible && pContentWidth > getWidth());
		scrollBarY.setVisible(scrollBarYVisible && pContentHeight > getHeight());
		if (pContentWidth > getWidth()) {
			scrollBarX.setWidth(getWidth() * getWidth() / pContentWidth);
			scrollBarX.setX((getX() - pBounds[0]) * getWidth() / pContentWidth);
		}
		if (pContentHeight > getHeight()) {
			scrollBarY.setHeight(getHeight() * getHeight() / pContentHeight);
			scrollBarY.setY((getY() - pBounds[1]) * getHeight() / pContentHeight);
		}
	}

	private static float edgeAlpha(float pPosition, float pSize, float pPadding) {
		if (pPosition < 0 || pPosition > pSize) {
			return 0;
		}
		if (pPadding <= 0) {
			return 1;
		}
		return Math.min(1, Math.min(pPosition, pSize - pPosition) / pPadding);
	}

	/* =========================================================== */
	/* INTERFACES */
	/* =========================================================== */
	public interface IShapeScrollContainerTouchListener {
		public void OnContentClicked(IAreaShape pShape);
	}
}
