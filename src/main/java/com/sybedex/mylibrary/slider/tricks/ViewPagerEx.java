/*
 * Declares the three page-change callbacks; of these, SliderLayout calls only onPageSelected,
 * after each automatic slide change.
 */
package com.sybedex.mylibrary.slider.tricks;

/**
 * Holds the page-change callback of SliderLayout.
 */
public class ViewPagerEx {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
