/*
 * Builds a page that shows one string from its argument bundle: newInstance stores the value and
 * onCreateView reads it back under the same key.
 */
package com.meltefen.fewacustomer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One page of the bill screen's pager: shows the account number it was made for.
 */
public class MyFragment extends Fragment {

	/**
	 * The key is shared by newInstance and onCreateView; changing it in only one of them would
	 * make the page show no text.
	 */
	public static final String EXTRA_ACC_NO = "accNo";

	/**
	 * The account number goes in the arguments, so it survives the fragment being recreated.
	 */
	public static MyFragment newInstance(String accNo) {
		MyFragment fragment = new MyFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_ACC_NO, accNo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The page is a plain TextView built in code, with no layout resource inflated.
		TextView text = new TextView(getActivity());
		text.setText(getArguments().getString(EXTRA_ACC_NO));
		return text;
	}
}
