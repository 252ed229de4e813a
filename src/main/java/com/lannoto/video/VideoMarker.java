package com.lannoto.video;

/**
 *
 * 用于标识视频的类
 *
 */
public interface VideoMarker {
}
