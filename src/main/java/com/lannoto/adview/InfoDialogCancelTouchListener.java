/*
 * Forwards a released touch to the info dialog's cancelClicked. Down and move events do nothing,
 * so each tap cancels once.
 */
package com.lannoto.adview;

import android.view.MotionEvent;
import android.view.View;

final class InfoDialogCancelTouchListener
  implements View.OnTouchListener
{
  private LannoToShowInfoDialog dialog;

  InfoDialogCancelTouchListener(LannoToShowInfoDialog dialog)
  {
    this.dialog = dialog;
  }

  public final boolean onTouch(View v, MotionEvent event) {
    // This fires on release. The event is not consumed.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      this.dialog.cancelClicked();
    }
    return false;
  }
}
