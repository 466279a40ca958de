/*
 * Drop-down popup built from the location layout, shown or hidden by showPopupWindow relative to
 * an anchor view. It closes when its button is tapped or when the user touches outside it. A
 * private method sends the open-city request with the application token, logs the reply, shows a
 * toast when the code is not 200 and caches the response.
 */
package com.qj.qqjiapei.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetCityRsp;
import com.qj.qqjiapei.impl.Base;
import com.qj.qqjiapei.net.ACache;
import com.qj.qqjiapei.net.BaseRequest;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;

public class LocationPopWindow extends PopupWindow  implements View.OnClickListener{
	private View conentView;
	private TextView loc_btn1;
	private MyApplication myApplication;
	public LocationPopWindow(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popwindow_location, null);
		myApplication =  MyApplication.getInstance();
		loc_btn1 = (TextView) conentView.findViewById(R.id.loc_btn1);

		// Width is the full display width and height is the display height minus 800 pixels, e.g.
		// 1920 gives a popup 1120 pixels tall.
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(h-800);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with the transparent background set below, this lets a touch outside close the
		// popup.
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(android.R.style.Animation_Dialog);

		loc_btn1.setOnClickListener(this);
		
	}
	
	private void getOpenCity(){
		Base mBase = HttpManager.getInstance().NewApi(Base.class);
		BaseRequest mBaseRequest = new BaseRequest();
		mBaseRequest.setToken(myApplication.getToken());
		// The response is cached in ACache with a save time of 5*60*60, that is 18000.
		mBase.GetOpenCity(mBaseRequest).setResponse(new HttpResult.Response<GetCityRsp>() {
			@Override
			public void onSuccess(GetCityRsp obj) {
				Log.e("NetApi GetOpenCity", obj.toString() + "");
				if (obj.getCode() != 200) {
					ToastUtils.showLongToast(obj.getMessage());
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Log.e("NetApi Error", msg);
			}
		}).setCache(ACache.get(myApplication)).setSaveTime(5 * 60 * 60)
				.start();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	/**
	 * Toggles the popup: it shows when hidden and dismisses when already showing.
	 */
	public void  showPopupWindow(View anchor){
        if(!this.isShowing()){
	        // The x offset is half the anchor's layout-param width, not its measured width, e.g.
	        // 200 gives 100.
	        this.showAsDropDown(anchor, anchor.getLayoutParams().width/2, 0);
	
	    } else{
	    	this.dismiss();
	    }
	}
}
