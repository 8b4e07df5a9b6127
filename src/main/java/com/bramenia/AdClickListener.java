/*
 * Click listener that asks the controller to close the ad whenever its view is clicked.
 */
package com.bramenia;

import android.view.View;

final class AdClickListener
  implements View.OnClickListener
{
  private AdController controller;

  AdClickListener(AdController controller)
  {
    this.controller = controller;
  }

  public final void onClick(View view)
  {
    controller.closeAd();
  }
}
