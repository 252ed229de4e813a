/*
 * Forwards a released touch to the info dialog's downloadClicked, so one full tap starts the
 * download once. Down and move events only pass through.
 */
package com.lannoto.adview;

import android.view.MotionEvent;
import android.view.View;

final class InfoDialogDownloadTouchListener
  implements View.OnTouchListener
{
  private LannoToShowInfoDialog dialog;

  InfoDialogDownloadTouchListener(LannoToShowInfoDialog dialog)
  {
    this.dialog = dialog;
  }

  public final boolean onTouch(View v, MotionEvent event) {
    // Returning false leaves the event unconsumed for other handlers.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      this.dialog.downloadClicked();
    }
    return false;
  }
}
