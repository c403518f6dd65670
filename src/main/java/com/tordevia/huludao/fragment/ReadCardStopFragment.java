/*
 * Inflates the same fragment_readcard layout as ReadCardFragment but starts no animation, so it
 * gives a still version of that screen.
 */
package com.tordevia.huludao.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordevia.huludao.R;

public class ReadCardStopFragment extends Fragment{
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_readcard, container,
				false);
		return layout;
	}

}
