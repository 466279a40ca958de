/*
 * Shows the current user's labels in a list fetched from the server. initEvent reads the
 * application singleton, wires the submit button and sends the label request with the stored
 * token. A 200 answer replaces the data, builds a new MyStyleAdapter and fixes the list height to
 * the sum of its rows, so every row is shown at once without the list scrolling on its own. Any
 * other code shows the server message as a toast.
 */
package com.qj.qqjiapei.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.adpter.MyStyleAdapter;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetLabelsResponse;
import com.qj.qqjiapei.bean.Labelsitem;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.net.BaseRequest;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价标签
 */
public class MyStyleFragment extends BaseFragment {

	@ViewInject(id = R.id.lv_usely)
	private ListView lv_usely;

	private List<Labelsitem> data = new ArrayList<Labelsitem>();

	private MyStyleAdapter adapter;

	@ViewInject(id = R.id.submit)
	private TextView submit;

	private MyApplication myApplication;

	@Override
	protected View inflaterView(LayoutInflater arg0, ViewGroup arg1,
			Bundle arg2) {
		return arg0.inflate(R.layout.fragment_mystyle, null);
	}

	@Override
	protected void initEvent() {
		// Must be set before getMystyle runs, because getMystyle reads the token from it.
		myApplication = MyApplication.getInstance();
		submit.setOnClickListener(this);
		getMystyle();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.submit:
			break;
		}
	}

	protected void getMystyle() {
		Coach mStyleApi = HttpManager.getInstance()
				.NewApi(Coach.class);
		BaseRequest request = new BaseRequest();
		request.setToken(myApplication.getToken());
		mStyleApi.GetLabels(request).setResponse(new HttpResult.Response<GetLabelsResponse>() {
					@Override
					public void onSuccess(GetLabelsResponse obj) {
						Log.e("NetApi BaseResponse", obj.toString() + "");
						if (obj.getCode() == 200) {
							// Each success replaces both the list and its adapter instead of
							// adding to them.
							data = obj.getLabels();
							adapter = new MyStyleAdapter(getActivity(), data, myApplication.getToken());
							lv_usely.setAdapter(adapter);
							// Called after setAdapter because the height is measured from the
							// adapter now attached.
							setListViewHeight(lv_usely);
						} else {
							ToastUtils.showLongToast(obj.getMessage());
						}
					}
		
					@Override
					public void onFail(int arg0, String arg1) {
						Log.e("NetApi Error", arg1);
		
					}
				}).start();
	}

	@Override
	public void setListViewHeight(ListView listview) {
		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight + listview.getDividerHeight()
				* (listAdapter.getCount() - 1);
		listview.setLayoutParams(params);
	}
}
