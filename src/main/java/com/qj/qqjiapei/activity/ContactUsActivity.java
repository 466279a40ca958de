/*
 * Shows a static contact screen: it inflates activity_contactus with no window title bar, sets the
 * header text to 联系我们 and makes the back icon visible.
 */
package com.qj.qqjiapei.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.view.CustomTextView;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity {

    @ViewInject(id = R.id.title_location)
    private CustomTextView road_back;
    @ViewInject(id = R.id.title_title)
    private TextView road_text;
   
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        // Must precede setContentView, since window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contactus);
        road_text.setVisibility(View.VISIBLE);
        road_text.setText("联系我们");
        road_back.setVisibility(View.VISIBLE);
        road_back.setBackgroundResource(R.drawable.ic_back);
    }
}
