/*
 * Builds a vertical layout in code, a tab bar over a single text view, with no XML layout. setup
 * rebuilds the tabs from a doctor's json (one introduction tab that falls back to 暂无介绍 when the
 * detail is empty) and selects it. mTabs and mTexts are parallel lists kept in step by addTab, and
 * mSelected indexes both; select recolours the tabs and shows the matching text. The style setters
 * store their values and reapply them at once through layoutTabs or select. setup needs
 * onCreateView to have run, since it clears mTabBar.
 */
package com.wellebex.lib.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.medclientengine.object.DoctorData;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over a text: setup makes the doctor's tabs (the introduction), a tap on a tab shows its
 * text.
 */
public class AbsTabFragment extends Fragment {
	private LinearLayout mTabBar;
	private TextView mContent;
	/**
	 * Parallel to mTexts: when the tab at index i is selected, mTexts[i] is shown.
	 */
	private final List<TextView> mTabs = new ArrayList<TextView>();
	private final List<String> mTexts = new ArrayList<String>();
	private int mSelected;
	private boolean mFillTab;
	private int mTabHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Left, top, right, bottom, in the order setMargins takes them.
	 */
	private int[] mTabMargin = new int[4];
	private int mTextColor = Color.BLACK;
	private int mSelectedTextColor = Color.BLACK;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		mTabBar = new LinearLayout(getActivity());
		root.addView(mTabBar);
		mContent = new TextView(getActivity());
		mContent.setPadding(20, 20, 20, 20);
		mContent.setTextColor(0xFF333333);
		root.addView(mContent);
		return root;
	}

	/**
	 * The doctor's tabs from the doctor json.
	 */
	public void setup(org.json.JSONObject data) {
		DoctorData doctor = new DoctorData(data);
		// Both lists and the bar are cleared together, so indices stay aligned when setup is
		// called again.
		mTexts.clear();
		mTabs.clear();
		mTabBar.removeAllViews();
		addTab("简介", TextUtils.isEmpty(doctor.getDetail()) ? "暂无介绍" : doctor.getDetail());
		select(0);
	}

	private void addTab(String title, String text) {
		// Taken before the add, so the first tab gets 0 and the second 1; the click listener keeps
		// this index.
		final int index = mTabs.size();
		TextView tab = new TextView(getActivity());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(24, 0, 24, 0);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(index);
			}
		});
		mTabs.add(tab);
		mTexts.add(text);
		mTabBar.addView(tab);
		// Lays out every tab again, not just the new one, so the current fill, height and margins
		// apply to all of them.
		layoutTabs();
	}

	private void select(int index) {
		mSelected = index;
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setTextColor(i == index ? mSelectedTextColor : mTextColor);
			// The selected tab gets a translucent black background; the others get 0, which is
			// fully transparent.
			mTabs.get(i).setBackgroundColor(i == index ? 0x99000000 : 0);
		}
		// With no tabs the text is cleared; otherwise index must be a valid position in mTexts.
		mContent.setText(mTexts.isEmpty() ? null : mTexts.get(index));
	}

	private void layoutTabs() {
		for (TextView tab : mTabs) {
			// With fill on, width 0 and weight 1 give each tab an equal share of the bar, so three
			// tabs each take a third. With fill off, each tab is as wide as its text.
			LinearLayout.LayoutParams lp = mFillTab
					? new LinearLayout.LayoutParams(0, mTabHeight, 1)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mTabHeight);
			lp.setMargins(mTabMargin[0], mTabMargin[1], mTabMargin[2], mTabMargin[3]);
			tab.setLayoutParams(lp);
		}
	}

	public int getTabCount() {
		return mTabs.size();
	}

	/**
	 * Tabs share the bar's width when fill is true.
	 */
	public void setFillTab(boolean fill) {
		mFillTab = fill;
		layoutTabs();
	}

	public void setTabHeightAndMargin(int height, int left, int top, int right, int bottom) {
		mTabHeight = height;
		// A new array is made rather than writing into the old one.
		mTabMargin = new int[] { left, top, right, bottom };
		layoutTabs();
	}

	public void setTabTextStyle(int textColor, int selectedTextColor) {
		mTextColor = textColor;
		mSelectedTextColor = selectedTextColor;
		// Reselecting the current tab repaints the colours without changing the text shown.
		select(mSelected);
	}

	public void setTabBackground(int color) {
		mTabBar.setBackgroundColor(color);
	}

	/**
	 * Gives the shown tab a new title.
	 */
	public void resetTab(String title) {
		if (!mTabs.isEmpty()) {
			// Only the title changes; the text shown for this tab stays as it was.
			mTabs.get(mSelected).setText(title);
		}
	}
}
