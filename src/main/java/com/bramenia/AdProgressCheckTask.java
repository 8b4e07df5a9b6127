/*
 * Repeating progress tick for the main ad: each run notifies adListener and reposts the
 * controller's progressRunnable, so the cycle goes on until adFinished or progressStopped is set.
 */
package com.bramenia;

final class AdProgressCheckTask
implements Runnable
{
  private AdController controller;

  AdProgressCheckTask(AdController controller)
  {
    this.controller = controller;
  }

  public final void run()
  {
    try
    {
      if ((!controller.adFinished) && (!controller.progressStopped))
      {
        AdLog.i("LBAdController", "onAdProgress triggered");
        controller.adListener.onAdProgress();
        // progressInterval counts seconds; for example 5 gives a 5000 ms delay.
        controller.progressHandler.postDelayed(controller.progressRunnable, 1000 * controller.progressInterval);
      }
    }
    catch (Exception e)
    {
      AdLog.e("LBAdController", "error when onAdProgress triggered");
      AdLog.printStackTrace("LBAdController", e);
    }
  }
}
