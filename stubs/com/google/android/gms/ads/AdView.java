/* Stand-in for Google Mobile Ads: AdView (stubs/, not the real library). A plain View that never shows an ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Keeps its size and unit id (visibility is View's own) and counts loadAd calls. It is never
 * loading. Measured as its AdSize in dp, like a banner.
 */
public class AdView extends View {
	private AdSize mAdSize;
	private String mAdUnitId;
	private int mLoadCount;
	private boolean mDestroyed;

	public AdView(final Context pContext) {
		super(pContext);
	}

	public void setAdSize(final AdSize pAdSize) {
		this.mAdSize = pAdSize;
		this.requestLayout();
	}

	public void setAdUnitId(final String pAdUnitId) {
		this.mAdUnitId = pAdUnitId;
	}

	/** Counts the request; no ad is fetched or shown. */
	public void loadAd(final AdRequest pAdRequest) {
		this.mLoadCount++;
	}

	public boolean isLoading() {
		return false;
	}

	public int getLoadCount() {
		return this.mLoadCount;
	}

	public void destroy() {
		this.mDestroyed = true;
	}

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		if (this.mAdSize == null) {
			super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
			return;
		}
		final float density = this.getResources().getDisplayMetrics().density;
		this.setMeasuredDimension(
				resolveSize(Math.round(this.mAdSize.getWidth() * density), pWidthMeasureSpec),
				resolveSize(Math.round(this.mAdSize.getHeight() * density), pHeightMeasureSpec));
	}
}
