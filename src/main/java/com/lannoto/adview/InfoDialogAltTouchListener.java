package com.lannoto.adview;

import android.view.MotionEvent;
import android.view.View;

final class InfoDialogAltTouchListener
  implements View.OnTouchListener
{
  private LannoToShowInfoDialog dialog;

  InfoDialogAltTouchListener(LannoToShowInfoDialog dialog)
  {
    this.dialog = dialog;
  }

  public final boolean onTouch(View v, MotionEvent event) {
    // Action 1 is ACTION_UP, so this fires on release. The event is not consumed.
    if (event.getAction() == 1) {
      this.dialog.cancelClicked();
    }
    return false;
  }
}
