/* Stand-in for Google Mobile Ads: MobileAds (stubs/, not the real library). There is no ad service, so nothing is set up. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

	private MobileAds() { }

	public static void initialize(final Context pContext, final String pAppId) {
		// no ad service to start
	}
}
