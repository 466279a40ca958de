/*
 * Shows one of four fragments in the activity's R.id.container, chosen by four title radio
 * buttons. Each click on a checked button stores its index in currentIndex and calls
 * switchFragment. switchFragment opens one transaction, hides every fragment created so far,
 * creates and adds the selected one on first use, shows it, and commits. Fragments are kept after
 * their first creation and only hidden or shown, so each keeps its state across tab changes.
 * switchFragment needs mManager, which initView assigns; initView and initEvent both call it to
 * show index 0 at start.
 */
package com.qj.qqjiapei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.fragment.ClassTypeFragment;
import com.qj.qqjiapei.fragment.CoachMineFragment;
import com.qj.qqjiapei.fragment.IntroduceFragment;
import com.qj.qqjiapei.fragment.MyStyleFragment;
import com.qj.qqjiapei.view.CustomTextView;

/**
 * 教练详情模块
 */
public class CoachMineActivity extends BaseActivity  {

    @ViewInject(id = R.id.title_rd_1)
    private RadioButton mRd1;
    @ViewInject(id = R.id.title_rd_2)
    private RadioButton mRd2;
    @ViewInject(id = R.id.title_rd_3)
    private RadioButton mRd3;
    @ViewInject(id = R.id.title_rd_4)
    private RadioButton mRd4;
    
    @ViewInject(id = R.id.title_location)
    private CustomTextView road_back;
    private CoachMineFragment coachminefragment;
    private ClassTypeFragment classTypeFragment;
    private MyStyleFragment myStyleFragment;
    private IntroduceFragment introduceFragment;
    private FragmentManager mManager;
    /**
     * Selected tab: 0 to 3 pick a fragment in switchFragment; any other value falls to default,
     * which hides all and shows none.
     */
    private int currentIndex = 0;
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coachmine);
        road_back.setVisibility(View.VISIBLE);
        road_back.setBackgroundResource(R.drawable.ic_back);
	}
	
	@SuppressLint("NewApi") @Override
	protected void initView() {
		super.initView();
		// Stored for switchFragment, which dereferences it on its first line, so this assignment
		// has to come before any switch.
		mManager = getSupportFragmentManager();
		switchFragment();
	}
	
    @Override
    protected void initEvent() {
        super.initEvent();
        mRd1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when the button ends up checked; tapping the already checked tab
                // repeats the switch, which just re-shows the same fragment.
                if (mRd1.isChecked()) {
                    currentIndex = 0;
                    switchFragment();
                }
            }
        });

        mRd2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRd2.isChecked()) {
                    currentIndex = 1;
                    switchFragment();
                }
            }
        });

       
        mRd3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRd3.isChecked()) {
                    currentIndex = 2;
                    switchFragment();
                }
            }
        });
        mRd4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRd4.isChecked()) {
                    currentIndex = 3;
                    switchFragment();
                }
            }
        });
        
        
        // Second initial switch; with currentIndex still 0 the null check keeps CoachMineFragment
        // from being added twice, so this only hides and re-shows it.
        switchFragment();
    }
    
    @SuppressLint("NewApi")
    private void switchFragment() {
        FragmentTransaction transaction = mManager.beginTransaction();
        // Hiding everything first, including the target, is harmless because show is queued after
        // hide in the same transaction.
        hideFragments(transaction);
        switch (currentIndex) {
            case 0:
                // Created and added only on first selection; later selections reuse the same
                // instance.
                if (coachminefragment == null) {
                    coachminefragment = new CoachMineFragment();
                    transaction.add(R.id.container, coachminefragment);
                }
                transaction.show(coachminefragment);
                break;
            case 1:
                if (classTypeFragment == null) {
                	classTypeFragment = new ClassTypeFragment();
                    transaction.add(R.id.container, classTypeFragment);
                }
                transaction.show(classTypeFragment);
                break;

            case 2:
                if (myStyleFragment == null) {
                	myStyleFragment = new MyStyleFragment();
                    transaction.add(R.id.container, myStyleFragment);
                }
                transaction.show(myStyleFragment);
                break;
            case 3:
                if (introduceFragment == null) {
                	introduceFragment = new IntroduceFragment();
                    transaction.add(R.id.container, introduceFragment);
                }
                transaction.show(introduceFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Fragments never created (null fields) are skipped; the rest are hidden in the caller's
     * transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (coachminefragment != null) {
            transaction.hide(coachminefragment);
        }
        if (classTypeFragment != null) {
            transaction.hide(classTypeFragment);
        }
        if (myStyleFragment != null) {
            transaction.hide(myStyleFragment);
        }
        if (introduceFragment != null) {
            transaction.hide(introduceFragment);
        }
    }
}
