/*
 * Drives the dialog's countdown: while the dialog stays open, posts a CountdownTask with the
 * milliseconds left to the main handler, counts one elapsed second, then sleeps one second.
 */
package com.lannoto.adview;

public final class CountdownThread extends Thread
{
  private LannoToShowFullScreenDialog dialog;

  public CountdownThread(LannoToShowFullScreenDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void run()
  {
    try
    {
      while (this.dialog.open)
        try {
          this.dialog.mainHandler.post(new CountdownTask(this.dialog, this.dialog.countdownMillis - this.dialog.elapsedSeconds * 1000));
          this.dialog.elapsedSeconds += 1;
          Thread.sleep(1000L);
        } catch (InterruptedException e) {
          // An interrupt is printed and the loop goes on, so only open turning false ends it.
          e.printStackTrace();
        }
    } catch (Exception e) {
    }
  }
}
