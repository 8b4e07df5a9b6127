/*
 * Runnable run after an ad fetch that follows one of two paths on the controller's cacheOnly flag.
 * It either records the cache time and marks the ad cached, or announces the load and displays the
 * ad.
 */
package com.bramenia;

import android.content.Context;
import android.content.SharedPreferences;

final class AdCacheCheckTask
implements Runnable
{
  private AdController controller;

  AdCacheCheckTask(AdController controller)
  {
    this.controller = controller;
  }

  public final void run()
  {
    if (controller.cacheOnly)
    {
      SharedPreferences.Editor editor = controller.context.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit();
      // The key includes the section id, so each section keeps its own last-cached time in
      // milliseconds.
      editor.putLong("SD_CACHE_TIME_" + controller.sectionId, System.currentTimeMillis());
      editor.commit();
      controller.setAdCached(true);
      if (controller.adListener != null)
        controller.adListener.onAdCached();
      // Returning here means a cache-only run never shows the ad and never clears the loading or
      // load-request flags.
      return;
    }
    if (controller.adListener != null)
    {
      AdLog.i("LBAdController", "trigger onAdLoaded");
      controller.adListener.onAdLoaded();
    }
    controller.setAdLoading(false);
    controller.displayAd();
    controller.setLoadRequested(false);
  }
}
