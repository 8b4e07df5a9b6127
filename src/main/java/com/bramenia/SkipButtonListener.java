/*
 * Click listener that, like the close button, asks the controller to close the ad when tapped.
 */
package com.bramenia;

import android.view.View;

final class SkipButtonListener
implements View.OnClickListener
{
  private AdController controller;

  SkipButtonListener(AdController controller)
  {
    this.controller = controller;
  }

  public final void onClick(View view)
  {
    controller.closeAd();
  }
}
