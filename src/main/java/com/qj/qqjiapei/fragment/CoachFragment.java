/*
 * Shows a paged, pull-to-refresh list of coaches under a rotating ad banner, with a title bar for
 * location, road and search. Every list load goes through getCocahList, which sends the shared
 * mGetListRequest with the current pageNum. A location fix, a point picked on the map, or a search
 * change each rewrite that request, clear the rows, reset to page 1 and reload. The location
 * listener is attached in onStart and detached after its first usable fix and in onDestroy. The
 * banner rotation runnable is removed on destroy.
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

public class CoachFragment extends BaseFragment implements
		SearchPopWindow.SearchChangListener {

	
	@ViewInject(id = R.id.navbar)
	private RelativeLayout navbar;
	@ViewInject(id = R.id.title_title)
	private TextView mTitle;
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
	@ViewInject(id = R.id.rl_top)
	private RelativeLayout rl_top;

	@ViewInject(id = R.id.home_pager)
	private ViewPager mPager;
	private ArrayList<ImageView> mAdViews = new ArrayList<ImageView>();
	@ViewInject(id = R.id.home_pagerindicator)
	private CirclePageIndicator mIndicator;

	@ViewInject(id = R.id.listview)
	private PullToRefreshListView mDisplay;

	private QuickAdapter<Coachesitem> mAdapter;
	private FzProgressDialog mDialog;
	private FzHttpReq httpReq;
	/**
	 * Holds only the coaches of the latest answer; the rows on screen live in mAdapter.
	 */
	private List<Coachesitem> Coachesitem = new ArrayList<Coachesitem>();
	private MyAdapter myadapter = new MyAdapter();
	/**
	 * One request object is reused by every load, so filters, coordinates and the page set on it
	 * persist between calls.
	 */
	private GetListRequest mGetListRequest = new GetListRequest();
	private MyApplication myApplication;
	/**
	 * 1-based page to request next. TotalPageNum comes from the server and stays 0 until the first
	 * answer, so a pull-up before then is treated as the last page.
	 */
	private int pageNum = 1;
	private int TotalPageNum = 0;// 总页数

	@ViewInject(id = R.id.emptyview)
	private EmptyView mEmptyView;

	/**
	 * Reacts only to GPS, network or offline fixes; any other type is ignored and the service
	 * keeps running until a usable one arrives.
	 */
	public BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeOffLineLocation) {
					road_text.setText(location.getStreet());
					// Stopping here, and detaching in clear() below, means only the first usable
					// fix reloads the list.
					myApplication.locationService.stop();
					// latx1 holds latitude and laty1 holds longitude, the same pairing used for
					// the map result.
					latx1 = (float)location.getLatitude();
					laty1 = (float)location.getLongitude();
					mGetListRequest.setLatitude(latx1);
					mGetListRequest.setLongitude(laty1);
					mGetListRequest.setSortByAddress(true);
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
					pageNum=1;
					getCocahList();
					clear();
				}
			}
		}
	};

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myApplication = MyApplication.getInstance();
		// Location is started before the view exists; the listener itself is attached in onStart.
		myApplication.locationService.start();
		mGetListRequest.setSortByAddress(true);
		return inflater.inflate(R.layout.fragment_coach, null);
	}

	@Override
	protected void initEvent() {
		mDisplay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				rl_top.setVisibility(View.VISIBLE);
				mAdapter.clear();
				pageNum=1;
				getCocahList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				rl_top.setVisibility(View.GONE);

				// 判断分页
				if(pageNum>=TotalPageNum){
					myHandler.sendEmptyMessage(1);
					ToastUtils.showLongToast("已经是最后一页了");
				}else{
					pageNum++;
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
		// mAdapter may still be null here, so only an existing adapter is cleared.
		if(mAdapter!=null)
		{
			mAdapter.clear();
		}
		pageNum=1;
		getAds();
		getCocahList();
	}

	/**
	 * Any message ends the pull-to-refresh animation. Message 1 is sent after each list answer,
	 * success or failure, and when the last page is reached.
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
		};
	};
	public void clear()
	{
		// Called after a fix has been used, so later fixes no longer reach this fragment.
		myApplication.detach(mListener);
		myApplication.locationService.stop();
	}

	@Override
	public void onDestroy() {
		// Stops the banner loop so it no longer posts to the pager once the fragment is destroyed.
		handler.removeCallbacks(runnable);
		myApplication.detach(mListener);
		super.onDestroy();
	}
	@Override
	public void onStart() {
		super.onStart();
		myApplication.attach(mListener);
	}
	private void getAds() {
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		GetAdRequest mGetAdRequest = new GetAdRequest();
		mGetAdRequest.setToken(myApplication.getToken());
		mMember.GetAd(mGetAdRequest).setResponse(new HttpResult.Response<GetAdResponse>() {

			@SuppressLint("InflateParams")
			@Override
			public void onSuccess(final GetAdResponse obj) {
				if (obj.getCode() == 200) {
					// Old banner views are dropped so a later answer rebuilds the pages instead of
					// appending to them.
					if (mAdViews.size() != 0) {
						mAdViews.clear();
					}
					try {
						for (int i = 0; i < obj.getContent()
								.size(); i++) {
							ImageView imgview = (ImageView) LayoutInflater
									.from(getActivity()).inflate(
											R.layout.item_imagead, null);
							ImageLoaderAdmin.getInstance().displayImage(obj.getContent()
									.get(i).getImageUrl(), imgview);
							// Captured per ad so each banner opens its own link; the token is
							// appended as a query parameter when the banner is clicked.
							final String url = obj.getContent()
									.get(i).getGotoUrl();
							imgview.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), WebActivity.class);
									intent.putExtra("url", url+"?token="+myApplication.getToken());
									intent.putExtra("title", "活动");
									startActivity(intent);
								}
							});
							mAdViews.add(imgview);
						}
						mPager.setAdapter(myadapter);
						mIndicator.setViewPager(mPager);
						mIndicator.requestLayout();
						// Removing the pending callback first keeps a single rotation loop even if
						// ads load more than once.
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, 4000);
					} catch (Exception e) {
					}
				} else
					ToastUtils.showLongToast(obj.getMessage());
			}

			@Override
			public void onFail(int code, String msg) {
				Log.e("NetApi Error", msg);
			}
		}).setCache(ACache.get(getActivity())).setSaveTime(18*1000)
		.start();
		

	}

	/**
	 * Each page is the ImageView at that index in mAdViews, and the object returned for a page is
	 * the view itself, which is why isViewFromObject compares identity.
	 */
	private class MyAdapter extends PagerAdapter {

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mAdViews.get(position));

		}

		/**
		 * 这个方法来决定显示哪个界面
		 */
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

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (mAdViews != null && mAdViews.size() > 0) {
				// Advances one page and wraps around: with 3 ads, item 2 goes to (2 + 1) % 3 = 0.
				// The runnable reposts itself only while there are ads.
				mPager.setCurrentItem(
						(mPager.getCurrentItem() + 1) % mAdViews.size(), true);
				handler.postDelayed(this, 4000);
			}
		}
	};

	protected void getCocahList() {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		mGetListRequest.setToken(myApplication.getToken());
		// Ten coaches per page.
		mGetListRequest.setSize(10);
		mGetListRequest.setPage(pageNum);
		mCoach.GetList(mGetListRequest).setResponse(
				new HttpResult.Response<GetListResponse>() {

					@Override
					public void onSuccess(GetListResponse obj) {
						// 根据接口的Success和Fail向外部分发数据和错误
						if (obj.getCode() == 200) {
							// A page 1 answer replaces the rows: an answer to an earlier request (sent before a fix
							// or a filter change cleared the list) must not stay in front of the new one.
							if (obj.getPage() == 1) mAdapter.clear();
							Coachesitem = obj.getCoaches();
							if (Coachesitem!=null&&!Coachesitem.isEmpty()) {
								mAdapter.addAll(Coachesitem);
							}
							mEmptyView.setVisibility(View.GONE);
							// The page count from each success bounds the next pull-up.
							TotalPageNum=obj.getPageCount();
							mAdapter.notifyDataSetChanged();
							myHandler.sendEmptyMessage(1);
						} else {
							ToastUtils.showLongToast(obj.getMessage());
							// The page was not loaded: the next pull asks for it again.
							if (pageNum > 1) pageNum--;
							myHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg);
						// A failed request for page 3 sets pageNum back to 2, so the next pull-up
						// asks for page 3 again; page 1 is never lowered.
						if (pageNum > 1) pageNum--;
						myHandler.sendEmptyMessage(1);
					}
				}).start();
	}
	
	@Override
	protected void initData() {
		super.initData();

		// Binds one coach per row. The head image, name, distance, course, price and address are
		// filled in, and a medal is shown only for recommended coaches.
		mAdapter = new QuickAdapter<Coachesitem>(getActivity(),
				R.layout.item_cocahlist) {
			@Override
			protected void convert(BaseAdapterHelper helper, Coachesitem item) {

				ImageUtils.loadImage(
								helper.getView(R.id.headimg),
								item.getHead());
				helper.setText(R.id.name, item.getName());
				helper.setText(R.id.length, item.getDistance());
				helper.setText(R.id.class_type, item.getCourse());
				helper.setText(R.id.class_pay, item.getPrice());
				helper.setText(R.id.addr, item.getAddress());

				if(item.isIsRecommend()){
					helper.getView(R.id.medal).setVisibility(View.VISIBLE);
				}else{
					helper.getView(R.id.medal).setVisibility(View.GONE);
				}
				// All three label views are hidden first so a recycled row does not keep a
				// previous coach's labels.
				helper.getView(R.id.look).setVisibility(View.GONE);
				helper.getView(R.id.say).setVisibility(View.GONE);
				helper.getView(R.id.say2).setVisibility(View.GONE);
				// Labels map by index to look, say and say2. Blank labels stay hidden, and any
				// label past the third is ignored.
				for (int i = 0; i < item.getLabels().length; i++) {
					if (!"".equals(item.getLabels()[i].trim())) {
						switch (i) {
						case 0:
							helper.getView(R.id.look).setVisibility(View.VISIBLE);
							helper.setText(R.id.look, item.getLabels()[0]);
							break;
						case 1:
							helper.getView(R.id.say).setVisibility(View.VISIBLE);
							helper.setText(R.id.say,item.getLabels()[1]);
							break;
						case 2:
							helper.getView(R.id.say2).setVisibility(View.VISIBLE);
							helper.setText(R.id.say2,item.getLabels()[2]);
							break;
						default:
							break;
						}
					}
				}
			}
		};
		mDisplay.setAdapter(mAdapter);
		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(getActivity(),CoachDetailActivity.class);
				mAdapter.getData();
				// The click position is one ahead of the adapter index, so position 1 opens the
				// first coach; the id is passed as a string.
				intent.putExtra("id", ""+mAdapter.getItem(position-1).getId());
				intent.putExtra("type","coach");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_button:
			SearchPopWindow searchpopwindow = new SearchPopWindow(getActivity());
			// The pop window gets the shared request to show the current filters, and its choice
			// comes back through change().
			searchpopwindow.setRequest(mGetListRequest);
			searchpopwindow.isCoach(true);
			searchpopwindow.setSearchListener(this);
			searchpopwindow.showPopupWindow(title_right_button);
			break;

		case R.id.location_text:
		case R.id.title_location:
			LocationPopWindow locationpopwindow = new LocationPopWindow(getActivity());
			locationpopwindow.showPopupWindow(navbar);
			break;
		case R.id.road_text:
		case R.id.title_road:
			Intent intent = new Intent(getActivity(), MapActivity.class);
			// The map opens at 0,0 and reports the chosen point under request code 1000, which
			// onActivityResult handles.
			intent.putExtra("latx", 0.0f);
			intent.putExtra("laty", 0.0f);
			startActivityForResult(intent, 1000);
			break;
		}
	}
	@Override
	public void change(GetListRequest request) {
		mAdapter.clear();
		pageNum = 1;
		// Copied field by field, so the coordinates and token already on the shared request stay
		// as they are.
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

	private float latx1;
	private float laty1;
	private String address1;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data intent changes nothing.
		if (data !=null) {
			switch (requestCode) {
			case 1000:
				// Location is stopped so no later fix replaces the point chosen on the map.
				myApplication.locationService.stop();
				latx1 = data.getFloatExtra("latx", 0);
				laty1 = data.getFloatExtra("laty", 0);
				address1= data.getStringExtra("address");
				road_text.setText(address1);
				mGetListRequest.setLatitude(latx1);
				mGetListRequest.setLongitude(laty1);
				mAdapter.clear();
				pageNum=1;
				getCocahList();
				break;
			}
		}
	}
}
