/* Stand-in for AndEngine's SoundManager (stubs/, not the real engine): only passed around. */
package org.andengine.audio.sound;

public class SoundManager {

}
