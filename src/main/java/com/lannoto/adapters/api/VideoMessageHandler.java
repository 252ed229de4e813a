/*
 * Handler that turns message 1 into a playback UI refresh. It shows the progress bar, sets it to
 * the video's current position and stores the remaining milliseconds on the adapter. It shows the
 * skip button once playback passes dt, hides the bar while the duration is not yet known, and
 * ignores every other message code.
 */
package com.lannoto.adapters.api;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class VideoMessageHandler extends Handler {
	private LannoToVideoAdapter adapter;

	VideoMessageHandler(LannoToVideoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	
		switch (msg.what) {
		case 1:
			if (adapter.progressBar.getVisibility() == View.GONE) {
				adapter.progressBar.setVisibility(View.VISIBLE);
			}
			// A duration of 0 or less means the video is not prepared yet, so the bar is hidden
			// below.
			if (adapter.videoView.getDuration() > 0) {
				// adBean.getDt()==0 时不显示跳过按钮
				if (adapter.adBean.getDt() <= adapter.videoView.getDuration() && adapter.adBean.getDt() != 0) {
					if(adapter.adBean.getDt() <= adapter.videoView.getCurrentPosition()){
						if (adapter.skipButton.getVisibility() != View.VISIBLE) {
							adapter.skipButton.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (adapter.skipButton.getVisibility() != View.GONE) {
						adapter.skipButton.setVisibility(View.GONE);
					}
				}
				int leftLength = adapter.videoView.getDuration() - adapter.videoView.getCurrentPosition();
				// A position past the duration leaves both remainingMillis and the bar unchanged.
				if (leftLength < 0) {
					return;
				}
				adapter.remainingMillis = adapter.videoView.getDuration() - adapter.videoView.getCurrentPosition();
				// Progress is set in milliseconds of position, so the bar's maximum must be on the
				// same scale.
				adapter.progressBar.setProgress(adapter.videoView.getCurrentPosition());
			} else {
				adapter.progressBar.setVisibility(View.GONE);
			}
			return;
		}
	}
}
