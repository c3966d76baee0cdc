/*
 * Shows a confirmation dialog before a download on a non-WiFi network and routes each button to
 * the caller's listener. The buttons get their handlers only after the dialog is shown, and each
 * handler closes the dialog before calling its listener.
 */
package com.evtatro.android_independent_video_sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * 对话框工具
 */
public class DialogUtil {

    /**
     * 非WiFi网络下载确认框，点击按钮后关闭并回调对应的listener
     */
    public static void showDialog(Activity activity, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前为非WiFi网络，下载将消耗流量，是否继续下载？")
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        // The buttons exist only once the dialog has been shown, so getButton must come after show
        // or it has nothing to attach to.
        dialog.show();
        // A listener set on the button replaces the dialog's own click handling, which is why
        // dismiss is called here by hand before the caller's listener runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                okListener.onClick(view);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                cancelListener.onClick(view);
            }
        });
    }
}
