/*
 * Runs the progress-tick loop. Once a second, while progressRunning stays true, it sends a message
 * with what = 1 to the adapter's handler, skipping ticks while paused or not playing.
 */
package com.lannoto.adapters.api;

import android.os.Message;

public final class ProgressUpdateThread extends Thread
{
  private LannoToVideoAdapter adapter;

  public ProgressUpdateThread(LannoToVideoAdapter adapter)
  {
    this.adapter = adapter;
  }

  // Posts a progress tick to the handler every second while the video plays
  @Override
  public final void run()
  {
    try
    {
      while (this.adapter.progressRunning)
      {
        if ((!this.adapter.progressPaused) && (this.adapter.videoView.isPlaying()))
        {
          Message message = new Message();
          message.what = 1;
          this.adapter.handler.sendMessage(message);
        }
        // An interrupt is only logged; the loop ends only when progressRunning turns false.
        try
        {
          Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
      return;
    }
  }
}
