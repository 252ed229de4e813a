package com.lannoto.adview;

import android.view.MotionEvent;
import android.view.View;

final class InfoDialogActionTouchListener
  implements View.OnTouchListener
{
  private LannoToShowInfoDialog dialog;

  InfoDialogActionTouchListener(LannoToShowInfoDialog dialog)
  {
    this.dialog = dialog;
  }

  public final boolean onTouch(View v, MotionEvent event) {
    // Action 1 is ACTION_UP. Returning false leaves the event unconsumed for other handlers.
    if (event.getAction() == 1) {
      this.dialog.downloadClicked();
    }
    return false;
  }
}
