/*
 * Draws only a white, anti-aliased, 6-pixel rounded-rectangle outline with corner radius 15 from
 * (3,3) to (width+9, height+9). For example, width 300 puts the right edge at 309, and the stroke
 * extends 3 pixels beyond it.
 */
package com.lannoto.adview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

final class RoundBorderView extends View {
	private int width;
	private int height;

	public RoundBorderView(LannoToShowFullScreenDialog showFullScreenDialog, Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF rectF = new RectF(3, 3, width + 9, height + 9);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFFFFFFF);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(6f);
		canvas.drawRoundRect(rectF, 15, 15, paint);
	}

}
