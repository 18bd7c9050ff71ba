/*
 * Runs a swipeable guide screen backed by a fragment pager adapter, with a row of two indicator
 * dots and a separate highlight dot that slides along them as the user swipes. onCreate first
 * finds the views, then builds the dots, then attaches the adapter and listeners. After the first
 * layout pass the dot spacing is measured once, and onPageScrolled uses it to set the highlight's
 * left margin. The guide button opens the login screen and closes this one.
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.MyFirstGuideAdapter;
import com.garsatix.ibreezee.utils.DimenUtils;
import com.garsatix.ibreezee.utils.UIUtils;

public class FirstGuideView extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager mViewPager;

	private Button mFirstGuide;

	private MyFirstGuideAdapter mAdapter;
	private LinearLayout mPointContainer;
	/**
	 * The highlight dot; its layout params are cast to RelativeLayout.LayoutParams in
	 * onPageScrolled, so its parent must be a RelativeLayout.
	 */
	private View mSeletedPoint;
	/**
	 * Pixel distance between the left edges of the first two dots; it stays 0 until the layout
	 * callback runs, so any earlier scroll leaves the highlight at margin 0.
	 */
	private int mPointSpace;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_guide);
		UIUtils.setDaoHangLan(this, this);
		// initView must run first because the other two use the fields it fills, and initData must
		// add the dots before initEvent's layout listener reads them.
		initView();
		initData();
		initEvent();
	};

	private void initData() {
		// initEvent's layout listener reads children 0 and 1, so at least two dots must be added
		// here.
		for (int i = 0; i < 2; i++) {
			new ImageView(this);
			View point = new View(this);
			point.setBackgroundResource(R.drawable.point1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dp2px(
					FirstGuideView.this, 10), DimenUtils.dp2px(
					FirstGuideView.this, 10));
			// Each dot after the first gets a 10dp gap, so with 10dp dots the left edges sit 20dp
			// apart, which becomes mPointSpace.
			if (i != 0) {
				params.leftMargin = DimenUtils.dp2px(FirstGuideView.this, 10);
			}
			mPointContainer.addView(point, params);
		}
	}

	private void initEvent() {
		FragmentManager fm = getSupportFragmentManager();
		mAdapter = new MyFirstGuideAdapter(fm);
		mViewPager.setAdapter(mAdapter);
		mFirstGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstGuideView.this, LoginAty.class);
				startActivity(intent);
				finish();
			}
		});
		mViewPager.setOnPageChangeListener(this);
		// getLeft is 0 before layout, so the spacing is read in a global layout callback, and the
		// listener removes itself so it is measured only once.
		mSeletedPoint.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mPointSpace = mPointContainer.getChildAt(1).getLeft()
								- mPointContainer.getChildAt(0).getLeft();
						mSeletedPoint.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mFirstGuide = (Button) findViewById(R.id.first_guide_btn);
		mPointContainer = ((LinearLayout) findViewById(R.id.guide_point_container));
		mSeletedPoint = findViewById(R.id.guide_selected);
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Adds 0.5 to round to the nearest pixel before the int cast; e.g. mPointSpace 60,
		// position 0, offset 0.5 gives 30 + 0 + 0.5, so 30.
		int dipSpace = (int) (mPointSpace * positionOffset + mPointSpace
				* position + 0.5f);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSeletedPoint
				.getLayoutParams();
		params.leftMargin = (dipSpace);
		mSeletedPoint.setLayoutParams(params);
	}

	public void onPageScrollStateChanged(int position) {
	}

	public void onPageSelected(int position) {
	}

	/**
	 * Button taps go to the anonymous listener set in initEvent, so this does nothing.
	 */
	@Override
	public void onClick(View v) {
	}
}
