package com.bramenia;

import android.view.animation.Animation;

/**
 * Closes the ad window: animates the container out if a close effect loads, else removes the
 * container, or the ad view when there is none.
 */
final class WindowCloseTask
implements Runnable
{
  final AdController controller;

  WindowCloseTask(AdController controller)
  {
    this.controller = controller;
  }

  public final void run()
  {
    Animation animation = null;
    try
    {
      String effect = controller.adResults.getString("windowcloseeffect");
      animation = controller.loadAnimation(effect, true);
    }
    catch (Exception e)
    {
      // no close effect configured: the view is removed without animation
    }
    if ((animation != null) && (controller.containerView != null))
    {
      // Removal waits until the animation ends.
      animation.setAnimationListener(new WindowCloseAnimationListener(this));
      controller.containerView.startAnimation(animation);
      return;
    }
    if (controller.containerView != null)
    {
      controller.removeAdView(controller.containerView);
      return;
    }
    controller.removeAdView(controller.adView);
  }
}
