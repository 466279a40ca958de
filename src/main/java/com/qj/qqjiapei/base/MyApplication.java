/*
 * Application subclass that keeps one static reference to itself, opens a private preferences file
 * for the login token and member type, and creates the shared location service on start. Callers
 * reach it through getInstance, which returns null until onCreate has run. Both setters go through
 * one save helper. The attach, detach, initGps and clearLoc methods forward to the location
 * service.
 */
package com.qj.qqjiapei.base;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.location.BDLocationListener;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.service.LocationService;
import com.qj.qqjiapei.utils.ImageLoaderAdmin;

/**
 * 应用入口：登录信息（token、会员类型）保存在 SharedPreferences 中，进程重启后仍在；
 * 持有全局定位服务
 */
public class MyApplication extends Application {

	private static final String PREF_NAME = "qqjiapei_user";
	private static final String KEY_TOKEN = "Token";
	private static final String KEY_VIPTYPE = "vipType";

	private static MyApplication instance;

	/**
	 * 全局定位服务
	 */
	public LocationService locationService;

	private SharedPreferences mPref;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Preferences must open before any getter or setter runs, since all of them read mPref.
		mPref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		ToastUtils.init(this);
		ImageLoaderAdmin.init(this);
		locationService = new LocationService(getApplicationContext());
	}

	public String getToken() {
		return mPref.getString(KEY_TOKEN, null);
	}

	public void setToken(String token) {
		save(KEY_TOKEN, token);
	}

	/**
	 * 会员类型：null 或 "" 为未登录，"coach" 为教练
	 */
	public String getvipType() {
		return mPref.getString(KEY_VIPTYPE, null);
	}

	public void setvipType(String vipType) {
		save(KEY_VIPTYPE, vipType);
	}

	private void save(String key, String value) {
		SharedPreferences.Editor editor = mPref.edit();
		// A null value removes the key, so the getter falls back to its null default again instead
		// of storing anything.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes before returning, so a getter called right after sees the new value.
		editor.commit();
	}

	/**
	 * 注册定位结果监听
	 */
	public void attach(BDLocationListener listener) {
		locationService.registerListener(listener);
	}

	public void detach(BDLocationListener listener) {
		locationService.unregisterListener(listener);
	}

	/**
	 * 恢复默认定位参数
	 */
	public static void initGps() {
		// Does nothing when called before onCreate has set the instance.
		if (instance != null) {
			instance.locationService.setLocationOption(instance.locationService
					.getDefaultLocationClientOption());
		}
	}

	/**
	 * 退出时停止定位并去掉所有定位监听
	 */
	public void clearLoc() {
		locationService.stop();
		locationService.unregisterAll();
	}

}
