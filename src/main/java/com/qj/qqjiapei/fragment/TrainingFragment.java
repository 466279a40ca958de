/*
 * Lists practice partners page by page, ten per page, sorted by distance, under an ad carousel.
 * Location updates start when the view is inflated. The first usable fix, a point picked on the
 * map, or a filter chosen in the search popup each fill the shared mGetListRequest, reset pageNum
 * to 1 and reload. Pull-down reloads page 1, and pull-up fetches the next page until TotalPageNum
 * from the last answer is reached. mAdapter, built in initData, receives every page, and myHandler
 * ends the refresh animation after each answer, while a Runnable on handler turns the carousel
 * every four seconds until onDestroy.
 */
package com.qj.qqjiapei.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.fz.base.FzHttpReq;
import com.fz.baseview.CirclePageIndicator;
import com.fz.pop.FzProgressDialog;
import com.fz.pulltorefresh.library.PullToRefreshBase;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.activity.CoachDetailActivity;
import com.qj.qqjiapei.activity.MapActivity;
import com.qj.qqjiapei.activity.WebActivity;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.Aditem;
import com.qj.qqjiapei.bean.Coachesitem;
import com.qj.qqjiapei.bean.GetAdRequest;
import com.qj.qqjiapei.bean.GetAdResponse;
import com.qj.qqjiapei.bean.GetListRequest;
import com.qj.qqjiapei.bean.GetListResponse;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.ACache;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.utils.ImageLoaderAdmin;
import com.qj.qqjiapei.utils.ImageUtils;
import com.qj.qqjiapei.view.CustomTextView;
import com.qj.qqjiapei.view.EmptyView;
import com.qj.qqjiapei.view.LocationPopWindow;
import com.qj.qqjiapei.view.SearchPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 寻练伴
 */
