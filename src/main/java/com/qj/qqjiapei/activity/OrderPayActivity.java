/*
 * Shows one reservation and, depending on role and status, lets a student pay for it or comment on
 * it, or shows a coach its status. The reservation id arrives as the "orderid" string extra;
 * getOrderInfo fetches the detail on create and again on every onResume, keeps the reply in
 * detailinfo, and makes visible only the sections that fit. onClick routes taps: the two payment
 * icons set payType, the pay button asks the server for a payment order and hands it to AliPay or
 * WeiPay, and the submit button posts a comment through the Coach API. eva reads detailinfo, so it
 * depends on a detail reply having arrived first.
 */
package com.qj.qqjiapei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetReserveDetailReq;
import com.qj.qqjiapei.bean.GetReserveDetailRsp;
import com.qj.qqjiapei.bean.SetCommetReq;
import com.qj.qqjiapei.bean.SetPayOrderReq;
import com.qj.qqjiapei.bean.SetPayOrderRsp;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.impl.Reserve;
import com.qj.qqjiapei.net.BaseResponse;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.pay.AliPay;
import com.qj.qqjiapei.pay.WeiPay;
import com.qj.qqjiapei.utils.CircleImageView;
import com.qj.qqjiapei.utils.ImageLoaderAdmin;
import com.qj.qqjiapei.view.CustomTextView;

public class OrderPayActivity extends BaseActivity{

	private String orderid;
	
	@ViewInject(id= R.id.title_location)
	private CustomTextView road_back;
	@ViewInject(id= R.id.title_title)
	private TextView road_text;
	
	@ViewInject(id= R.id.classname)
	private TextView classname;
	@ViewInject(id= R.id.classprice)
	private TextView classprice;	
	
	@ViewInject(id= R.id.head_img)
	private CircleImageView head_img;
	@ViewInject(id= R.id.name)
	private TextView name;
	@ViewInject(id= R.id.phone)
	private TextView phone;
	
	@ViewInject(id= R.id.paystatusinfo)
	private LinearLayout paystatusinfo;
	@ViewInject(id= R.id.paystatus)
	private TextView paystatus;
	
	@ViewInject(id= R.id.payinfo)
	private LinearLayout payinfo;
	@ViewInject(id= R.id.conponinfo)
	private LinearLayout conponinfo;
	
	@ViewInject(id= R.id.conponck)
	private ImageView conponck;
	@ViewInject(id= R.id.coponcode)
	private TextView coponcode;
	
	@ViewInject(id= R.id.alipay)
	private ImageView alipay;
	@ViewInject(id= R.id.weipay)
	private ImageView weipay;
	@ViewInject(id= R.id.paybtn)
	private TextView paybtn;
	
	@ViewInject(id= R.id.evainfo)
	private LinearLayout evainfo;
	
	@ViewInject(id= R.id.evainput)
	private LinearLayout evainput;
	@ViewInject(id= R.id.content)
	private EditText content;
	@ViewInject(id= R.id.evasubmit)
	private TextView evasubmit;
	
	@ViewInject(id= R.id.evastate)
	private RelativeLayout evastate;
	
	@ViewInject(id= R.id.cell)
	private ImageView cell;
	
	
	/**
	 * 0 means Alipay and 1 means WeChat ("weixin"); the default is 0, and every detail load resets
	 * it to 0.
	 */
	private int payType = 0;
	/**
	 * Reused for every pay tap; getOrderNo overwrites its token, reservation id and platform
	 * before each request.
	 */
	private SetPayOrderReq payReq = new SetPayOrderReq();
	
