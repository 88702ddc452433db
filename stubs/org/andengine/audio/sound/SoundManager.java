/* Stand-in for AndEngine's SoundManager (stubs/, not the real engine): keeps the sounds made for it. */
package org.andengine.audio.sound;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundManager {
	private final List<Sound> sounds = new CopyOnWriteArrayList<Sound>();

	void add(final Sound pSound) {
		sounds.add(pSound);
	}

	/** The sounds made for this manager, in creation order. */
	public List<Sound> getSounds() {
		return new ArrayList<Sound>(sounds);
	}
}