public class TrainingFragment extends BaseFragment implements
		SearchPopWindow.SearchChangListener {

	/**
	 * Anchor under which the location popup is shown.
	 */
	@ViewInject(id = R.id.navbar)
	private RelativeLayout navbar;
	/**
	 * 分页控件
	 */
	@ViewInject(id = R.id.home_pagerindicator)
	private CirclePageIndicator mIndicator;
	/**
	 * 广告栏
	 */
	@ViewInject(id = R.id.home_pager)
	private ViewPager mPager;
	/**
	 * 无数据view
	 */
	@ViewInject(id = R.id.emptyview)
	private EmptyView mEmptyView;
	/**
	 * 标题
	 */
	@ViewInject(id = R.id.title_title)
	private TextView mTitle;

	@ViewInject(id = R.id.listview)
	private PullToRefreshListView mDisplay;

	// 加載DIALOG
	private FzProgressDialog mDialog;
	// 网络工具类
	private FzHttpReq httpReq;
	// 适配器
	private QuickAdapter<Coachesitem> mAdapter;
	/**
	 * 位置和路线
	 */
	@ViewInject(id = R.id.title_location)
	private CustomTextView title_location;
	@ViewInject(id = R.id.location_text)
	private TextView location_text;
	@ViewInject(id = R.id.title_road)
	private CustomTextView title_road;
	@ViewInject(id = R.id.road_text)
	private TextView road_text;
	@ViewInject(id = R.id.title_right_button)
	private ImageView title_right_button;
	/**
	 * Address returned from MapActivity, shown in road_text.
	 */
	private String address1;
	/**
	 * Holds the latitude, while laty1 below holds the longitude; both are copied into
	 * mGetListRequest before a reload.
	 */
	private float latx1;
	private float laty1;

	private MyApplication myApplication;

	// 保存起来的广告
	private ArrayList<ImageView> mAdViews = new ArrayList<ImageView>();
	// 适配器
	private MyAdapter myadapter = new MyAdapter();
	// 教练列表的列表数据
	private List<Coachesitem> Coachesitem = new ArrayList<Coachesitem>();
	/**
	 * One request object is kept for the fragment's life, so the coordinates, sort flags and
	 * gender set on it persist across page loads, and the search popup is handed this same
	 * instance.
	 */
	private GetListRequest mGetListRequest = new GetListRequest();

	/**
	 * One-based page most recently requested. TotalPageNum is the page count of the last
	 * successful answer and stays 0 until then, so a pull-up before any answer only shows the
	 * last-page toast and ends the refresh.
	 */
	private int pageNum = 1;
	private int TotalPageNum = 0;

	@ViewInject(id = R.id.rl_top)
	private RelativeLayout rl_top;

	@Override
	protected View inflaterView(LayoutInflater arg0, ViewGroup arg1,
			Bundle arg2) {
		myApplication = MyApplication.getInstance();
		// Location updates start here, and mListener is attached in onStart; the first usable fix
		// stops updates and detaches the listener, and onDestroy detaches it too.
		myApplication.locationService.start();
		// Sorting by distance is on from the first request, before any fix arrives.
		mGetListRequest.setSortByAddress(true);
		return arg0.inflate(R.layout.fragment_coach, null);
	}

	/**
	 * Accepts only GPS, network or offline fixes; a null location or any other result type is
	 * ignored and updates keep running.
	 */
	public BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// 获取定位信息
			if (location != null)
				if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeOffLineLocation) {
					road_text.setText(location.getStreet());
					myApplication.locationService.stop();

					latx1 = (float) location.getLatitude();
					laty1 = (float) location.getLongitude();
					mGetListRequest.setLatitude(latx1);
					mGetListRequest.setLongitude(laty1);
					mGetListRequest.setSortByAddress(true);
					// The old rows are dropped at once and the list restarts at page 1 for the new
					// coordinates.
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
					pageNum = 1;
					getCocahList();
					clear();

				}
		}
	};

	/**
	 * Detaches mListener and stops updates, so no further fix triggers a reload.
	 */
	public void clear() {
		myApplication.detach(mListener);
		myApplication.locationService.stop();
	}

	@Override
	public void onDestroy() {
		// Stops the carousel so the Runnable is not left posted after the fragment is destroyed.
		handler.removeCallbacks(runnable);
		myApplication.detach(mListener);
		super.onDestroy();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Attached on each start; the location service itself was started in inflaterView.
		myApplication.attach(mListener);
	}

	@Override
	protected void initEvent() {
		// Pull-down shows the top block and reloads from page 1; pull-up hides it and asks for the
		// next page only while pageNum is below TotalPageNum.
		mDisplay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				rl_top.setVisibility(View.VISIBLE);
				mAdapter.clear();
				pageNum = 1;
				getCocahList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				rl_top.setVisibility(View.GONE);
				if (pageNum >= TotalPageNum) {
					// No request is sent on this path, so this message alone ends the refresh
					// animation.
					myHandler.sendEmptyMessage(1);
					ToastUtils.showLongToast("已经是最后一页了");
				} else {
					pageNum = pageNum + 1;
					getCocahList();
				}
			}
		});
		mTitle.setVisibility(View.GONE);
		title_location.setVisibility(View.VISIBLE);
		location_text.setVisibility(View.VISIBLE);
		title_road.setVisibility(View.VISIBLE);
		road_text.setVisibility(View.VISIBLE);
		title_right_button.setVisibility(View.VISIBLE);
		title_right_button.setOnClickListener(this);
		title_road.setOnClickListener(this);
		road_text.setOnClickListener(this);
		title_location.setOnClickListener(this);
		location_text.setOnClickListener(this);

		if (mAdapter != null)
			mAdapter.clear();
		pageNum = 1;
		getAds();
		getCocahList();
	}

	/**
	 * Every message ends the refresh animation whatever its what value; case 1 repeats the same
	 * call.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			mDisplay.onRefreshComplete();
			switch (msg.what) {
			case 1:
				mDisplay.onRefreshComplete();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (null != mAdViews && mAdViews.size() > 0) {
				// Advances one ad at a time and wraps around to the first, for example item 2 of 3
				// goes to (2 + 1) % 3 = 0. The task reposts itself every 4000 ms only while ads
				// exist, until onDestroy removes it.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1)
						% mAdViews.size(), true);
				handler.postDelayed(this, 4000);
			}
		}

	};

	/**
	 * 获取轮播图
	 */
	private void getAds() {

		Member mAdApi = HttpManager.getInstance()
				.NewApi(Member.class);
		GetAdRequest request = new GetAdRequest();
		request.setToken(myApplication.getToken());
		
		// The answer is cached through ACache with a save time of 18000, and a 200 answer rebuilds
		// every ad view from the content list.
		mAdApi.GetAd(request).setResponse(new HttpResult.Response<GetAdResponse>() {
			
			@Override
			@SuppressLint("InflateParams")
			public void onSuccess(GetAdResponse obj) {
				if (obj.getCode() == 200) {
					// Old views are dropped first so that a repeated answer replaces the carousel
					// instead of appending to it.
					if (mAdViews.size() != 0) {
						mAdViews.clear();
					}
					try {
					
							/*
							 * 从后台得到的图片url到这show出来
							 */
							ImageView imgview = null;
							for (int n = 0; n < obj.getContent().size(); n++) {
								imgview = (ImageView) LayoutInflater.from(
										getActivity()).inflate(
										R.layout.item_imagead, null);
								/** 加载url */
								ImageLoaderAdmin
										.getInstance()
										.displayImage(
												obj.getContent().get(n)
														.getImageUrl(), imgview);
								// Copied into a final local so each click listener keeps its own
								// link; the current token is appended as a query parameter at
								// click time.
								final String url = obj.getContent().get(n)
										.getGotoUrl();
								imgview.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent open = new Intent();
										open.setClass(getActivity(),
												WebActivity.class);
										open.putExtra(
												"url",
												url + "?token="
														+ myApplication.getToken());
										open.putExtra("title", "活动");
										startActivity(open);
									}
								});
								mAdViews.add(imgview);
							}
							// Set only after mAdViews is filled, since the pager reads its count
							// and its pages from that list.
							mPager.setAdapter(myadapter);

						mIndicator.setViewPager(mPager);
						mIndicator.requestLayout();
						// Removing any pending post first keeps a single timer chain when ads load
						// more than once.
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, 4000);

					} catch (Exception e) {

					}
				} else {
					ToastUtils.showLongToast(obj.getMessage());
				}
			}

			@Override
			public void onFail(int arg0, String arg1) {

				Log.e("NetApi Error", arg1);

			}
		}).setCache(ACache.get(getActivity())).setSaveTime(18000).start();

	}

	/**
	 * 获取练伴列表
	 */
	protected void getCocahList() {
		// Each call refreshes the token and sends the shared request with 10 rows for the current
		// pageNum; the answer's rows are appended to mAdapter.
		Coach mCoachApi = HttpManager.getInstance()
				.NewApi(Coach.class);
		mGetListRequest.setToken(myApplication.getToken());
		mGetListRequest.setSize(10);
		mGetListRequest.setPage(pageNum);
		mCoachApi.GetPartnerList(mGetListRequest).setResponse(new HttpResult.Response<GetListResponse>() {
					@Override
					public void onSuccess(GetListResponse obj) {
						if (obj.getCode() == 200) {
							// A page 1 answer replaces the rows: an answer to an earlier request (sent before a fix
							// or a filter change cleared the list) must not stay in front of the new one.
							if (obj.getPage() == 1) mAdapter.clear();
							// 存进来
							Coachesitem = obj.getCoaches();
							// 添加了
							if (null != Coachesitem && !Coachesitem.isEmpty()) {
								mAdapter.addAll(Coachesitem);
							}
							mEmptyView.setVisibility(View.GONE);
							// Limits later pull-ups; for example, a page count of 3 lets pageNum
							// reach 3, after which a pull-up only shows the last-page toast.
							TotalPageNum = obj.getPageCount();
							// 通知适配器数据发生变化
							mAdapter.notifyDataSetChanged();
							// Ends the refresh animation once the new rows are in.
							myHandler.sendEmptyMessage(1);
						} else {
							ToastUtils.showLongToast(obj.getMessage());
							// The page was not loaded: the next pull asks for it again.
							if (pageNum > 1) pageNum--;
							myHandler.sendEmptyMessage(1);
						}
					}
		
					@Override
					public void onFail(int arg0, String arg1) {
						Log.e("NetApi Error", arg1);
						// On a network failure the page counter steps back in the same way, so the
						// next pull-up asks for the same page again.
						if (pageNum > 1) pageNum--;
						myHandler.sendEmptyMessage(1);
					}
				}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_right_button:
			// The popup gets the shared request and reports the user's choice back through change.
			SearchPopWindow searchpopwindow = new SearchPopWindow(getActivity());
			searchpopwindow.setRequest(mGetListRequest);
			searchpopwindow.isCoach(false);
			searchpopwindow.setSearchListener(this);
			searchpopwindow.showPopupWindow(title_right_button);
			break;
		case R.id.title_location:
		case R.id.location_text:
			LocationPopWindow locationpopwindow = new LocationPopWindow(getActivity());
			locationpopwindow.showPopupWindow(navbar);
			break;
		case R.id.title_road:
		case R.id.road_text:
			Intent intent = new Intent(getActivity(), MapActivity.class);
			// The map is opened at 0, 0, and its pick comes back in onActivityResult under request
			// code 1000.
			intent.putExtra("latx", 0f);
			intent.putExtra("laty", 0f);
			startActivityForResult(intent, 1000);
			break;
		}
	}

	@Override
	public void change(GetListRequest request) {
		mAdapter.clear();
		pageNum = 1;
		mGetListRequest.setSortByAddress(request.isSortByAddress());
		mGetListRequest.setSortByTeaching(request.isSortByTeaching());
		mGetListRequest.setSortByFocus(request.isSortByFocus());
		mGetListRequest.setSortByYoung(request.isSortByYoung());
		mGetListRequest.setSortByEld(request.isSortByEld());
		mGetListRequest.setSortByHigh(request.isSortByHigh());
		mGetListRequest.setSortByLow(request.isSortByLow());
		mGetListRequest.setGender(request.getGender());
		getCocahList();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data, nothing changes.
		if (data == null) {
			return;
		}
		if (requestCode == 1000) {
			// Updates are stopped so that a later fix does not replace the picked point.
			myApplication.locationService.stop();
			latx1 = data.getFloatExtra("latx", 0f);
			laty1 = data.getFloatExtra("laty", 0f);
			address1 = data.getStringExtra("address");
			road_text.setText(address1);
			mGetListRequest.setLatitude(latx1);
			mGetListRequest.setLongitude(laty1);
			mAdapter.clear();
			pageNum = 1;
			getCocahList();
		}
	}

	/**
	 * 紧接着初始化适配器
	 */
	@Override
	protected void initData() {
		super.initData();
		mAdapter = new QuickAdapter<Coachesitem>(getActivity(),
				R.layout.item_traininglist) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					final Coachesitem item) {

				ImageUtils.loadImage(helper.getView(R.id.headimg), item.getHead());
				helper.setText(R.id.name, item.getName());

				helper.setText(R.id.length, item.getDistance());
				helper.setText(R.id.class_pay, item.getPrice());
				helper.setText(R.id.addr, item.getAddress());
				helper.setText(R.id.age, item.getTeachAge());
				// Rows are recycled, so the medal is set for each item.
				helper.getView(R.id.medal).setVisibility(item.isIsRecommend() ? View.VISIBLE : View.GONE);
			}

		};
		// 设置适配器
		mDisplay.setAdapter(mAdapter);
		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
				mAdapter.getData();
				// The list counts one header row before the adapter's rows, so adapter item
				// position - 1 is the one tapped; its id is sent to CoachDetailActivity as a
				// string, with the type training.
				intent.putExtra("id", mAdapter.getItem(position - 1).getId() + "");
				intent.putExtra("type", "training");
				startActivity(intent);
			}
		});
	
	}

	/**
	 * Pages come straight from mAdViews: each ImageView is added to the container and returned as
	 * its own key, which isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(mAdViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mAdViews.get(position), 0);
			return mAdViews.get(position);
		}

		@Override
		public int getCount() {
			return mAdViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
