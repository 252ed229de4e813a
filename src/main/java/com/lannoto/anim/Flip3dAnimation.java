/*
 * Flips a view about its vertical or horizontal axis through the given center over 800 ms, with a
 * depth offset that peaks midway. Each frame reports progress to an optional listener, then builds
 * a Camera rotation applied around the center.
 */
package com.lannoto.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Flip3dAnimation extends Animation {
	private ScrollProgressListener listener;
	private boolean rotateY = true;
	private final float centerX;
	private final float centerY;
	private final boolean reverse;
	private Camera camera;

	public Flip3dAnimation(float centerX, float centerY, boolean reverse, boolean rotateY) {
		this.rotateY = rotateY;
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		setDuration(800);
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Created here, so applyTransformation relies on initialize having run first.
		camera = new Camera();
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.onScrollProgress(interpolatedTime);
		}

		float from = 0.0F;
		if (reverse) {
			from = 180.0F;
		} else if (!reverse) {
			from = -180.0F;
		}
		float degrees = 0.0F + from * interpolatedTime;

		// Past halfway 180 is subtracted so the second half turns back toward facing: reverse at
		// t=0.75 gives 135 - 180 = -45 degrees, and t=1 ends at 0.
		boolean centerHalf = interpolatedTime > 0.5F;
		if (centerHalf) {
			degrees -= 180.0F;
		}
		// Triangle profile: 0 at both ends, peaking at 155 when t=0.5 (0.5 × 310); t=0.25 gives
		// 77.5.
		float depthZ = (0.5F - Math.abs(interpolatedTime - 0.5F)) * 310.0F;

		Matrix matrix = t.getMatrix();

		camera.save();
		camera.translate(0.0F, 0.0F, depthZ);
		if (rotateY) {
			camera.rotateY(degrees);
		} else {
			camera.rotateX(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();

		// Shifting before and after makes the rotation pivot on (centerX, centerY) instead of the
		// view's origin.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	public final void setListener(ScrollProgressListener listener) {
		this.listener = listener;
	}
}
