/*
 * Animation callback for the close-window effect: when the animation ends it removes the
 * controller's container view, or the ad view if there is no container.
 */
package com.bramenia;

import android.view.animation.Animation;

final class WindowCloseAnimationListener
implements Animation.AnimationListener
{
  private WindowCloseTask closeTask;

  WindowCloseAnimationListener(WindowCloseTask closeTask)
  {
    this.closeTask = closeTask;
  }

  public final void onAnimationEnd(Animation animation)
  {
    if (closeTask.controller.containerView != null)
    {
      closeTask.controller.removeAdView(closeTask.controller.containerView);
      // Returning here means only one of the two views is removed for each animation end.
      return;
    }
    closeTask.controller.removeAdView(closeTask.controller.adView);
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }
}
