/*
 * Forwards each click on the view it is attached to into the controller's ad-click handling.
 */
package com.bramenia;

import android.view.View;

final class AdButtonListener
  implements View.OnClickListener
{
  private AdController controller;

  AdButtonListener(AdController controller)
  {
    this.controller = controller;
  }

  public final void onClick(View view)
  {
    controller.handleAdClick();
  }
}
