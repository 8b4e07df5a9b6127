/*
 * Touch listener that rewrites every event it receives into a cancel and returns false, so the
 * view's own handling still runs.
 */
package com.bramenia;

import android.view.MotionEvent;
import android.view.View;

final class TouchCancelListener
  implements View.OnTouchListener
{
  TouchCancelListener(AdController controller)
  {
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    // turn the touch into ACTION_CANCEL
    event.setAction(MotionEvent.ACTION_CANCEL);
    return false;
  }
}
