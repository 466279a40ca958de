/*
 * Fragment with six title radio buttons that stores the tapped index in currentIndex and runs
 * switchFragment to hide and show a nested fragment in R.id.container. Every index from 0 to 5
 * takes the same path. It creates a single new ExamFragment held in mSingupFragment on first use,
 * adds it once and shows it, so all six tabs display that one instance. switchFragment uses
 * mManager, which initView sets, and initEvent calls it again at its end.
 */
package com.qj.qqjiapei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.qj.qqjiapei.R;

public class ExamFragment extends BaseFragment {

    @ViewInject(id = R.id.title_rd_1)
    private RadioButton mRd1;
    @ViewInject(id = R.id.title_rd_2)
    private RadioButton mRd2;
    @ViewInject(id = R.id.title_rd_3)
    private RadioButton mRd3;
    @ViewInject(id = R.id.title_rd_4)
    private RadioButton mRd4;
    @ViewInject(id = R.id.title_rd_5)
    private RadioButton mRd5;
    @ViewInject(id = R.id.title_rd_6)
    private RadioButton mRd6;
    /**
     * The only child instance; null until the first switchFragment call creates it, after which
     * all six tabs reuse it.
     */
    private ExamFragment mSingupFragment;

    private FragmentManager mManager;

    /**
     * Tab index 0 to 5; other values reach default, which hides the child and shows nothing.
     */
    private int currentIndex = 0;

    @SuppressLint("NewApi")
    @Override
    protected void initView(View v) {
        // support-v4 r7 has no child fragment manager; the activity's manager is used.
        mManager = getFragmentManager();
        // Shows tab 0 at start; it runs after mManager is assigned on the line above, which
        // switchFragment needs.
        switchFragment();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRd1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches only when the tap leaves the button checked; tapping the checked tab
                // again re-shows the same child.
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
        mRd5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRd5.isChecked()) {
                    currentIndex = 4;
                    switchFragment();
                }
            }
        });
        mRd6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRd6.isChecked()) {
                    currentIndex = 5;
                    switchFragment();
                }
            }
        });
        // Repeats the initial switch; if initView already ran, mSingupFragment is set, so it is
        // hidden and shown again rather than added a second time.
        switchFragment();
    }

    @SuppressLint("NewApi")
    private void switchFragment() {
        FragmentTransaction transaction = mManager.beginTransaction();
        hideFragments(transaction);
        // All six cases are identical, so the chosen index does not change which fragment appears;
        // only the default case differs, by showing nothing.
        switch (currentIndex) {
            case 0:
                if (mSingupFragment == null) {
                    mSingupFragment = new ExamFragment();
                    transaction.add(R.id.container, mSingupFragment);
                }
                transaction.show(mSingupFragment);
                break;
            case 1:
                if (mSingupFragment == null) {
                    mSingupFragment = new ExamFragment();
                    transaction.add(R.id.container, mSingupFragment);
                }
                transaction.show(mSingupFragment);
                break;

            case 2:
                if (mSingupFragment == null) {
                    mSingupFragment = new ExamFragment();
                    transaction.add(R.id.container, mSingupFragment);
                }
                transaction.show(mSingupFragment);
                break;
            case 3:
                if (mSingupFragment == null) {
                    mSingupFragment = new ExamFragment();
                    transaction.add(R.id.container, mSingupFragment);
                }
                transaction.show(mSingupFragment);
                break;
            case 4:
                if (mSingupFragment == null) {
                    mSingupFragment = new ExamFragment();
                    transaction.add(R.id.container, mSingupFragment);
                }
                transaction.show(mSingupFragment);
                break;
            case 5:
                if (mSingupFragment == null) {
                    mSingupFragment = new ExamFragment();
                    transaction.add(R.id.container, mSingupFragment);
                }
                transaction.show(mSingupFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * All six checks test and hide the same field, so the net effect is hiding mSingupFragment
     * when it exists.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mSingupFragment != null) {
            transaction.hide(mSingupFragment);
        }
        if (mSingupFragment != null) {
            transaction.hide(mSingupFragment);
        }
        if (mSingupFragment != null) {
            transaction.hide(mSingupFragment);
        }
        if (mSingupFragment != null) {
            transaction.hide(mSingupFragment);
        }
        if (mSingupFragment != null) {
            transaction.hide(mSingupFragment);
        }
        if (mSingupFragment != null) {
            transaction.hide(mSingupFragment);
        }
    }

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return null;
	}

}
