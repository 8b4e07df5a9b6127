/*
 * Click listener that asks the controller to close the ad whenever its view is clicked.
 */
package com.bramenia;

import android.view.View;

final class CloseButtonListener
implements View.OnClickListener
{
  private AdController controller;

  CloseButtonListener(AdController controller)
  {
    this.controller = controller;
  }

  public final void onClick(View view)
  {
    controller.closeAd();
  }
}
