/*
 * Stand-in for AndEngine's Entity (stubs/, not the real engine). Nothing is drawn; an entity keeps
 * its place in the tree, its transform (GLES2 style: top-left position, Y down, rotation and scale
 * about centres in local pixels), colour, visibility, modifiers and update handlers, and updates
 * them and its children each engine tick.
 */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	protected float mX, mY;
	private final float initialX, initialY;
	protected float rotation, rotationCenterX, rotationCenterY;
	protected float scaleX = 1, scaleY = 1, scaleCenterX, scaleCenterY;
	private float red = 1, green = 1, blue = 1, alpha = 1;
	private volatile boolean visible = true, ignoreUpdate, disposed;
	private int zIndex;
	private volatile IEntity parent;
	private volatile List<IEntity> children = new CopyOnWriteArrayList<IEntity>();
	private final List<IEntityModifier> modifiers = new CopyOnWriteArrayList<IEntityModifier>();
	private final List<IUpdateHandler> updateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private Object userData;

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		mX = initialX = pX;
		mY = initialY = pY;
	}

	// ===== update =====

	@Override
	public final void onUpdate(final float pSecondsElapsed) {
		if (!ignoreUpdate) onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (IEntityModifier modifier : modifiers) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) modifiers.remove(modifier);
		}
		for (IUpdateHandler handler : updateHandlers) handler.onUpdate(pSecondsElapsed);
		for (IEntity child : children) child.onUpdate(pSecondsElapsed);
	}

	@Override
	public void reset() {
		visible = true;
		ignoreUpdate = false;
		mX = initialX;
		mY = initialY;
		rotation = 0;
		scaleX = scaleY = 1;
		red = green = blue = alpha = 1;
		for (IEntityModifier modifier : modifiers) modifier.reset();
		for (IEntity child : children) child.reset();
	}

	// ===== tree =====

	@Override
	public boolean hasParent() {
		return parent != null;
	}

	@Override
	public IEntity getParent() {
		return parent;
	}

	@Override
	public void setParent(final IEntity pParent) {
		parent = pParent;
	}

	@Override
	public boolean detachSelf() {
		final IEntity p = parent;
		return p != null && p.detachChild(this);
	}

	@Override
	public void attachChild(final IEntity pEntity) {
		if (pEntity.hasParent()) throw new IllegalStateException("pEntity '" + pEntity + "' already has a parent");
		children.add(pEntity);
		pEntity.setParent(this);
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (!children.remove(pEntity)) return false;
		pEntity.setParent(null);
		return true;
	}

	@Override
	public void detachChildren() {
		for (IEntity child : children) detachChild(child);
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public IEntity getChildByIndex(final int pIndex) {
		return children.get(pIndex);
	}

	@Override
	public IEntity getFirstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	/** Stable sort by z-index; the draw order is the child order. */
	@Override
	public void sortChildren() {
		final List<IEntity> sorted = new ArrayList<IEntity>(children);
		sorted.sort((a, b) -> Integer.compare(a.getZIndex(), b.getZIndex()));
		children = new CopyOnWriteArrayList<IEntity>(sorted);
	}

	/**
	 * pImmediate is ignored and the sort always happens at once; in AndEngine, false only marks
	 * the children to be sorted before the next draw.
	 */
	public void sortChildren(final boolean pImmediate) {
		sortChildren();
	}

	@Override
	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * A second dispose() only sets the flag again in this stub, while AndEngine throws
	 * AlreadyDisposedException.
	 */
	@Override
	public void dispose() {
		disposed = true;
	}

	@Override
	public int getZIndex() {
		return zIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		zIndex = pZIndex;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		visible = pVisible;
	}

	/** Visible here and in every parent. */
	public boolean isShown() {
		return visible && (parent == null || !(parent instanceof Entity) || ((Entity) parent).isShown());
	}

	@Override
	public boolean isIgnoreUpdate() {
		return ignoreUpdate;
	}

	@Override
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		ignoreUpdate = pIgnoreUpdate;
	}

	/**
	 * The stub ignores this: it draws nothing, so it never culls, unlike AndEngine, which skips
	 * drawing an entity outside the camera.
	 */
	public void setCullingEnabled(final boolean pCullingEnabled) {
	}

	// ===== modifiers and handlers =====

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		modifiers.add(pEntityModifier);
	}

	@Override
	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		return modifiers.remove(pEntityModifier);
	}

	@Override
	public void clearEntityModifiers() {
		modifiers.clear();
	}

	@Override
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		updateHandlers.add(pUpdateHandler);
	}

	@Override
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return updateHandlers.remove(pUpdateHandler);
	}

	@Override
	public void clearUpdateHandlers() {
		updateHandlers.clear();
	}

	@Override
	public Object getUserData() {
		return userData;
	}

	@Override
	public void setUserData(final Object pUserData) {
		userData = pUserData;
	}

	// ===== position, rotation, scale, colour =====

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	@Override
	public void setX(final float pX) {
		mX = pX;
	}

	@Override
	public void setY(final float pY) {
		mY = pY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		rotation = pRotation;
	}

	public float getRotationCenterX() {
		return rotationCenterX;
	}

	public float getRotationCenterY() {
		return rotationCenterY;
	}

	public void setRotationCenterX(final float pRotationCenterX) {
		rotationCenterX = pRotationCenterX;
	}

	public void setRotationCenterY(final float pRotationCenterY) {
		rotationCenterY = pRotationCenterY;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		rotationCenterX = pRotationCenterX;
		rotationCenterY = pRotationCenterY;
	}

	@Override
	public float getScaleX() {
		return scaleX;
	}

	@Override
	public float getScaleY() {
		return scaleY;
	}

	@Override
	public void setScale(final float pScale) {
		scaleX = scaleY = pScale;
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		scaleX = pScaleX;
		scaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		scaleCenterX = pScaleCenterX;
		scaleCenterY = pScaleCenterY;
	}

	@Override
	public float getAlpha() {
		return alpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		alpha = pAlpha;
	}

	/**
	 * The stub builds a new Color on each call, so changing the result does not recolour the
	 * entity; AndEngine returns the entity's own Color.
	 */
	@Override
	public Color getColor() {
		return new Color(red, green, blue, alpha);
	}

	@Override
	public void setColor(final Color pColor) {
		setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue());
		alpha = pColor.getAlpha();
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		red = pRed;
		green = pGreen;
		blue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		alpha = pAlpha;
	}

	// ===== coordinates =====

	/** Local point to the parent's space: scale about the scale centre, rotate about the rotation centre, move. */
	protected float[] toParent(final float pX, final float pY) {
		float x = scaleCenterX + (pX - scaleCenterX) * scaleX;
		float y = scaleCenterY + (pY - scaleCenterY) * scaleY;
		final double r = Math.toRadians(rotation);
		final float dx = x - rotationCenterX, dy = y - rotationCenterY;
		x = rotationCenterX + (float) (dx * Math.cos(r) - dy * Math.sin(r));
		y = rotationCenterY + (float) (dx * Math.sin(r) + dy * Math.cos(r));
		return new float[] { x + mX, y + mY };
	}

	protected float[] fromParent(final float pX, final float pY) {
		final double r = Math.toRadians(-rotation);
		final float dx = pX - mX - rotationCenterX, dy = pY - mY - rotationCenterY;
		final float x = rotationCenterX + (float) (dx * Math.cos(r) - dy * Math.sin(r));
		final float y = rotationCenterY + (float) (dx * Math.sin(r) + dy * Math.cos(r));
		return new float[] { scaleCenterX + (x - scaleCenterX) / scaleX, scaleCenterY + (y - scaleCenterY) / scaleY };
	}

	/**
	 * The stub returns a new array on each call, where AndEngine fills and returns one shared
	 * array that the next call overwrites.
	 */
	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] p = toParent(pX, pY);
		return parent == null ? p : parent.convertLocalToSceneCoordinates(p[0], p[1]);
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] p = parent == null ? new float[] { pX, pY } : parent.convertSceneToLocalCoordinates(pX, pY);
		return fromParent(p[0], p[1]);
	}
}
