/*
 * Runs a first-launch walkthrough. initView inflates the three page layouts once and keeps them in
 * pages, in order. GuidePagerAdapter hands those same view objects to the ViewPager. A page-change
 * listener keeps the RadioGroup's checked dot in step with the visible page. The pages list and
 * dotIds must have the same length and order.
 */
package com.jalnotro.convenientmobile.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: three swipeable pages with a dot for each. The start button on the last page
 * opens the index screen and closes the guide.
 */
public class GuideActivity extends BaseActivity {

	private ViewPager vp_guide;
	private RadioGroup rg_guide;
	/**
	 * Built once in initView. The adapter attaches and detaches these same objects instead of
	 * inflating new ones.
	 */
	private List<View> pages;
	/** Dot for each page, in page order. */
	private int[] dotIds = { R.id.rb1, R.id.rb2, R.id.rb3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	private void initView() {
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		rg_guide = (RadioGroup) findViewById(R.id.rg_guide);

		pages = new ArrayList<View>();
		pages.add(View.inflate(this, R.layout.guide_page1, null));
		pages.add(View.inflate(this, R.layout.guide_page2, null));
		View lastPage = View.inflate(this, R.layout.guide_page3, null);
		pages.add(lastPage);

		// The button is looked up on the page view itself, because the page is not attached to the
		// activity's view tree yet.
		lastPage.findViewById(R.id.btn_start).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent2Activity(IndexActivity.class);
						// Closing the guide means the back key on the index screen does not return
						// here.
						finish();
					}
				});

		vp_guide.setAdapter(new GuidePagerAdapter());
		vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position indexes dotIds directly. A page added without a matching dot would
				// throw ArrayIndexOutOfBoundsException here.
				rg_guide.check(dotIds[position]);
			}
		});
		// onPageSelected does not fire for the first page shown after setAdapter, so its dot is
		// checked by hand.
		rg_guide.check(dotIds[0]);
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			// The pager removes off-screen pages through destroyItem. A page whose view still had
			// a parent could not be added again.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
