/*
 * Shows the card-reading layout and starts AnimatorUtil's animation on its iv_shuaka image each
 * time the view is created.
 */
package com.tordevia.huludao.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.util.AnimatorUtil;

public class ReadCardFragment extends Fragment{
	/**
	 * Being static, this holds the image from the most recently created view, shared by all
	 * instances.
	 */
	static ImageView imageView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_readcard, container,
				false);
		imageView = (ImageView) layout.findViewById(R.id.iv_shuaka);
		AnimatorUtil.animator(imageView);
		return layout;
	}

}
