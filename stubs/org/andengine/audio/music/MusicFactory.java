/* Stand-in for AndEngine's MusicFactory (stubs/, not the real engine): checks that the asset exists and makes a silent Music. */
package org.andengine.audio.music;

import java.io.IOException;

import android.content.Context;

public class MusicFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		assetBasePath = pAssetBasePath;
	}

	/** Throws IOException if the asset is missing. */
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext,
			final String pAssetPath) throws IOException {
		final String path = assetBasePath + pAssetPath;
		pContext.getAssets().open(path).close();
		return new Music();
	}
}
