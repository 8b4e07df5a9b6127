/*
 * Repeating progress tick for the audio ad. It checks audioAdFinished, notifies audioAdListener
 * and reposts the controller's progressRunnable.
 */
package com.bramenia;

final class AdProgressTask
implements Runnable
{
  private AdController controller;

  AdProgressTask(AdController controller)
  {
    this.controller = controller;
  }

  public final void run()
  {
    try
    {
      if ((!controller.audioAdFinished) && (!controller.progressStopped))
      {
        AdLog.i("LBAdController", "onAdProgress triggered");
        controller.audioAdListener.onAdProgress();
        controller.progressHandler.postDelayed(controller.progressRunnable, 1000 * controller.progressInterval);
      }
    }
    catch (Exception e)
    {
      // An exception from the callback skips the repost above, so the cycle ends after it is
      // logged.
      AdLog.e("LBAdController", "error when onAdProgress triggered");
      AdLog.printStackTrace("LBAdController", e);
    }
  }
}
