/* Stand-in for AndEngine's MusicManager (stubs/, not the real engine): only passed around. */
package org.andengine.audio.music;

public class MusicManager {

}
