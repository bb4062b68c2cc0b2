/*
 * Draws a ring-shaped progress indicator: a light full circle, a green arc running clockwise from
 * the top for the progress share, and the percentage centred as text. setProgress clamps the value
 * and posts a redraw. onDraw reads the value through a synchronized getter, so the value can be
 * set from another thread.
 */
package com.rs.usefulapp.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条：画一个圆环、按进度画弧，中间显示百分比。setProgress可在子线程调用
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float roundWidth;
	private final float textSize;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
	}

	/**
	 * 设置进度（0~100），线程安全
	 */
	public synchronized void setProgress(int progress) {
		// Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0. postInvalidate,
		// unlike invalidate, may be called off the UI thread.
		this.progress = Math.max(0, Math.min(progress, MAX));
		postInvalidate();
	}

	private synchronized int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int current = getProgress();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is inset by half the stroke width, so the ring stays inside the view: a 200px
		// square with a 16px stroke gives a radius of 92.
		float radius = Math.min(cx, cy) - roundWidth / 2f;
		if (radius <= 0) {
			return;
		}
		// 底环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		canvas.drawCircle(cx, cy, radius, paint);
		// 进度弧
		paint.setColor(Color.rgb(0x3c, 0xb0, 0x34));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise; a progress
		// of 25 gives 360 * 25 / 100 = 90 degrees.
		canvas.drawArc(oval, -90, 360f * current / MAX, false, paint);
		// 百分比
		paint.setStyle(Paint.Style.FILL);
		// The paint is shared, so it is switched back to fill with no stroke before the text is
		// drawn.
		paint.setStrokeWidth(0);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.rgb(0x3c, 0xb0, 0x34));
		float baseline = cy - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(current + "%", cx, baseline, paint);
	}
}
