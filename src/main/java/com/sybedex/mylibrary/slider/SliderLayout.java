/*
 * Shows slides one at a time as the only child view. Once startAutoCycle is called, it swaps in
 * the next slide on each tick of a main-thread Handler. The sliders list, position and the
 * listeners list are shared by addSlider, removeAllSliders and the tick Runnable. The tick reposts
 * itself with the current duration until stopAutoCycle removes it.
 */
package com.sybedex.mylibrary.slider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sybedex.mylibrary.slider.animations.DescriptionAnimation;
import com.sybedex.mylibrary.slider.transformers.DefaultTransformer;
import com.sybedex.mylibrary.slider.tricks.ViewPagerEx;
import com.sybedex.mylibrary.slider.types.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one slide at a time; while cycling, moves to the next slide every duration ms.
 */
public class SliderLayout extends FrameLayout {

	private final List<BaseSliderView> sliders = new ArrayList<>();
	private final List<ViewPagerEx.OnPageChangeListener> listeners = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long duration = 4000;
	private int position;

	/**
	 * Each tick wraps to the start: with 3 slides and position 2, (2 + 1) % 3 shows slide 0, then
	 * each listener gets onPageSelected(0). With no slides the tick only reschedules itself.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!sliders.isEmpty()) {
				show((position + 1) % sliders.size());
				for (ViewPagerEx.OnPageChangeListener l : listeners) {
					l.onPageSelected(position);
				}
			}
			// Reposted even when the list is empty, so slides added later start cycling without
			// another startAutoCycle call; a new setDuration value takes effect from the next
			// tick.
			handler.postDelayed(this, duration);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSlider(BaseSliderView slider) {
		sliders.add(slider);
		if (sliders.size() == 1) {
			show(0);
		}
	}

	public void removeAllSliders() {
		sliders.clear();
		removeAllViews();
		position = 0;
	}

	/** Slides show no description, so the animation changes nothing. */
	public void setCustomAnimation(DescriptionAnimation animation) {
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
		listeners.add(listener);
	}

	/** Slides are swapped without any effect, which is what DefaultTransformer stands for. */
	public void setPagerTransformer(boolean reverseDrawingOrder, DefaultTransformer transformer) {
	}

	public void startAutoCycle() {
		handler.removeCallbacks(next);
		handler.postDelayed(next, duration);
	}

	public void stopAutoCycle() {
		handler.removeCallbacks(next);
	}

	private void show(int index) {
		position = index;
		removeAllViews();
		addView(sliders.get(index).getView(),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
