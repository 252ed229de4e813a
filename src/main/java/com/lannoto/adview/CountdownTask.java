/*
 * Runs once per countdown tick: writes the whole seconds left into the dialog's countdown text, or
 * closes the dialog as a non-user close once none remain.
 */
package com.lannoto.adview;

public final class CountdownTask
  implements Runnable
{
  private LannoToShowFullScreenDialog dialog;
  private int remainingMillis;

  public CountdownTask(LannoToShowFullScreenDialog dialog, int remainingMillis)
  {
    this.dialog = dialog;
    this.remainingMillis = remainingMillis;
  }

  public final void run()
  {
    // Integer division means 1500 ms shows 1, while 999 ms closes the dialog.
    if (this.remainingMillis / 1000 > 0) {
      this.dialog.countdownText.setText(new StringBuilder("广告将在").append(this.remainingMillis / 1000).append("秒以后关闭").toString());
      return;
    }

    this.dialog.userClose = false;
    this.dialog.closeDialog();
  }
}
