package com.wellebex.lib.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.wellebex.medclientuikit.activity.BaseActivity;

/**
 * A fragment of a BaseActivity, which it reaches as mParent.
 */
public class BaseFragment extends Fragment {
	protected BaseActivity mParent;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mParent = (BaseActivity) context;
	}
}
