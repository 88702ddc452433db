/* Stand-in for AndEngine's Music (stubs/, not the real engine). */
package org.andengine.audio.music;

import android.media.MediaPlayer;

import org.andengine.audio.music.exception.MusicReleasedException;

/**
 * Nothing is heard. It keeps its state (playing, looping, volume, position in ms, released). Using
 * it after release() throws MusicReleasedException.
 */
public class Music {
	private volatile boolean playing, looping, released;
	private volatile int position;
	private volatile float leftVolume = 1, rightVolume = 1;
	private MediaPlayer mediaPlayer;

	Music() {
	}

	private void checkNotReleased() {
		if (released) throw new MusicReleasedException();
	}

	public void play() {
		checkNotReleased();
		playing = true;
	}

	/** Keeps the position. */
	public void pause() {
		checkNotReleased();
		playing = false;
	}

	/** Rewinds to 0. */
	public void stop() {
		checkNotReleased();
		playing = false;
		position = 0;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void seekTo(final int pMilliseconds) {
		checkNotReleased();
		position = pMilliseconds;
	}

	public int getPosition() {
		return position;
	}

	public void setLooping(final boolean pLooping) {
		looping = pLooping;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setVolume(final float pVolume) {
		setVolume(pVolume, pVolume);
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

	/** A player without a data source whose prepare() does nothing; made on first use. */
	public synchronized MediaPlayer getMediaPlayer() {
		checkNotReleased();
		if (mediaPlayer == null) mediaPlayer = new SilentMediaPlayer();
		return mediaPlayer;
	}

	public synchronized void release() {
		released = true;
		playing = false;
		if (mediaPlayer != null) mediaPlayer.release();
	}

	public boolean isReleased() {
		return released;
	}

	private static final class SilentMediaPlayer extends MediaPlayer {
		@Override
		public void prepare() {
		}
	}
}
