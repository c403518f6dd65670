package com.sybedex.mylibrary.slider.types;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One slide of a SliderLayout: an ImageView showing a drawable or an image loaded from a URL.
 */
public abstract class BaseSliderView {

	public enum ScaleType {
		Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	private final ImageView view;
	private Bundle bundle;
	private OnSliderClickListener listener;

	protected BaseSliderView(Context context) {
		view = new ImageView(context);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSliderClick(BaseSliderView.this);
				}
			}
		});
	}

	public BaseSliderView description(String description) {
		view.setContentDescription(description);
		return this;
	}

	public BaseSliderView image(int resId) {
		view.setImageResource(resId);
		return this;
	}

	/** Downloads the image on a worker thread and shows it on the main thread. */
	public BaseSliderView image(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						InputStream in = conn.getInputStream();
						final Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									view.setImageBitmap(bitmap);
								}
							});
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					// the slide stays empty
				}
			}
		}.start();
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		// Fit is the only type: stretch to the slider's size
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		listener = l;
		return this;
	}

	public void bundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public View getView() {
		return view;
	}
}
