/*
 * Hosts five tab fragments in one container and shows exactly one of them at a time. The tab
 * widget, the intent's "tab" extra, switF and a pending tabindex all lead into switchFragment.
 * That method hides every fragment it holds and then adds or shows the requested one. The static
 * instance and the isForeground flag let other code reach this activity and see whether it is on
 * screen. GPS is started through the application on each onStart and the location service is
 * stopped on destroy. The back key asks for confirmation before it clears location and finishes.
 */
package com.qj.qqjiapei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.base.FzHttpReq;
import com.fz.baseview.FzTabWidget;
import com.fz.pop.FzDialog;
import com.fz.pop.FzProgressDialog;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.fragment.CoachFragment;
import com.qj.qqjiapei.fragment.ExamFragment;
import com.qj.qqjiapei.fragment.HomeFragment;
import com.qj.qqjiapei.fragment.MineFragment;
import com.qj.qqjiapei.fragment.TrainingFragment;
import com.umeng.socialize.utils.Log;

public class MainActivity extends BaseActivity {

	@ViewInject(id = R.id.widget)
	public FzTabWidget mTabWidget;
	/**
	 * Starts at -1 so the first switchFragment call never matches the current tab and always shows
	 * a fragment.
	 */
	public int currntTab = -1;
	private MyApplication myApplication;

	/**
	 * 前台Fragment
	 */
	private HomeFragment firstFragment;// 主页
	private CoachFragment coachFragment;// 教练
	private TrainingFragment trainingFragment;// 培训
	private ExamFragment examFragment;// 陪考
	private MineFragment mineFragment;// 我的
	private FragmentManager mManager;

	private TextView LocationResult;// 显示定位结果
	private Button startLocation;
	private FzHttpReq httpReq;
	private FzProgressDialog mDialog;
	private Context context;
	private String appdownload;
	private String version;

	/**
	 * True only between onResume and onPause of this activity.
	 */
	public static boolean isForeground = false;
	/**
	 * Another component can set this to request a tab. onResume switches to it once and resets it
	 * to -1, so the request is not applied again on later resumes.
	 */
	public int tabindex = -1;
	private static MainActivity instance;

	/**
	 * Returns null until the first fzOnCreate has run, and again once that activity is destroyed.
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void fzOnCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mManager = getSupportFragmentManager();
		// After a restart the manager has restored the tab fragments; they are taken back by tag so
		// that switchFragment hides them and adds no second copy.
		firstFragment = (HomeFragment) mManager.findFragmentByTag("0");
		coachFragment = (CoachFragment) mManager.findFragmentByTag("1");
		trainingFragment = (TrainingFragment) mManager.findFragmentByTag("2");
		examFragment = (ExamFragment) mManager.findFragmentByTag("3");
		mineFragment = (MineFragment) mManager.findFragmentByTag("4");
		instance = this;
		context = this;
		myApplication = MyApplication.getInstance();

		Intent _intent = getIntent();
		if (_intent != null) {
			// A missing extra falls back to tab 0, the home page.
			int tab = _intent.getIntExtra("tab", 0);
			switchFragment(tab);
		} else {
			switchFragment(0);
		}
	}

	@Override
	public void onDestroy() {
		// Location updates stop here, while the GPS start in onStart runs again each time the
		// activity becomes visible.
		myApplication.locationService.stop();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	};

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// The "mine" fragment exists only after its tab has been shown once. Until then there is
		// nothing to refresh.
		if (mineFragment != null) {
			mineFragment.reSetUserInfo();
		}
		if (tabindex >= 0) {
			switchFragment(tabindex);
			tabindex = -1;
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("--------------------------------Start--------------------------------");
		myApplication.initGps();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void initEvent() {
		mTabWidget
				.setTabSelectionListener(new FzTabWidget.OnTabSelectionChanged() {
					@Override
					public void onTabSelectionChanged(int tabIndex, boolean flag) {
						switchFragment(tabIndex);
					}
				});
	}

	public void switchFragment(int position) {
		FragmentTransaction transaction = mManager.beginTransaction();
		hideFragments(transaction);

		// When position equals currntTab the transaction is never committed, so the hides queued
		// above have no effect and the current tab stays visible.
		if (currntTab != position) {
			currntTab = position;

			// A position outside 0 to 4 matches no case. currntTab still takes that value and the
			// commit applies only the hides, which leaves the container empty.
			switch (currntTab) {
			case 0:
				if (firstFragment == null) {
					firstFragment = new HomeFragment();
					// The tag is the tab index. It matches the findFragmentByTag lookups in
					// fzOnCreate, so a restored fragment is found again after a restart.
					transaction.add(R.id.container, firstFragment, "0");
				}
				transaction.show(firstFragment);
				break;
			case 1:
				if (coachFragment == null) {
					coachFragment = new CoachFragment();
					transaction.add(R.id.container, coachFragment, "1");
				}
				transaction.show(coachFragment);
				break;
			case 2:
				if (trainingFragment == null) {
					trainingFragment = new TrainingFragment();
					transaction.add(R.id.container, trainingFragment, "2");
				}
				transaction.show(trainingFragment);
				break;
			case 3:
				if (examFragment == null) {
					examFragment = new ExamFragment();
					transaction.add(R.id.container, examFragment, "3");
				}
				transaction.show(examFragment);
				break;
			case 4:
				if (mineFragment == null) {
					mineFragment = new MineFragment();
					transaction.add(R.id.container, mineFragment, "4");
				}
				transaction.show(mineFragment);
				break;
			}
			transaction.commit();
			// The message is sent after the commit, each time tab 4 becomes current. The switch
			// above has just guaranteed mineFragment is non-null.
			if (currntTab == 4 && mineFragment != null) {
				mineFragment.handler.sendEmptyMessage(0);
			}
		}
	}

	// 隐藏Fragment
	private void hideFragments(FragmentTransaction transaction) {
		if (firstFragment != null) {
			transaction.hide(firstFragment);
		}
		if (coachFragment != null) {
			transaction.hide(coachFragment);
		}
		if (trainingFragment != null) {
			transaction.hide(trainingFragment);
		}
		if (examFragment != null) {
			transaction.hide(examFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Keeps the widget's selected tab in step when switching from code. If the widget's listener
	 * also fires, the second switchFragment call finds currntTab already equal and does nothing.
	 */
	public void switF(int tab) {
		if (tab != currntTab) {
			mTabWidget.setCurrentTab(tab);
			switchFragment(tab);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event opens the exit dialog, so holding the key does not stack
		// dialogs. Other keys (volume and the like) keep their default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			dialog();
		}
		// Every back event is consumed, repeats included, so the default finish never runs. The
		// activity closes only through the dialog's commit button.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void dialog() {
		new FzDialog(this, "您将退出本应用", new FzDialog.OnButtonClickListener() {

			@Override
			public void onCommitClick(String inputtext) {
				// Location data is cleared before finishing, and only when the user confirms.
				// Cancel leaves everything as it is.
				myApplication.clearLoc();
				MainActivity.this.finish();
			}

			@Override
			public void onCancleClick() {
			}
		}).show();
	}

}
