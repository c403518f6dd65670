package com.sybedex.mylibrary.slider.types;

import android.content.Context;

/**
 * A slide that shows only its image.
 */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}
}
