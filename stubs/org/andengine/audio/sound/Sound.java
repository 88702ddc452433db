/* Stand-in for AndEngine's Sound (stubs/, not the real engine). */
package org.andengine.audio.sound;

/**
 * Nothing is heard. It keeps its state: playing from play() until stop() or release(), the play
 * count, volume and looping.
 */
public class Sound {
	private final String assetPath;
	private volatile boolean playing, looping, released;
	private volatile int playCount;
	private volatile float leftVolume = 1, rightVolume = 1;

	Sound(final String pAssetPath) {
		assetPath = pAssetPath;
	}

	public String getAssetPath() {
		return assetPath;
	}

	/** Ignored once released. */
	public void play() {
		if (released) return;
		playing = true;
		playCount++;
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setVolume(final float pLeftVolume, final float pRightVolume) {
		leftVolume = pLeftVolume;
		rightVolume = pRightVolume;
	}

	public float getLeftVolume() {
		return leftVolume;
	}

	public float getRightVolume() {
		return rightVolume;
	}

	public void setLooping(final boolean pLooping) {
		looping = pLooping;
	}

	public boolean isLooping() {
		return looping;
	}

	public void release() {
		released = true;
		playing = false;
	}

	public boolean isReleased() {
		return released;
	}
}
