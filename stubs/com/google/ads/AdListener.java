// Stand-in for the legacy Google AdMob SDK's AdListener: only the callback that the stand-ins call.
package com.google.ads;

/**
 * The SDK's AdListener also declares onFailedToReceiveAd and screen callbacks; this stub declares
 * only onReceiveAd.
 */
public interface AdListener {
	void onReceiveAd(Ad ad);
}
