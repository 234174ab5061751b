/*
 * Shows received recycle orders in three tabs (all, waiting for service, served), each a
 * RecycleOrderFragment in a pager that cannot be swiped. The radio group is the only way to change
 * pages: each check refreshes that tab's fragment and then moves the pager to it. init fills
 * mFragments before setting the adapter, and the adapter serves pages from mFragments, so the list
 * must hold the instances the pager actually shows.
 */
package com.pellevo.masterworker.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.xiaoxiong.xwlibrary.view.CustomViewPager;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.ui.fragment.RecycleOrderFragment;

import java.util.ArrayList;

/**
 * 类 名 称:RecycleOrderActivity
 * 类 注 释:我收到的回收订单
 */
public class RecycleOrderActivity extends AppActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.rb_1)
    RadioButton rb1;
    @BindView(R.id.rb_2)
    RadioButton rb2;
    @BindView(R.id.rb_3)
    RadioButton rb3;
    @BindView(R.id.rg)
    RadioGroup rg;

    @BindView(R.id.viewPager)
    CustomViewPager viewPager;

    /**
     * Index i holds the fragment for mTitles[i], which is driven by radio button rb_(i+1).
     */
    private ArrayList<RecycleOrderFragment> mFragments = new ArrayList<>();

    private MyPagerAdapter mAdapter;

    private final String[] mTitles = {"全部", "待服务", "已服务"};// 标题


    @Override
    protected int initLayout() {
        return R.layout.activity_recycle_order;
    }

    @Override
    protected String setTitleStr() {
        return "回收订单";
    }


    @Override
    protected void init() {


        // One fragment per title, created with its index.
        for (int i = 0; i < mTitles.length; i++) {
            // after a restore the pager shows the fragments that the manager restored under its tags
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            mFragments.add(restored != null ? (RecycleOrderFragment) restored : RecycleOrderFragment.newInstance(i));
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // Swiping is off, so the page only changes through the radio group.
        viewPager.setScroll(false);
        // A limit of 3 keeps all three pages alive, so the fragments in mFragments stay in place
        // while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        rg.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_1:
                // The first tab loads the order pool list and the other two load the order list,
                // each call passing true.
                mFragments.get(0).getRecycleOrderPoolList(true);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_2:
                mFragments.get(1).getRecycleOrderList(true);
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_3:
                mFragments.get(2).getRecycleOrderList(true);
                viewPager.setCurrentItem(2);
                break;
        }
    }


    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows mFragments, which holds one entry per title.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }
}
