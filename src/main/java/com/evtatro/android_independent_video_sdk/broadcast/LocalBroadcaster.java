/*
 * Wraps the support library's LocalBroadcastManager behind a lazily created singleton, so
 * broadcasts stay inside this app's process. Callers register a receiver with an IntentFilter.
 * sendReplay then posts an "action_replay" intent with no extras, and every receiver whose filter
 * matches that action receives it.
 */
package com.evtatro.android_independent_video_sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 本地广播Helper
 */
public class LocalBroadcaster
{

	private LocalBroadcastManager manager;

	private static LocalBroadcaster instance;

	/**
	 * 获取LocalBroadcaster的实例
	 */
	public static LocalBroadcaster getInstance(Context context)
	{
		// Once the instance exists, the Context passed on later calls is ignored.
		if (instance == null)
		{
			instance = new LocalBroadcaster(context);
		}
		return instance;
	}

	private LocalBroadcaster(Context context)
	{
		// The static instance keeps only the application context, so it does not hold on to the
		// caller's Activity.
		manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
	}

	/**
	 * 发送重播广播
	 */
	public void sendReplay()
	{
		sendAction("action_replay", null);
	}

	private void sendAction(String action, Bundle bundle)
	{
		Intent intent = new Intent();
		intent.setAction(action);
		if (bundle != null)
		{
			intent.putExtras(bundle);
		}
		sendIntent(intent);
	}

	/**
	 * 注册广播
	 */
	public void register(IntentFilter intentFilter, BroadcastReceiver receiver)
	{
		manager.registerReceiver(receiver, intentFilter);
	}

	/**
	 * 撤销注册广播
	 */
	public void unregister(BroadcastReceiver receiver)
	{
		// A null receiver is ignored rather than passed to the manager.
		if (receiver != null)
			manager.unregisterReceiver(receiver);
	}

	private void sendIntent(Intent intent)
	{
		manager.sendBroadcast(intent);
	}
}
