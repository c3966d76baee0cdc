/*
 * A Dialog subclass whose init hook receives the constructing Context and has an empty body.
 */
package com.evtatro.android_independent_video_sdk.custom_view;

import android.app.Dialog;
import android.content.Context;

/**
 *
 * 数据加载中对话框。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {}

}
