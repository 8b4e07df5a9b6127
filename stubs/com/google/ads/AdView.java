// Stand-in for the legacy Google AdMob SDK's banner AdView: inflated from a layout, loadAd shows a
// plain placeholder banner instead of an ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores the request and only sets placeholder text, where the SDK's AdView fetches and shows
	 * an ad.
	 */
	public void loadAd(AdRequest request) {
		setText("Ad banner (stand-in)");
	}
}
