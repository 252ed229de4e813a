/*
 * Supplies the layout and lifecycle hooks of the video activity. getContentView records the
 * activity, places the video view, a thin progress bar and a skip button in the adapter's
 * container, and loads any ad HTML. The placement depends on the adapter's landscape flag, and
 * getScreenOrientation must follow that same flag. onPause saves the playback position and
 * onResume seeks back to it, marking the seek through setSeeking. startContent sets the cached
 * file as the video source.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToVideoContentWrapper;

final class VideoContentView
  extends LannoToVideoContentWrapper
{
  private LannoToVideoAdapter adapter;

  VideoContentView(LannoToVideoAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final View getContentView(Activity activity)
  {
    // The activity is stored so the close, completion and error handlers can finish it later.
    this.adapter.contextActivity = activity;
    RelativeLayout.LayoutParams params;
    if (this.adapter.landscape)
    {
      params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      params.setMargins(0, 2, 2, 0);
      this.adapter.container.addView(this.adapter.videoView, params);
      // Sizes scale by density and are cast to int, which truncates: at density 1.5 the 5 dp bar
      // is 7 px high.
      params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(5.0D * this.adapter.density));
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      this.adapter.container.addView(this.adapter.progressBar, params);
      // The skip button is a 30 dp square in the container's top-right corner, inset 15 dp from
      // the top and right edges.
      params = new RelativeLayout.LayoutParams((int)(30.0D * this.adapter.density), (int)(30.0D * this.adapter.density));
      params.setMargins(0, (int)(15.0D * this.adapter.density), (int)(15.0D * this.adapter.density), 0);
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      this.adapter.container.addView(this.adapter.skipButton, params);
    }
    else
    {
      // The result of getScreenWidth is parsed as an integer pixel width; it must be numeric or
      // parseInt throws.
      int screenWidth = Integer.parseInt(LannoToDeviceInfo.getScreenWidth(activity));
      // 16:9 video area at full screen width
      int videoHeight = (int)(screenWidth * 0.5625D);
      // For a 1080 px wide screen the video area is 1080 by 607, since 1080 times 0.5625 is 607.5,
      // which truncates to 607.
      params = new RelativeLayout.LayoutParams(screenWidth, videoHeight);
      params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      params.setMargins(0, 0, 0, 0);
      this.adapter.container.addView(this.adapter.videoView, params);
      params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(5.0D * this.adapter.density));
      // BELOW and the ALIGN rules refer to videoView's id, so the video view needs an id for the
      // bar and button to position against it.
      params.addRule(RelativeLayout.BELOW, this.adapter.videoView.getId());
      this.adapter.container.addView(this.adapter.progressBar, params);
      params = new RelativeLayout.LayoutParams((int)(30.0D * this.adapter.density), (int)(30.0D * this.adapter.density));
      // In portrait the skip button sits inside the video's top-right corner, 3 dp down and 5 dp
      // in.
      params.setMargins(0, (int)(3.0D * this.adapter.density), (int)(5.0D * this.adapter.density), 0);
      params.addRule(RelativeLayout.ALIGN_TOP, this.adapter.videoView.getId());
      params.addRule(RelativeLayout.ALIGN_RIGHT, this.adapter.videoView.getId());
      this.adapter.container.addView(this.adapter.skipButton, params);
    }
    // HTML is loaded only when the ad bean carries non-empty HTML; adBean must already be non-null
    // here.
    if (!TextUtils.isEmpty(this.adapter.adBean.getHtml()))
      LannoToVideoAdapter.loadHtml(this.adapter, this.adapter.adBean.getHtml());
    return this.adapter.container;
  }
  
  @Override
  public final int getScreenOrientation()
  {
    if (this.adapter.landscape)
      return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  }
  
  @Override
  public final void onPause()
  {
    if (this.adapter.videoView != null)
    {
      // The position is saved before pausing so that onResume can seek back; -1 after a resume
      // means no seek is pending.
      this.adapter.savedPosition = this.adapter.videoView.getCurrentPosition();
      LannoToLog.d("adslefee SDK", "video onPause " + this.adapter.savedPosition);
      this.adapter.videoView.pause();
    }
  }
  
  @Override
  public final void onResume()
  {
    LannoToLog.d("adslefee SDK", "video onResume " + this.adapter.savedPosition);
    if (this.adapter.videoView != null)
    {
      // A position of 0 or -1 skips the seek, so a pause at the very start resumes from the
      // current point.
      if (this.adapter.savedPosition > 0)
      {
        LannoToVideoAdapter.setSeeking(this.adapter, true);
        this.adapter.videoView.seekTo(this.adapter.savedPosition);
        this.adapter.savedPosition = -1;
      }
      LannoToVideoAdapter.setPaused(this.adapter, false);
    }
  }
  
  @Override
  public final void startContent(Activity activity)
  {
    // Playback uses the local cached file at cachePath.
    this.adapter.videoView.setVideoPath(this.adapter.cachePath);
  }
}
