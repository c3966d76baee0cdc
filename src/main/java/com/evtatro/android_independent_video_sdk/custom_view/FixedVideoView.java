/*
 * A VideoView that takes its size from the parent's measure specs and consumes every touch event,
 * so touches do not reach views behind it.
 */
package com.evtatro.android_independent_video_sdk.custom_view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 *
 * 视频播放。
 */
public class FixedVideoView extends VideoView {

	private int fixedHeight;

	private int fixedWidth;

	public FixedVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// fixedWidth and fixedHeight are never set here, so they stay 0. getDefaultSize therefore
		// returns the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
		int width = getDefaultSize(fixedWidth, widthMeasureSpec);
		int height = getDefaultSize(fixedHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//这里直接返回true，拦截所有触摸事件
		return true;
	}
}
