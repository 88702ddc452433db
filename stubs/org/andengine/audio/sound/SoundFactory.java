/* Stand-in for AndEngine's SoundFactory (stubs/, not the real engine): checks that the asset exists and makes a silent Sound. */
package org.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;

public class SoundFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		assetBasePath = pAssetBasePath;
	}

	/** Throws IOException if the asset is missing. */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext,
			final String pAssetPath) throws IOException {
		final String path = assetBasePath + pAssetPath;
		pContext.getAssets().open(path).close();
		return new Sound();
	}
}
