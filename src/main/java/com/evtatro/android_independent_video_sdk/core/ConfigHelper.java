package com.evtatro.android_independent_video_sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.evtatro.android_independent_video_sdk.core.net.ReportTypes;
import com.evtatro.android_independent_video_sdk.log.DebugLog;
import com.evtatro.android_independent_video_sdk.model.AdConfig;

/**
 * 配置助手类（单例模式）
 * 提供广告配置管理的统一接口，封装了 ConfigManager 的功能
 * <p>
 * 主要功能：
 * 1. 配置的获取和刷新
 * 2. 发布ID和用户ID的管理
 * 3. 预加载功能的开关控制
 */
public class ConfigHelper {

    // 单例实例（静态变量）
    private static ConfigHelper instance;

    // 配置管理器实例（负责实际的配置操作）
    private ConfigManager configManager;

    /**
     * 获取 ConfigHelper 的单例实例
     *
     * @param context Android 上下文
     * @return ConfigHelper 单例实例
     */
    public static ConfigHelper getInstance(Context context) {
        // Lazy initialization without synchronization; only the first caller's context is kept,
        // later contexts are ignored.
        if (instance == null) {
            instance = new ConfigHelper(context);
        }
        return instance;
    }

    /**
     * 获取发布ID
     *
     * @return 当前设置的发布ID
     */
    public String getPublishId() {
        return configManager.getPublishId();
    }

    /**
     * 设置发布ID，为空时忽略
     *
     * @param publishId 发布ID
     */
    public void setPublishId(String publishId) {
        // Empty or null IDs are ignored here, unlike ConfigManager.setPublishId, which stores
        // whatever it is given.
        if (!TextUtils.isEmpty(publishId)) {
            configManager.setPublishId(publishId);
        }
    }

    /**
     * 获取用户ID
     *
     * @return 当前设置的用户ID
     */
    public String getUserId() {
        return configManager.getUserId();
    }

    /**
     * 设置用户ID，为空时忽略
     *
     * @param userId 用户唯一标识
     */
    public void setUserId(String userId) {
        // Only a non-empty ID reaches ConfigManager, which also refreshes the downloader
        // parameters.
        if (!TextUtils.isEmpty(userId)) {
            configManager.setUserId(userId);
        }
    }

    /**
     * 私有构造方法
     * 初始化 ConfigManager 实例
     *
     * @param context Android 上下文
     */
    private ConfigHelper(Context context) {
        // Creating ConfigManager reads PUBLISH_ID from the manifest metadata, overwriting any
        // stored publish_id when that value is non-empty.
        configManager = new ConfigManager(context);
    }

    /**
     * 获取当前配置
     * 返回已缓存的配置对象
     *
     * @return 当前缓存的配置对象，如果未加载则返回null
     */
    public AdConfig getConfig() {
        return configManager.getConfig();
    }

    /**
     * 请求配置（带回调）
     * 会优先使用缓存的配置，如果缓存不存在则重新获取
     *
     * @param listener 配置加载结果的回调监听器
     */
    public void requestConfig(final ConfigListener listener) {
        // Each call goes through ConfigManager, which answers from its cache when a config is
        // already loaded.
        DebugLog.log("requestConfigData" + ReportTypes.configType); // 记录日志，用于调试

        // 调用 ConfigManager 的配置请求方法
        configManager.requestConfig(new ConfigManager.ConfigCallback() {
            /**
             * 配置加载成功的回调
             * @param config 加载成功的配置对象
             */
            @Override
            public void onConfigLoaded(AdConfig config) {
                DebugLog.log("@@@","请求config成功");

                if (listener != null) {
                    listener.onConfigLoaded(config); // 通知监听器成功
                }
            }

            /**
             * 配置加载失败的回调
             * @param errorMsg 错误信息
             */
            @Override
            public void onConfigError(String errorMsg) {
                DebugLog.log("@@@",errorMsg);
                if (listener != null) {
                    listener.onConfigError(errorMsg); // 通知监听器失败
                }
            }
        });
    }

    /**
     * 设置预加载开关
     *
     * @param enabled true-启用预加载，false-禁用预加载
     */
    public void setPreloadEnabled(boolean enabled) {
        configManager.setPreloadEnabled(enabled);
    }

    /**
     * 获取预加载开关状态
     * 检查当前是否启用了预加载功能
     *
     * @return true-已启用预加载，false-未启用预加载
     */
    public boolean isPreloadEnabled() {
        return configManager.isPreloadEnabled();
    }

    /**
     * 获取上报开关
     * @return 是否可上报
     */

    public boolean isReportingEnabled() {
        return configManager.isReportingEnabled();
    }


    /**
     * 配置监听器接口
     * 用于接收配置加载结果的回调
     */
    public interface ConfigListener {
        /**
         * 配置加载成功的回调方法
         *
         * @param config 加载成功的配置对象
         */
        void onConfigLoaded(AdConfig config);

        /**
         * 配置加载失败的回调方法
         *
         * @param errorMsg 错误信息
         */
        void onConfigError(String errorMsg);
    }
}
