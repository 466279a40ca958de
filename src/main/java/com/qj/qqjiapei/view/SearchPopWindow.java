/*
 * A filter panel shown as a drop-down PopupWindow. The constructor inflates the layout and binds
 * the widgets, and its radio listeners write gender and sort flags into the shared request as soon
 * as a button changes. setRequest swaps in the caller's request and reflects it in the widgets,
 * and isCoach hides the rows that do not apply. A click on the confirm view runs getValue to copy
 * the checkbox states into the request, passes that same object to the listener and dismisses the
 * panel. Call setRequest before showing, so that edits land in the caller's object.
 */
package com.qj.qqjiapei.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetListRequest;

public class SearchPopWindow extends PopupWindow implements View.OnClickListener{
	private View conentView;
	private MyApplication myApplication;
	private TextView search_confim,mTitle;
	private  RadioGroup mSex;
	private RadioButton mmale,mfemale,msex_all;
	private RelativeLayout LayoutJG,LayoutJL,LayoutPL,LayoutJX;
	
	private RadioGroup mPrice;
	
	private RadioButton mPriceAsc,mPriceDesc;
	
	private CheckBox mJLdistance,mPLdistance,mJXdistance,mGZ;
	private  CheckBox mDriver;
	private RadioGroup mAge;
	
	private RadioButton mAgeAsc,mAgeDesc;
	/**
	 * Takes an Activity rather than a plain Context because it reads the display size through the
	 * Activity's window manager.
	 */
	public SearchPopWindow(final Activity context) {
  
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popwindow_search, null);
        myApplication=MyApplication.getInstance();
        search_confim=(TextView) conentView.findViewById(R.id.search_confim);
        mTitle=(TextView) conentView.findViewById(R.id.text_location);
        mSex=(RadioGroup) conentView.findViewById(R.id.sex2);
        mmale=(RadioButton) conentView.findViewById(R.id.male);
        mfemale=(RadioButton) conentView.findViewById(R.id.female);
        msex_all=(RadioButton) conentView.findViewById(R.id.sex_all);
        LayoutJG=(RelativeLayout) conentView.findViewById(R.id.jgLayout);
        mPrice=(RadioGroup) conentView.findViewById(R.id.price2);
        mPriceAsc=(RadioButton) conentView.findViewById(R.id.price_asc);
        mPriceDesc=(RadioButton) conentView.findViewById(R.id.price_desc);
        LayoutJL=(RelativeLayout) conentView.findViewById(R.id.jlLayout);
        mJLdistance=(CheckBox) conentView.findViewById(R.id.jldistance);
        LayoutPL=(RelativeLayout) conentView.findViewById(R.id.plLayout);
        mPLdistance=(CheckBox) conentView.findViewById(R.id.pldistance);
        
        LayoutJX=(RelativeLayout) conentView.findViewById(R.id.jxLayout);
        mJXdistance=(CheckBox) conentView.findViewById(R.id.jxdistance);
        mGZ=(CheckBox) conentView.findViewById(R.id.gz);
        mDriver=(CheckBox) conentView.findViewById(R.id.driverck);
        mAge=(RadioGroup) conentView.findViewById(R.id.ageck);
        mAgeAsc=(RadioButton) conentView.findViewById(R.id.age_asc);
        mAgeDesc=(RadioButton) conentView.findViewById(R.id.age_desc);
        
