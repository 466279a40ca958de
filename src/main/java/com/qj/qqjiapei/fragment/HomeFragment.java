/*
 * Builds the home screen: a title, four share buttons, three shortcut tiles that ask MainActivity
 * to switch to another page, a forum tile and a registration entry that open web or registration
 * screens, and an auto-scrolling advert carousel. getAds requests the adverts with a cache and
 * turns each one into a clickable ImageView stored in mAdViews. MyAdapter serves those views to
 * the ViewPager, and the handler's runnable moves the pager forward on a timer. onDestroy cancels
 * that runnable. A non-null, non-empty vipType in MyApplication is read as "logged in" throughout.
 * getList and getMap turn JSON arrays and objects into plain maps.
 */
package com.qj.qqjiapei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.fz.base.FzHttpReq;
import com.fz.baseview.CirclePageIndicator;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.MainActivity;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.activity.RegisterActivity;
import com.qj.qqjiapei.activity.WebActivity;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.base.sharecomm;
import com.qj.qqjiapei.bean.GetAdRequest;
import com.qj.qqjiapei.bean.GetAdResponse;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.ACache;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.utils.ImageLoaderAdmin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 进入app默认页面Fragment
 */
public class HomeFragment extends BaseFragment {
    private String c_version;
    @ViewInject(id = R.id.title_title)
    private TextView mTitle;
    private FzHttpReq httpReq;
    private FzProgressDialog mDialog;
    private MyApplication myApplication;

    @ViewInject(id = R.id.share_QQ)
    private LinearLayout share_QQ;
    @ViewInject(id = R.id.share_QQZone)
    private LinearLayout share_QQZone;
    @ViewInject(id = R.id.share_Weixin)
    private LinearLayout share_Weixin;
    @ViewInject(id = R.id.share_WeixinTimeline)
    private LinearLayout share_WeixinTimeline;
    @ViewInject(id = R.id.findjl)
    private LinearLayout findjl;
    @ViewInject(id = R.id.findpl)
    private LinearLayout findpl;
    @ViewInject(id = R.id.findexam)
    private LinearLayout findexam;
    @ViewInject(id = R.id.findluntan)
    private LinearLayout findluntan;
    @ViewInject(id = R.id.register)
    private ImageView register;

    @ViewInject(id = R.id.home_pager)
    private ViewPager mPager;
    @ViewInject(id = R.id.home_pagerindicator)
    private CirclePageIndicator mIndicator;

    /**
     * One ImageView per advert, in the order the server returns them. MyAdapter and the carousel
     * runnable both read this list, and getAds rebuilds it after each successful response.
     */
    private ArrayList<ImageView> mAdViews = new ArrayList<ImageView>();
    /**
     * One adapter instance is reused. Each getAds success sets it on the pager again, so the pager
     * picks up the rebuilt list.
     */
    private MyAdapter myadapter = new MyAdapter();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {

        // With a null root, the inflated layout root is returned without being attached to the
        // container.
        return inflater.inflate(R.layout.fragment_first, null);
    }

    public void refreshData() {

    }

    @Override
    protected void initEvent() {

        // Must be assigned before getAds below and before any click handler, because both read the
        // token and vipType from it.
        myApplication = MyApplication.getInstance();
        register.setOnClickListener(this);
        share_QQ.setOnClickListener(this);
        share_QQZone.setOnClickListener(this);
        share_Weixin.setOnClickListener(this);
        share_WeixinTimeline.setOnClickListener(this);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("首页");

        getAds();

    }

