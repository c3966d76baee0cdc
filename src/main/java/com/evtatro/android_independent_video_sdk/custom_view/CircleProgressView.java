/*
 * Draws a progress ring that starts at the top of the view, with optional text in the centre.
 * setProgress maps 0–100 to a sweep of 0–360 degrees, or to the remaining part when reverse is
 * set, and then redraws. onLayout builds the arc rectangle, inset by the stroke width, and
 * recomputes the text baseline. onDraw paints the arc and then the text, and it relies on arcRect,
 * which exists only after a layout pass.
 */
package com.evtatro.android_independent_video_sdk.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.evtatro.android_independent_video_sdk.util.DensityUtil;

/**
 * 当前圆形进度条
 */
public class CircleProgressView extends View {

	/**
	 * Android measures angles clockwise from three o'clock, so -90 puts the start of the arc at
	 * twelve o'clock.
	 */
	private float startAngle = -90;

	private float sweepAngle;

	private Paint arcPaint;

	private Paint textPaint;

    private Rect textBounds;

	private boolean reverse;

	private RectF arcRect;

	/**
	 * init replaces this default with 2dp converted to pixels.
	 */
	private int strokeWidth = 5;

    private String text = null;

    private int textSize = 28;

    private int textBaseline = 0;

	public CircleProgressView(Context context) {
		super(context);
        init(context);
	}

	private void init(Context context) {
		// The same width is used as the inset in onLayout, so the stroke stays inside the view's
		// bounds.
		strokeWidth = DensityUtil.dpToPx(context, 2);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        //画笔样式空心圆
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.rgb(0, 161, 234));
        arcPaint.setStrokeWidth(strokeWidth);
    }

	/**
	 * 设置是否反向绘制进度
	 */
	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	/**
	 * 1~100
	 * 设置进度
	 */
	public void setProgress(int progress){
        // reverse is read only here, so call setReverse before setProgress; changing reverse alone
        // does not redraw.
        if (reverse) {
            // Reverse draws the remaining part: 25 gives 270 degrees.
            sweepAngle = 360 - (float)(progress * 3.6);
        } else {
            // For example, 50 gives 180 degrees, a half ring.
            sweepAngle = (float)(progress * 3.6);
        }
        invalidate();
	}

    /**
     * 设置文本
     */
    public void setText(String newText){
        // Null or empty text is ignored, and the previous text stays on screen.
        if (!TextUtils.isEmpty(newText)) {
            boolean textChanged = false;
            if (!TextUtils.isEmpty(text)) {
                // Paint and bounds are rebuilt only for the first text or when the length changes,
                // so "10" followed by "20" keeps the first measured width.
                textChanged = text.length() != newText.length();
            }
            text = newText;

            if (textPaint == null || textChanged) {
                textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setStrokeWidth(3);
                textPaint.setTextSize(33);
                textPaint.setColor(Color.rgb(0, 161, 234));

                textBounds = new Rect();
                textPaint.getTextBounds(text, 0 , text.length(), textBounds);

                textPaint.getFontMetricsInt();
                // The baseline is taken from the measured height at this moment; onLayout takes
                // it again once the view is measured.
                textBaseline = (getMeasuredHeight() + textBounds.height()) / 2;
            }
        }
    }

	/**
	 * 重置进度
	 */
	public void reset(){
		// Unlike setProgress, this also restores the start angle.
		sweepAngle = 0;
		startAngle = -90;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
        // For example, a 100px view with a 6px stroke gives a rectangle from 6 to 94 on each axis.
        arcRect = new RectF(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth,getMeasuredHeight() - strokeWidth);
        if (textBounds != null) {
            textBaseline = (getMeasuredHeight() + textBounds.height()) / 2;
        }
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
        if (!TextUtils.isEmpty(text)) {
            // x is the centre minus half the text width, moved a further 6px to the left.
            canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2 - 6, textBaseline, textPaint);
        }
	}
}
