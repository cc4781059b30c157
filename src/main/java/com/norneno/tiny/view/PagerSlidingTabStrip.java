/*
 * Keeps a horizontally scrolling row of centred TextView tabs in step with a ViewPager.
 * setViewPager makes the strip the pager's page-change listener, rebuilds the tabs from the
 * adapter's titles and selects the starting page. onPageSelected then recolours every tab and
 * scrolls the chosen one into view. The pager needs its adapter before setViewPager, and the tabs
 * are not rebuilt when the page count changes later.
 */
package com.norneno.tiny.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;

/**
 * A row of tabs, one per page title of a ViewPager. Tapping a tab shows its page, and the tab of
 * the page shown is highlighted.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabsContainer;
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets the weighted tabs stretch across the whole width when together they
		// are narrower than the strip.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		setViewPager(pager, 0);
	}

	public void setViewPager(ViewPager pager, int position) {
		this.pager = pager;
		// setOnPageChangeListener replaces any listener set on the pager earlier.
		pager.setOnPageChangeListener(this);
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// These padding values are pixels, not dp.
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(index);
				}
			});
			// Wrap width with weight 1 shares any spare width among the tabs; when the titles are
			// too wide, the row scrolls instead.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		// false switches without animation; onPageSelected is called directly because ViewPager
		// does not report a page that is already current, such as position 0.
		pager.setCurrentItem(position, false);
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.tab_strip_selected : R.color.tab_strip_text));
		}
		View selected = tabsContainer.getChildAt(position);
		if (selected != null) {
			// Scrolls so the selected tab's left edge lines up with the strip's left edge, within
			// the scroll range.
			smoothScrollTo(selected.getLeft(), 0);
		}
	}

	/**
	 * Scroll progress is not tracked, so the highlight changes only when a page is selected.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
