/*
 * ConfigManager manages SDK settings for one ConfigManager object. On construction it copies
 * PUBLISH_ID from the application's manifest metadata into PreferenceStore, when present and
 * non-empty. Publish and user ids are read from and written to PreferenceStore, while the AdConfig
 * is kept in memory after the first successful ConfigLoader load. requestConfig answers from that
 * in-memory config when present and otherwise calls fetchConfig. Only a success stores a config,
 * so after a failure the next request fetches again. The preload and reporting flags are in-memory
 * fields that start as true.
 */
package com.evtatro.android_independent_video_sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evtatro.android_independent_video_sdk.core.net.AdCallback;
import com.evtatro.android_independent_video_sdk.core.net.ConfigLoader;
import com.evtatro.android_independent_video_sdk.data.prefs.PreferenceStore;
import com.evtatro.android_independent_video_sdk.log.AdLog;
import com.evtatro.android_independent_video_sdk.log.DebugLog;
import com.evtatro.android_independent_video_sdk.model.AdConfig;

/**
 * 配置管理类，负责全局SDK配置的加载、缓存和访问。
 * 职责：
 * 1. 加载广告配置信息
 * 2. 管理发布ID和用户ID
 * 3. 提供预加载控制开关
 * 4. 缓存配置数据供其他组件使用
 */
public class ConfigManager {

    // 上下文对象（如：Activity或Application），用于访问系统资源
    private Context context;

    // 广告配置对象，加载成功后缓存于此
    private AdConfig config;

    // 预加载开关，控制是否启用广告预加载功能
    private boolean preloadEnabled = true;

    // 上报开关
    private boolean reportingEnabled = true;

    // 配置加载器
    private ConfigLoader configLoader;

    /**
     * 构造函数，初始化配置管理器
     * @param context 上下文对象，用于初始化配置加载器和访问应用信息
     */
    public ConfigManager(Context context) {
        // 保存上下文引用
        this.context = context;

        // 创建配置加载器实例
        configLoader = new ConfigLoader();

        // 从Application的Metadata里面读取出来的
        try {
            // 获取应用信息，包括元数据
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // 检查元数据是否存在
            if (info.metaData != null) {
                // 从元数据中获取发布ID（在AndroidManifest.xml中配置）
                String publishId = info.metaData.getString("PUBLISH_ID");

                // 检查发布ID是否有效
                if (!TextUtils.isEmpty(publishId)) {
                    // 将发布ID保存到偏好设置中
                    PreferenceStore.getInstance(context).putString("publish_id", publishId);
                } else {
                    // 记录错误日志：发布ID为空
                    AdLog.log("publish_id is null");
                }
            }
        } catch (Exception e) {
            // 捕获并记录可能的异常（如：包名不存在等）
            AdLog.log("Config:" + e.toString());
        }
    }

    /**
     * 设置发布ID
     * @param publishId 发布ID
     */
    public void setPublishId(String publishId) {
        // 将发布ID保存到持久化存储中
        PreferenceStore.getInstance(context).putString("publish_id", publishId);
    }

    /**
     * 设置用户ID
     * @param userId 用户ID
     */
    public void setUserId(String userId) {
        // 将用户ID保存到持久化存储中
        PreferenceStore.getInstance(context).putString("user_id", userId);

        // 设置用户ID后，刷新广告对象参数
        AdManager.getInstance(context).getDownloader().refresh();
    }

    /**
     * 获取当前的发布ID
     * @return 发布ID
     */
    public String getPublishId() {
        // 从持久化存储中获取发布ID
        return PreferenceStore.getInstance(context).getString("publish_id");
    }

    /**
     * 获取当前的用户ID
     * @return 用户ID，如果未设置则返回空字符串
     */
    public String getUserId() {
        // 从持久化存储中获取用户ID
        String userId = PreferenceStore.getInstance(context).getString("user_id");
        // 将null转换为空字符串，避免空指针异常
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    /**
     * 获取预加载开关状态
     * @return true表示启用预加载，false表示禁用
     */
    public boolean isPreloadEnabled() {
        // The flag is not persisted, so each new ConfigManager starts at true again.
        return preloadEnabled;
    }

    /**
     * 获取上报开关
     * @return 是否可上报
     */

    public boolean isReportingEnabled() { return reportingEnabled; }


    /**
     * 获取当前缓存的广告配置对象
     * @return AdConfig对象，如果未加载则为null
     */
    public AdConfig getConfig() {
        // The value stays null until fetchConfig first succeeds. requestConfig never fetches while
        // it is non-null, so once loaded it is never replaced.
        return config;
    }

    /**
     * 请求广告配置回调接口
     * 用于异步通知配置加载的结果
     */
    public interface ConfigCallback {
        /**
         * 配置加载成功回调
         * @param config 加载成功的配置对象
         */
        void onConfigLoaded(AdConfig config);

        /**
         * 配置加载失败回调
         * @param errorMsg 错误信息
         */
        void onConfigError(String errorMsg);
    }

    /**
     * 请求广告配置，优先使用缓存
     * @param callback 回调接口，用于接收加载结果
     */
    public void requestConfig(ConfigCallback callback) {
        // 检查是否有缓存的配置
        if (getConfig() != null) {
            // On a cache hit, the callback runs synchronously on the caller's thread, before
            // requestConfig returns.
            DebugLog.log("@@@","有config缓存");
            // 如果有缓存，直接回调成功
            if (callback != null) {
                // A null callback is allowed. On a cache hit, that call then does nothing.
                callback.onConfigLoaded(getConfig());
            }
        } else {
            // 如果没有缓存，通过加载器获取配置
            fetchConfig(callback);
        }
    }

    /**
     * 通过配置加载器获取广告配置
     * @param callback 回调接口，用于通知加载结果
     */
    private void fetchConfig(final ConfigCallback callback) {
        // 调用配置加载器获取配置
        configLoader.loadConfig(context, new AdCallback<AdConfig>() {
            /**
             * 配置加载成功的处理
             * @param config 获取到的配置对象
             */
            @Override
            public void onSuccess(AdConfig config) {
                // 缓存新获取的配置
                ConfigManager.this.config = config;

                // 通知调用者配置加载成功
                if (callback != null) {
                    // The config is stored before this call, so code inside the callback that
                    // calls getConfig already sees the new value.
                    callback.onConfigLoaded(config);
                }
            }

            /**
             * 配置加载失败的处理
             * @param error 错误信息
             * @param code 错误码
             */
            @Override
            public void onFailure(String error, int code) {
                // 通知调用者配置加载失败
                if (callback != null) {
                    // The error code is dropped and only the message is passed on. config stays
                    // null, so the next requestConfig tries the loader again.
                    callback.onConfigError(error);
                }
            }
        });
    }

    /**
     * 设置预加载开关
     * @param enabled true启用预加载，false禁用预加载
     */
    public void setPreloadEnabled(boolean enabled) {
        // Only the field read by isPreloadEnabled changes. Nothing in this class acts on it.
        this.preloadEnabled = enabled;
    }
}
