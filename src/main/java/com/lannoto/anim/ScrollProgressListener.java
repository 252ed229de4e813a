package com.lannoto.anim;

/**
 * Told the interpolated time (0..1) of each frame of a Flip3dAnimation.
 */
public interface ScrollProgressListener {
	void onScrollProgress(float progress);
}
