/*
 * List adapter that shows department names as plain strings, one text row each. getView reuses
 * recycled rows by keeping a ViewHolder in the row's tag, so each row looks up its TextView only
 * once.
 */
package com.wellebex.lib.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索填写的文字后展示的科室列表
 * 
 */
public class DepAdapterList extends BaseAdapter {
	private LayoutInflater mInflater;
	Context c;
	List<String> deplist = new ArrayList<String>();
	String searchTxt;

	public DepAdapterList(Context c, List<String> deplist, String searchTxt) {
		mInflater = LayoutInflater.from(c);
		this.c = c;
		// The adapter keeps the caller's list itself. Changes the caller makes show after
		// notifyDataSetChanged.
		this.deplist = deplist;
		this.searchTxt = searchTxt;
	}

	public int getCount() {
		return deplist.size();
	}

	public Object getItem(int arg0) {
		return deplist.get(arg0);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a row with no recycled view is inflated. Recycled rows already carry their holder
		// in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dep_adapter_list, null);
			holder.label2 = (TextView) convertView.findViewById(R.id.deptext);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String dep = deplist.get(position);
		holder.label2.setText(dep);

		return convertView;
	}

	private static class ViewHolder {
		TextView label2;
	}

}
