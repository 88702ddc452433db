/* Stand-in for AndEngine's EngineOptions (stubs/, not the real engine). */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
	private final Camera camera;
	private final AudioOptions audioOptions = new AudioOptions();
	private final TouchOptions touchOptions = new TouchOptions();

	/**
	 * The stub keeps only the camera and drops the fullscreen flag, orientation and resolution
	 * policy, which AndEngine's EngineOptions stores.
	 */
	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final IResolutionPolicy pResolutionPolicy,
			final Camera pCamera) {
		camera = pCamera;
	}

	public Camera getCamera() {
		return camera;
	}

	public AudioOptions getAudioOptions() {
		return audioOptions;
	}

	public TouchOptions getTouchOptions() {
		return touchOptions;
	}

	public static class AudioOptions {
		private boolean needsSound, needsMusic;

		public AudioOptions setNeedsSound(final boolean pNeedsSound) {
			needsSound = pNeedsSound;
			return this;
		}

		public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
			needsMusic = pNeedsMusic;
			return this;
		}

		public boolean needsSound() {
			return needsSound;
		}

		public boolean needsMusic() {
			return needsMusic;
		}
	}

	public static class TouchOptions {
		private boolean needsMultiTouch;

		public TouchOptions setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
			needsMultiTouch = pNeedsMultiTouch;
			return this;
		}

	}
}
