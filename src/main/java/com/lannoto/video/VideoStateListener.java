package com.lannoto.video;

/**
 * In LannoToVideoCore, close schedules the next round after 3 s and end after the cycle delay.
 */
public interface VideoStateListener {
    void onVideoClose();
    void onVideoEnd();
}
