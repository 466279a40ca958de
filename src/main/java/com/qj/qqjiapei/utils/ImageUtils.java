/*
 * Shows the image at url in a view that must be an ImageView, using the shared loader.
 */
package com.qj.qqjiapei.utils;

import android.view.View;
import android.widget.ImageView;

/**
 * 列表项里的图片加载
 */
public class ImageUtils {

	/**
	 * 地址为空时图片被清空，复用的行不会留着上一项的图
	 */
	public static void loadImage(View view, String url) {
		ImageLoaderAdmin.getInstance().displayImage(url, (ImageView) view);
	}

}
