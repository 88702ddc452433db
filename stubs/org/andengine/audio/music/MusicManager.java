/* Stand-in for AndEngine's MusicManager (stubs/, not the real engine): keeps the music made for it. */
package org.andengine.audio.music;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicManager {
	private final List<Music> musics = new CopyOnWriteArrayList<Music>();

	void add(final Music pMusic) {
		musics.add(pMusic);
	}

	/** The music made for this manager, in creation order. */
	public List<Music> getMusics() {
		return new ArrayList<Music>(musics);
	}
}
