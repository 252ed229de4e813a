package com.lannoto.video.listener;

/**
 * 激励视频监听
 */
public interface LannoToVideoListener {

    /**
     * 视频加载成功
     */
    void onVideoReadyed();

    /**
     * 视频播放成功
     */
    void onVideoShowSuccess();

    /**
     * 关闭视频
     */
    void onVideoClose();

    /**
     * 视频点击
     */
    void onVideoClick(String source);

    /**
     * 视频激励信息
     */
    void onVideoReward(String reward);

    /**
     * 视频播放失败
     */
    void onVideoFail();
}