        // The JX row starts hidden; isCoach only hides rows and never shows one, so a hidden row
        // stays hidden for the life of this instance.
        LayoutJX.setVisibility(View.GONE);
        mSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The male button gives the male string and the female button the female string.
				// Any other id, including the "all" button, gives an empty string, which
				// setRequest maps back to msex_all.
				if (checkedId==mmale.getId()) {
					request.setGender("男");
				}else if (checkedId==mfemale.getId()) {
					request.setGender("女");
				}else {
					request.setGender("");
				}
				
			}
		});
        mPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both flags are cleared before one is set, so this listener never leaves both
				// price flags true; with no button checked both stay false.
				request.setSortByLow(false);
				request.setSortByHigh(false);
				if (checkedId==mPriceAsc.getId()) {
					request.setSortByLow(true);//从低到高
				}else if (checkedId==mPriceDesc.getId()) {
					request.setSortByHigh(true);
				}
			}
		});
        mAge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Same clear-then-set pattern as the price group, here for the two age flags.
				request.setSortByYoung(false);
				request.setSortByEld(false);
				if (checkedId==mAgeAsc.getId()) {
					request.setSortByYoung(true);
				}else if (checkedId==mAgeDesc.getId()) {
					request.setSortByEld(true);
				}
			}
		});
        
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w );
        this.setHeight(h-420);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable with a background drawable lets a touch outside the
        // window dismiss it.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // Routes confirm clicks to onClick in this class.
        search_confim.setOnClickListener(this);
        
    }
	/**
	 * Listeners registered in the constructor write into this field, so it must exist before any
	 * radio change; setRequest replaces it with the caller's object, and later edits then go
	 * straight into that object.
	 */
	private  GetListRequest request=new GetListRequest();
	/**
	 * A null argument is ignored and the current request is kept. Checking a button fires the
	 * group listeners above, which write back into req. For example, if req has both sortByHigh
	 * and sortByLow true, checking mPriceDesc clears both and sets high, so the low test below
	 * sees false and only high survives. Age works the same way, so young wins over eld.
	 */
	public void setRequest(GetListRequest req)
	{
		if (req!=null) {
			request=req;
			// A null gender leaves the radios untouched, while an unrecognised value unchecks all
			// three.
			if (req.getGender()!=null) {
				if (req.getGender().equals("男")) {
					mmale.setChecked(true);
				}else if (req.getGender().equals("女")) {
					mfemale.setChecked(true);
				}else if (req.getGender().equals("")) {
					msex_all.setChecked(true);
				}else {
					mmale.setChecked(false);
					mfemale.setChecked(false);
					msex_all.setChecked(false);
				}
			}
			
			
			// One flag drives both distance boxes, because isCoach leaves only one of their rows
			// visible in either mode.
			if (req.isSortByAddress()) {
				mJLdistance.setChecked(true);
				mPLdistance.setChecked(true);
			}else {
				mJLdistance.setChecked(false);
				mPLdistance.setChecked(false);
			}
			if (req.isSortByTeaching()) { 
				mJXdistance.setChecked(true);
			}else {
				mJXdistance.setChecked(false);
			} 
			if (req.isSortByFocus()) {
				mGZ.setChecked(true);
			}else {
				mGZ.setChecked(false);
			}
			if (req.isSortByTeaching()) {
				mDriver.setChecked(true);
			}else {
				mDriver.setChecked(false);
			}
			if (req.isSortByYoung()) {
				mAgeAsc.setChecked(true);
			}else {
				mAgeAsc.setChecked(false);
			}
			if (req.isSortByEld()) {
				mAgeDesc.setChecked(true);
			}else {
				mAgeDesc.setChecked(false);
			}
			if (req.isSortByHigh()) {
				mPriceDesc.setChecked(true);
			}else {
				mPriceDesc.setChecked(false);
			}
			if (req.isSortByLow()) {
				mPriceAsc.setChecked(true);
			}else {
				mPriceAsc.setChecked(false);
			}
		}
		
	}
	/**
	 * Writes the checkbox and radio state back into request before it is handed to the listener.
	 */
	private void getValue(){
		// Only visible rows are read. In coach mode the PL row is gone, so JL's box decides;
		// otherwise JL is gone and PL decides. If isCoach was never called, both are written and
		// PL, written last, wins.
		if (LayoutJL.getVisibility()!=View.GONE) {
			request.setSortByAddress(mJLdistance.isChecked());
		}
		if (LayoutPL.getVisibility()!=View.GONE) {
			request.setSortByAddress(mPLdistance.isChecked());
		}

		// Both boxes write the same flag, and mDriver is written last, so its state is the one
		// stored.
		request.setSortByTeaching(mJXdistance.isChecked());
		request.setSortByTeaching(mDriver
				.isChecked());
		request.setSortByFocus(mGZ.isChecked());
		request.setSortByYoung(mAgeAsc.isChecked());
		request.setSortByEld(mAgeDesc.isChecked());
		request.setSortByHigh(mPriceDesc.isChecked());
		request.setSortByLow(mPriceAsc.isChecked());
	}
	/**
	 * Call once before showing. Coach mode hides the PL and JG rows; the other mode hides the JL
	 * and JX rows and sets the matching title text.
	 */
	public void isCoach(boolean iscoach)
	{
		if (iscoach) {
			LayoutPL.setVisibility(View.GONE);
			LayoutJG.setVisibility(View.GONE);
			mTitle.setText("想找到你满意的教练请将条件填写更详细");
		}else {
			LayoutJL.setVisibility(View.GONE);
			LayoutJX.setVisibility(View.GONE);
			mTitle.setText("想找到你满意的陪练请将条件填写更详细");
		}
	}
    /**
     * 显示popupWindow
     * 
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Toggles between show and dismiss. The x offset is half the parent's layout-params width,
        // so a 200 px width gives a 100 px offset and 18 px down.
        if (!this.isShowing()) {
        	this.showAsDropDown(parent,parent.getLayoutParams().width/2, 18);
        } else {
            this.dismiss();
        }
    }
	/**
	 * May stay null; onClick then only reads the values and dismisses.
	 */
	private SearchChangListener listener;
    public interface SearchChangListener {
		public void change(GetListRequest request);
	}
	public void setSearchListener(SearchChangListener listener){
		this.listener=listener;
	}
	@Override
	public void onClick(View v) {
		// The listener receives the same object that was passed to setRequest, so the caller's
		// request has already been changed in place.
		getValue();
		if (listener!=null) {
			listener.change(request);
		}
		this.dismiss();
	}

}
