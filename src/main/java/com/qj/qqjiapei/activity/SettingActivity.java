/*
 * Shows the settings menu with entries for sharing, an about page and exit. The exit row and its
 * two divider lines are hidden when MyApplication holds no vip type, a value that a successful
 * login stores. Tapping exit clears that type and leaves through the base class back handler.
 */
package com.qj.qqjiapei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.view.CustomTextView;

/**
 * @Description: 设置
 */
public class SettingActivity extends BaseActivity {

	@ViewInject(id = R.id.share_pod)
	private RelativeLayout share_pod;

	@ViewInject(id = R.id.exit_kuan)
	private RelativeLayout exit_kuan;
	@ViewInject(id = R.id.exit_line)
	private View exit_line;
	@ViewInject(id = R.id.exit_line2)
	private View exit_line2;
	@ViewInject(id = R.id.exit)
	private TextView exit;

	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;

	@ViewInject(id = R.id.title_title)
	private TextView road_text;

	private MyApplication myApplication;
	@ViewInject(id = R.id.about)
	private RelativeLayout about;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		road_text.setVisibility(View.VISIBLE);
		road_text.setText("设置");
		exit.setOnClickListener(this);
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
		share_pod.setOnClickListener(this);
		about.setOnClickListener(this);
	}

	@Override
	protected void initEvent() {
		myApplication = MyApplication.getInstance();
		// Null and an empty string are treated alike: either one hides the exit row and both
		// divider lines.
		if (myApplication.getvipType() == null
				|| myApplication.getvipType().equals("")) {
			exit_kuan.setVisibility(View.GONE);
			exit_line.setVisibility(View.GONE);
			exit_line2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_pod:
			Intent mIntent = new Intent(SettingActivity.this, ShareActivity.class);
			startActivity(mIntent);
			break;
		case R.id.about:
			 // This reuses the mIntent declared in the share_pod case, because all cases of a
			 // switch share one scope.
			 mIntent = new Intent(this, WebActivity.class);
			mIntent.putExtra("title", "关于示例应用");
			mIntent.putExtra("url",
					"http://web.coachapp.example//home/contactus");
			startActivity(mIntent);
			break;
		case R.id.exit:
			// With the type cleared, the next SettingActivity hides its exit row until a later
			// sign-in sets the type again.
			MyApplication.getInstance().setvipType(null);
			super.backPressed(null);
			break;

		default:
			break;
		}
	}

}
