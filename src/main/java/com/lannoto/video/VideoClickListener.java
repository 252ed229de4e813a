package com.lannoto.video;

/**
 * LannoToVideoCore reports only the first click per adapter but forwards every one.
 */
public interface VideoClickListener {
    void onVideoClick();
}
