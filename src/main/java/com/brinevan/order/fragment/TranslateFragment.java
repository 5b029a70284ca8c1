/*
 * Inflates the layout id given to setV. Only when that layout contains button_view does it wire
 * that button to start MainActivity and finish the host activity. setV must run before the view is
 * created, because onCreateView reads v directly.
 */
package com.brinevan.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevan.order.activity.MainActivity;
import com.brinevan.order.activity.R;

/**
 * One guide page showing the layout given by setV. A page with a button_view (the last one)
 * leaves the guide for MainActivity. The layout id is not kept in arguments, so a page re-created
 * by the FragmentManager has none.
 */
public class TranslateFragment extends Fragment {

	private int v;

	public void setV(int layoutResId) {
		v = layoutResId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(v, container, false);
		View enter = view.findViewById(R.id.button_view);
		if (enter != null) {
			enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					startActivity(new Intent(getActivity(), MainActivity.class));
					// Finishing the host removes the guide from the back stack, so Back from
					// MainActivity does not return to it.
					getActivity().finish();
				}
			});
		}
		return view;
	}
}