	private MyApplication myApplication;
	/**
	 * Last successful detail reply; eva takes the member id for the comment from it.
	 */
	private GetReserveDetailRsp detailinfo;
	
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payorder);

		road_text.setVisibility(View.VISIBLE);
		road_text.setText("支付");
		
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
		

		alipay.setOnClickListener(this);
		weipay.setOnClickListener(this);
		paybtn.setOnClickListener(this);
		
		evasubmit.setOnClickListener(this);
		conponck.setOnClickListener(this);
		
		
		myApplication = MyApplication.getInstance();
		
		orderid = getIntent().getStringExtra("orderid");
		getOrderInfo();
	}


    /**
     * Fetching again on resume makes the shown status catch up after returning from another
     * screen, such as a payment app.
     */
    @Override
	protected void onResume() {
		super.onResume();
		getOrderInfo();
	}
	

	@Override
	public void onClick(android.view.View v) {

		switch (v.getId()) {
		case R.id.alipay: {
			payType = 0;
			alipay.setSelected(true);
			weipay.setSelected(false);
			payReq.setPlatform("alipay");
			}
			break;
		case R.id.weipay: {
			payType = 1;
			weipay.setSelected(true);
			alipay.setSelected(false);
			payReq.setPlatform("weixin");
			}
			break;
			
		case R.id.conponck:
				// Each tap flips the coupon icon's selected state.
				conponck.setSelected(conponck.isSelected() ? false : true);
				break;
				
		case R.id.paybtn:
            getOrderNo();
            break;
            
		case R.id.evasubmit:
            eva();
            break;
            
		default:
			break;
		}

	}	

	
	private void getOrderInfo() {

		// A missing or empty extra stops the request here with a toast instead of sending an empty
		// id.
		if (TextUtils.isEmpty(orderid)) {
			ToastUtils.showLongToast("预定ID不能为空");
			return;
		}
		Reserve mReserve = HttpManager.getInstance().NewApi(Reserve.class);
		GetReserveDetailReq mReq = new GetReserveDetailReq();
		mReq.setToken(myApplication.getToken());
		// Long.parseLong throws NumberFormatException if the extra is not a plain integer.
		mReq.setReserveId(Long.parseLong(orderid));
		mReserve.GetDetail(mReq).setResponse(new HttpResult.Response<GetReserveDetailRsp>() {
			
			@Override
			public void onSuccess(GetReserveDetailRsp response) {

				Log.e("NetApi GetShare", response.toString() + "");
				if (response.getCode() == 200) {
					
					detailinfo = response;
					
					// Putting the selection back on Alipay on each load keeps the icons and
					// payType in step after a resume.
					payType = 0;
					alipay.setSelected(true);
					weipay.setSelected(false);
					
					classname.setText(response.getClassName());
					classprice.setText(response.getClassPrice());
					
					ImageLoaderAdmin.getInstance().displayImage(response.getHead(), head_img);

					name.setText(response.getName());
					phone.setText(response.getCellphone());
					
					// A coach sees only the status line. A student whose statusValue is "waiting"
					// sees the payment and coupon sections and the pay button. Any other status
					// shows the status line plus the comment area, with the input box if comments
					// are allowed and the evastate view if not.
					if (response.isIsCoach()) {
						paystatusinfo.setVisibility(View.VISIBLE);
						paystatus.setText("该预定目前"+response.getStatus());
					}else {
						if( response.getStatusValue().equals( "waiting")){
							payinfo.setVisibility(View.VISIBLE);
							conponinfo.setVisibility(View.VISIBLE);
							
							// With no tickets the coupon check is hidden; otherwise only the first
							// ticket's title is shown.
							if( response.getTickets().isEmpty() ){
								conponck.setVisibility(View.GONE);
							}else{
								coponcode.setText(response.getTickets().get(0).getTitle());
							}
							
							paybtn.setVisibility(View.VISIBLE);
						}else {
							paystatusinfo.setVisibility(View.VISIBLE);
							paystatus.setText("该预定目前"+response.getStatus());
							evainfo.setVisibility(View.VISIBLE);
							if( response.isAllowComment() ){
								evainput.setVisibility(View.VISIBLE);
							}else{
								evastate.setVisibility(View.VISIBLE);
							}
						}
					}
					
				} else {
					ToastUtils.showLongToast(response.getMessage());
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Log.e("NetApi Error", msg);
			}
		}).start();
	}

	
	private void getOrderNo() {
		
		Reserve mReserve = HttpManager.getInstance().NewApi(Reserve.class);
		payReq.setToken(myApplication.getToken());
		payReq.setReserveId(Long.parseLong(orderid));
		// The platform is derived from payType here, so the value onClick put into payReq is
		// replaced.
		payReq.setPlatform(payType == 0 ? "alipay" : "weixin");
		mReserve.SetPayOrder(payReq).setResponse(new HttpResult.Response<SetPayOrderRsp>() {

			@Override
			public void onSuccess(SetPayOrderRsp response) {
				Log.e("NetApi SetPayOrder", response.toString() + "");
				if (response.getCode() == 200) {
					
					// For example, order number A1 with amount 30 gives the title "订单：A1" and the
					// body "订单：A1 金额：30".
					String title = String.format("订单：%s", response.getOrderNum());
					String body = String.format("订单：%s 金额：%s", response.getOrderNum(), response.getAmount());
					
					// payType 0 starts AliPay and 1 starts WeiPay; WeChat needs only the prepay id
					// from the reply.
					if (payType == 0) {
						AliPay pay = new AliPay(OrderPayActivity.this, OrderPayActivity.this);
						// The order number, text and amount come from the server reply.
						pay.pay(response.getOrderNum(), title, body, response.getAmount());
					}
					if (payType == 1) {
						WeiPay pay = new WeiPay(OrderPayActivity.this);
						pay.pay(response.getPrepayId());
					}

				} else {
					ToastUtils.showLongToast(response.getMessage());
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Log.e("NetApi Error", msg);
			}
		}).start();
	}	
	
	
	/**
	 * Sends the typed text with the reservation id and detailinfo's member id; a successful reply
	 * only shows a toast, and the input text is left as it is.
	 */
	private void eva() {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		SetCommetReq CommetReq = new SetCommetReq();		
    	CommetReq.setToken(myApplication.getToken());
    	CommetReq.setReserveId(Long.parseLong(orderid));
    	CommetReq.setMemberId(detailinfo.getMemberId());
    	CommetReq.setContent(content.getText().toString());
		
		mCoach.SetComment(CommetReq).setResponse(new HttpResult.Response<BaseResponse>() {
			
			@Override
			public void onSuccess(BaseResponse response) {
				Log.e("NetApi SetComment", response.toString() + "");
				if (response.getCode() == 200) {
					ToastUtils.showLongToast("评价成功");
				} else {
					ToastUtils.showLongToast(response.getMessage());
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Log.e("NetApi Error", msg);
			}
		}).start();
	}
	
}
