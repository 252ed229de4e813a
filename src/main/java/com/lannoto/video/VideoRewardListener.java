package com.lannoto.video;

/**
 * 视频播放监听
 */
public interface VideoRewardListener{
    /**
     * Takes no arguments, so an implementer learns only that the reward is due.
     */
    void onVideoReward();
}
