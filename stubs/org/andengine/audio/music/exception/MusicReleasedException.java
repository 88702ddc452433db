/* Stand-in for AndEngine's MusicReleasedException (stubs/, not the real engine): thrown when a released Music is used. */
package org.andengine.audio.music.exception;

public class MusicReleasedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
