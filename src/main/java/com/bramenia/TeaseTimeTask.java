/*
 * Logs that the wait has passed, then asks the controller to display the ad each time it runs.
 */
package com.bramenia;

final class TeaseTimeTask
  implements Runnable
{
  private AdController controller;

  TeaseTimeTask(AdController controller)
  {
    this.controller = controller;
  }

  public final void run()
  {
    AdLog.i("LBAdController", "Tease Time passed - loading Ad");
    controller.displayAd();
  }
}
