/*
 * Sets up process-wide services when the application starts. attachBaseContext installs multidex
 * support, then onCreate starts crash reporting, push messaging, the image loader, logging
 * settings and analytics, in that order. The application also exposes itself through a static
 * field for code that needs an application context.
 */
package com.client.xrxs.com.xrxsapp.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.logger.Logger;


public class XrxsApplicaiton extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application's onCreate has run.
     */
    public static XrxsApplicaiton instance;

    public static XrxsApplicaiton getInstance() {
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes used during onCreate can be
        // loaded from them.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        //bugly初始化
        CrashReport.initCrashReport(getApplicationContext());

        //极光推送初始化
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        //universal-imageloader初始化
        initImageLoader(this);

        // The logger is configured after the other services. The analytics call that follows turns
        // off automatic activity duration tracking, so screens such as WelcomeActivity report page
        // start and end themselves.
        initLogger();

        //友盟统计
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 日志配置
     */
    private void initLogger() {
        // The chain configures the logger with output disabled, tag "Ang", header and border on,
        // no file output and filter level 16.
        new Logger.Config(this)
                .enabled(false)
                .tag("Ang")
                .head(true)
                .toFile(false)
                .border(true)
                .filter(16);
    }


    /**
     * 初始化 universal-imageloader
     */
    public static void initImageLoader(Context context) {
        // Static, so it can be called with any context. The whole configuration is built before
        // init sets up the singleton loader.
        ImageLoader imageLoader = ImageLoader.getInstance();

        // Images are limited to 480 by 800 pixels when decoded for the memory cache and when
        // written to the disk cache. Loading threads run at priority NORM_PRIORITY - 2, which is
        // 3.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration
                .Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .taskExecutor(TaskExecutor.EXECUTOR)
                .taskExecutorForCachedImages(TaskExecutor.EXECUTOR)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(DefaultConfigurationFactory.createDiskCache(context, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs();

        ImageLoaderConfiguration config = builder.build();
        imageLoader.init(config);
    }


}
