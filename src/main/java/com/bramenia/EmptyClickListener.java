package com.bramenia;

import android.view.View;

// Consumes clicks without doing anything
final class EmptyClickListener
  implements View.OnClickListener
{
  EmptyClickListener(AdController controller)
  {
  }

  /**
   * Registering this keeps the view clickable while ignoring the click.
   */
  public final void onClick(View view)
  {
  }
}
