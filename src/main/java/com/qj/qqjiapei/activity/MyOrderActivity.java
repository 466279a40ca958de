/*
 * Shows the signed-in user's reservations in a pull-to-refresh list and opens the payment screen
 * for a tapped row. initEvent wires the refresh listener and the row adapter, then starts the
 * first load; getOrderList asks the Reserve API for page 1 with 10 items using the app token. Each
 * successful reply replaces the adapter's whole contents, so a pull-to-refresh reloads that first
 * page rather than appending to it. initEvent and getOrderList both read myApplication, which
 * fzOnCreate sets.
 */
package com.qj.qqjiapei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.pop.FzDialog;
import com.fz.pulltorefresh.library.PullToRefreshBase;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.BasePageRequest;
import com.qj.qqjiapei.bean.GetReserveRsp;
import com.qj.qqjiapei.bean.ReserveItem;
import com.qj.qqjiapei.impl.Reserve;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.utils.ImageUtils;
import com.qj.qqjiapei.view.CustomTextView;
import com.qj.qqjiapei.view.EmptyView;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity{

	@ViewInject(id= R.id.listview)
	private PullToRefreshListView mDisplay;
	
	@ViewInject(id= R.id.emptyview)
	private EmptyView mEmptyView;
	/**
	 * Built in initEvent; getOrderList's reply calls replaceAll on it, so it must exist before the
	 * first reply comes back.
	 */
	private QuickAdapter<ReserveItem> mAdapter;

	@ViewInject(id= R.id.title_location)
	private CustomTextView road_back;
	@ViewInject(id= R.id.title_title)
	private TextView road_text;

	MyApplication myApplication;
	/**
	 * Holds the last page received; it is reassigned on each successful reply, not added to.
	 */
	private ArrayList<ReserveItem> Reserves = new ArrayList<ReserveItem>();

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView, or Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myorder);

		myApplication = MyApplication.getInstance();

		road_text.setVisibility(View.VISIBLE);
		road_text.setText("我的预定");

		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
	}

	@Override
	protected void initEvent() {

		mDisplay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrderList();
			}
		});

		// Each row shows the head image through ImageUtils and the name, time, course, price and
		// status text exactly as ReserveItem returns them.
		mAdapter = new QuickAdapter<ReserveItem>(myApplication,R.layout.item_orderlist) {
			@Override
			protected void convert(BaseAdapterHelper helper, ReserveItem item) {
				ImageUtils.loadImage(helper.getView(R.id.headimg),item.getHead());
				helper.setText(R.id.name, item.getName() );
				helper.setText(R.id.time, item.getTime());
				helper.setText(R.id.class_type, item.getCourse());
				helper.setText(R.id.class_pay, item.getPrice());
				helper.setText(R.id.status, item.getStatus());
			}
		};

		mDisplay.setAdapter(mAdapter);
		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
				mAdapter.getData();
				// the list's header row takes position 0
				ReserveItem item = mAdapter.getItem(position-1);
				if (item != null) {
					Log.e("orderid Error",  String.valueOf( item.getId()));
					// The id is sent as a String because OrderPayActivity reads it with
					// getStringExtra and parses it back to a long.
					Intent intent = new Intent(MyOrderActivity.this, OrderPayActivity.class);
					intent.putExtra("orderid", String.valueOf( item.getId()));
					startActivity(intent);
				}
			}
		});
		
		getOrderList();
	}

	@Override
	public void onClick(android.view.View v) {
		
	}	
	
	/**
	 * On confirm the login screen opens and this one finishes, so Back does not return to a list
	 * loaded with an old token; cancel just closes the dialog.
	 */
	private void updatedialog(){
		new FzDialog(MyOrderActivity.this,"您的登录已过期是否重新登录？",new FzDialog.OnButtonClickListener() {

			@Override
			public void onCommitClick(String text) {
				Intent intent = new Intent(MyOrderActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
			@Override
			public void onCancleClick() {
			}
		}).show();
	}
	
	
	protected void getOrderList() {
		
		Reserve mReserve = HttpManager.getInstance().NewApi(Reserve.class);
		BasePageRequest mGetBaseDataRequest = new BasePageRequest();
		mGetBaseDataRequest.setToken(myApplication.getToken());
		mGetBaseDataRequest.setPage(1);
		mGetBaseDataRequest.setSize(10);
		// The reply arrives through the Response callback only after start() is called.
		mReserve.GetReserve(mGetBaseDataRequest ).setResponse(new HttpResult.Response<GetReserveRsp>() {

			@Override
			public void onSuccess(GetReserveRsp response) {
				Log.e("NetApi BaseResponse", response.toString() + "");
				// Only code 200 counts as success; other codes show the server's message. Both
				// branches and onFail call onRefreshComplete, so the refresh indicator stops in
				// every outcome.
				if (response.getCode() == 200) {
					
					Reserves = (ArrayList<ReserveItem>) response.getReserves();
					mAdapter.replaceAll(Reserves);
					mEmptyView.setVisibility(View.GONE);
					mDisplay.onRefreshComplete();
				} else {
					ToastUtils.showLongToast(response.getMessage());
					mDisplay.onRefreshComplete();
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Log.e("NetApi Error", msg);
				ToastUtils.showLongToast("网络链接失败");
				mDisplay.onRefreshComplete();
			}
		}).start();
	}
	
}
