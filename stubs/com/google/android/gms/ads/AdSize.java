/* Stand-in for Google Mobile Ads: AdSize (stubs/, not the real library). */
package com.google.android.gms.ads;

public final class AdSize {
	/** 320x50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int mWidth;
	private final int mHeight;

	public AdSize(final int pWidth, final int pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}
}
