/*
 * Base adapter for a GridView: it inflates or reuses a grid_item cell and hands it to the
 * subclass's getTypedViewValue to fill for that position.
 */
package com.wellebex.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.wellebex.hospitalcloudclient.lwyy.R;

import java.util.List;

/**
 * Cells of a GridView, each a grid_item view that the subclass fills.
 */
public abstract class GridAdapter extends BaseAdapter {
	private final GridView mGrid;
	private final List<?> mData;

	public GridAdapter(GridView grid, List<?> data) {
		mGrid = grid;
		mData = data;
	}

	/**
	 * type is getItemViewType(position), which BaseAdapter leaves at 0 unless a subclass overrides
	 * it.
	 */
	protected abstract void getTypedViewValue(ViewGroup parent, View typedView, int position, int type);

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mGrid.getContext()).inflate(R.layout.grid_item, parent, false);
		}
		// New and recycled cells both come here, so the subclass must set every part of the cell
		// each time.
		getTypedViewValue(parent, convertView, position, getItemViewType(position));
		return convertView;
	}
}
