/* Stand-in for AndEngine's Sound (stubs/, not the real engine). */
package org.andengine.audio.sound;

/**
 * Nothing is heard. It keeps its state: playing from play() until stop() or release(), volume and
 * looping.
 */
public class Sound {
	private volatile boolean playing, looping, released;
	private volatile float leftVolume = 1, rightVolume = 1;

	Sound() {
	}

	/** Ignored once released. */
	public void play() {
		if (released) return;
		playing = true;
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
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
