/*
 * Stand-in for AndEngine's AnimatedSprite (stubs/, not the real engine): shows one tile of a tiled
 * region and steps through frames with the real elapsed time, telling its listener.
 */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Extends Sprite in this stub, whereas AndEngine's AnimatedSprite extends TiledSprite; the tile
 * shown is kept only in currentTileIndex.
 */
public class AnimatedSprite extends Sprite {
	private static final int LOOP_CONTINUOUS = -1;

	private int currentTileIndex;
	private long[] frameDurations;
	private int[] frames;
	private int loopCount, remainingLoops, frameIndex;
	private long frameElapsed;
	private boolean animationRunning, animationStarted;
	private IAnimationListener animationListener;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	@Override
	public ITiledTextureRegion getTextureRegion() {
		return (ITiledTextureRegion) mTextureRegion;
	}

	public int getTileCount() {
		return getTextureRegion().getTileCount();
	}

	public int getCurrentTileIndex() {
		return currentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		if (pTileIndex < 0 || pTileIndex >= getTileCount()) throw new IllegalArgumentException("Tile " + pTileIndex + " of " + getTileCount());
		currentTileIndex = pTileIndex;
	}

	public boolean isAnimationRunning() {
		return animationRunning;
	}

	public void animate(final long pFrameDurationEach) {
		animate(pFrameDurationEach, true);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		animate(pFrameDurationEach, pLoop, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		final long[] durations = new long[getTileCount()];
		final int[] allFrames = new int[durations.length];
		for (int i = 0; i < durations.length; i++) {
			durations[i] = pFrameDurationEach;
			allFrames[i] = i;
		}
		animate(durations, allFrames, pLoop, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames) {
		animate(pFrameDurations, pFrames, true);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop) {
		animate(pFrameDurations, pFrames, pLoop, null);
	}

	/**
	 * Unlike AndEngine, this stub does not check that both arrays have the same length; a
	 * durations array shorter than frames fails later in updateAnimation with an index error.
	 */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop,
			final IAnimationListener pAnimationListener) {
		for (int frame : pFrames) {
			if (frame < 0 || frame >= getTileCount()) throw new IllegalArgumentException("Frame " + frame + " of " + getTileCount());
		}
		frameDurations = pFrameDurations;
		frames = pFrames;
		loopCount = pLoop ? LOOP_CONTINUOUS : 0;
		remainingLoops = loopCount;
		animationListener = pAnimationListener;
		frameIndex = 0;
		frameElapsed = 0;
		animationStarted = false;
		animationRunning = true;
	}

	public void stopAnimation() {
		animationRunning = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (animationRunning) updateAnimation(pSecondsElapsed);
		super.onManagedUpdate(pSecondsElapsed);
	}

	private void updateAnimation(final float pSecondsElapsed) {
		final IAnimationListener listener = animationListener;
		if (!animationStarted) {
			animationStarted = true;
			currentTileIndex = frames[0];
			if (listener != null) listener.onAnimationStarted(this, loopCount);
		}
		// Each update is cut to whole milliseconds, so 0.0167 s counts as 16 ms; AndEngine counts
		// in nanoseconds.
		frameElapsed += (long) (pSecondsElapsed * 1000);
		while (animationRunning && frameElapsed >= Math.max(1, frameDurations[frameIndex])) {
			frameElapsed -= Math.max(1, frameDurations[frameIndex]);
			final int oldFrame = frameIndex;
			frameIndex++;
			if (frameIndex >= frames.length) {
				if (remainingLoops == 0) {
					animationRunning = false;
					if (listener != null) listener.onAnimationFinished(this);
					return;
				}
				if (remainingLoops > 0) remainingLoops--;
				frameIndex = 0;
				if (listener != null) listener.onAnimationLoopFinished(this, remainingLoops, loopCount);
			}
			currentTileIndex = frames[frameIndex];
			if (listener != null) listener.onAnimationFrameChanged(this, oldFrame, frameIndex);
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
