/*
 * Sets up the shared Universal Image Loader and hands out its single instance; init must run
 * before the loader is asked to display anything.
 */
package com.qj.qqjiapei.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局图片加载器（Universal Image Loader），在 MyApplication 启动时配置
 */
public class ImageLoaderAdmin {

	/**
	 * 配置图片加载器：内存与磁盘缓存
	 */
	public static void init(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The application context is used so the loader holds no activity, and at most three
		// images load at once.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext())
				.defaultDisplayImageOptions(options).threadPoolSize(3)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static ImageLoader getInstance() {
		return ImageLoader.getInstance();
	}

}