    @Override
    protected void initView(View view) {
        findjl.setOnClickListener(this);
        findpl.setOnClickListener(this);
        findexam.setOnClickListener(this);
        findluntan.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The cast assumes the host is MainActivity. Any other host throws ClassCastException on
        // every click, not only the tile clicks.
        MainActivity parentActivity = (MainActivity) getActivity();

        switch (v.getId()) {
            // Each share button passes its own code to sharecomm.GetShare: 1 for share_QQ, 2 for
            // share_QQZone, 3 for share_Weixin and 4 for share_WeixinTimeline.
            case R.id.share_QQ:
                sharecomm shareqq = new sharecomm(getActivity(), getActivity());
                shareqq.GetShare(1);
                break;
            case R.id.share_QQZone:
                sharecomm sharez = new sharecomm(getActivity(), getActivity());
                sharez.GetShare(2);
                break;
            case R.id.share_Weixin:
                sharecomm sharew = new sharecomm(getActivity(), getActivity());
                sharew.GetShare(3);
                break;
            case R.id.share_WeixinTimeline:
                sharecomm sharewt = new sharecomm(getActivity(), getActivity());
                sharewt.GetShare(4);
                break;
            case R.id.findjl:
                // The shortcut tiles map to switF pages 1, 2 and 3 in the order findjl, findpl,
                // findexam.
                parentActivity.switF(1);
                break;
            case R.id.findpl:
                parentActivity.switF(2);
                break;
            case R.id.findexam:
                parentActivity.switF(3);
                break;
            case R.id.findluntan:// 论坛
                Intent intent = new Intent(getActivity(), WebActivity.class);
                String url = "https://open.drivingapp.example/bbs";
                // A logged-in user gets the session token appended as a "token" query parameter.
                // Everyone else gets the bare forum address.
                if (myApplication.getvipType() != null
                        && !myApplication.getvipType().equals("")) {
                    url += "?token=" + myApplication.getToken();
                } else {
                    url = "https://open.drivingapp.example/bbs";
                }
                intent.putExtra("url", url);
                intent.putExtra("title", "平台论坛");
                startActivity(intent);

                break;
            case R.id.register:

                // Same logged-in test as the forum tile. An account that already has a vipType
                // only sees a toast and never reaches RegisterActivity.
                if (myApplication.getvipType() != null
                        && !myApplication.getvipType().equals("")) {
                    ToastUtils.showLongToast("您已成为平台教练，请进入“我的”-“个人资料”完善信息！");
                } else {
                    // The intent variable was declared in the forum case. All switch cases share
                    // one scope, so here it is assigned rather than declared again.
                    intent = new Intent(getActivity(), RegisterActivity.class);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * @Description 获取活动广告图片
     */
    private void getAds() {
        // Builds the advert request with the current token. The chained call also stores the
        // response in ACache with a save time of 5 * 3600 = 18000 before starting it.
        Member mMember = HttpManager.getInstance().NewApi(Member.class);
        GetAdRequest mGetAdRequest = new GetAdRequest();
        mGetAdRequest.setToken(myApplication.getToken());
        mMember.GetAd(mGetAdRequest).setResponse(new HttpResult.Response<GetAdResponse>() {
            @Override
            public void onSuccess(GetAdResponse obj) {
                Log.e("NetApi BaseResponse", obj.toString() + "");
                if (obj.getCode() == 200) {
                    // Clearing first makes a repeated call replace the adverts instead of
                    // appending a second copy.
                    if (mAdViews.size() != 0) {
                        mAdViews.clear();
                    }
                    try {
                        for (int i = 0; i < obj.getContent().size(); i++) {
                            // The root of item_imagead must be an ImageView. If it is not, the
                            // cast throws, the empty catch below swallows it, and the pager is
                            // left without the new adapter.
                            final ImageView imgview = (ImageView) LayoutInflater.from(getActivity())
                                    .inflate(R.layout.item_imagead, null);
                            ImageLoaderAdmin.getInstance().displayImage(obj.getContent().get(i).getImageUrl(), imgview);
                            // Copied into a final local so that each click listener keeps the URL
                            // of its own advert.
                            final String url = obj.getContent().get(i).getGotoUrl();

                            imgview.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), WebActivity.class);
                                    // The token is always appended with "?token=", whatever the
                                    // advert URL already contains.
                                    intent.putExtra("url", url + "?token=" + myApplication.getToken());
                                    intent.putExtra("title", "活动");
                                    startActivity(intent);
                                }
                            });
                            mAdViews.add(imgview);
                        }

                        // The adapter is attached only after the list is filled, so getCount sees
                        // the full advert count.
                        mPager.setAdapter(myadapter);
                        mIndicator.setViewPager(mPager);
                        mIndicator.requestLayout();

                        // Removing before posting keeps a single timer running when getAds
                        // succeeds more than once. The first advance comes after 5 s, and the
                        // runnable then reposts itself every 4 s.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 5 * 1000);
                    } catch (Exception e) {
                    }

                } else {
                    ToastUtils.showLongToast(obj.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e("NetApi Error", msg);
            }
        }).setCache(ACache.get(getActivity())).setSaveTime(5 * 3600).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the carousel so the runnable no longer moves the pager once the fragment is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Each page is the advert view itself, so instantiateItem returns that view as the page key
     * and isViewFromObject compares by identity.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mAdViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Adds the view at child index 0 and returns the same view, which destroyItem later
            // removes by position.
            container.addView(mAdViews.get(position), 0);
            return mAdViews.get(position);
        }

        @Override
        public int getCount() {
            return mAdViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Created in a field initializer, so it runs on the Looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With no adverts the runnable does not repost, so the carousel stops until getAds
            // schedules it again.
            if (mAdViews == null || mAdViews.size() <= 0) {
            } else {
                // Wraps around at the end. With 3 adverts and current item 2, (2 + 1) % 3 = 0
                // scrolls back to the first.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mAdViews.size(), true);
                handler.postDelayed(this, 4 * 1000);
            }
        }
    };

    /**
     * Converts each element with getMap. An element that is not an object is skipped after its
     * stack trace is printed.
     */
    public List<Map<String, Object>> getList(JSONArray jsa) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < jsa.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsa.getJSONObject(i);
                list.add(getMap(jsonObject.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * 得到map集合
     */
    @Override
    public Map<String, Object> getMap(String jsonString) {
        // Copies only the top-level keys. Nested objects and arrays stay as JSONObject and
        // JSONArray values, and invalid JSON leads to a printed stack trace and a null return.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            try {
                // Rethrowing into the inner catch only prints the trace. Control then falls
                // through to return null.
                throw e;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

}
