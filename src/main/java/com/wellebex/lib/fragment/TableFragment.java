/*
 * Builds a TableLayout of TextView cells from a TableAdapter, with the title row drawn as row -1
 * ahead of data rows 0 to getRows()-1. build runs after onCreateView and after every setter but
 * does nothing until both the table and the adapter exist, so the setters may be called before or
 * after the view is created. Borders come from the table's background colour showing through the
 * cells' margins. Each enabled cell reports its row and column to the listener, which is read at
 * click time and so can be set at any point.
 */
package com.wellebex.lib.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.lib.adapter.TableAdapter;

/**
 * A grid drawn from a TableAdapter: a title row, then its rows x columns. Enabled cells report
 * clicks to the OnCellClickListener.
 */
public class TableFragment extends Fragment {

	public interface OnCellClickListener {
		/**
		 * row is a data row index, never -1, since title cells are never enabled.
		 */
		void onCellClick(View v, int row, int column);
	}

	private TableLayout mTable;
	private TableAdapter mAdapter;
	private OnCellClickListener mListener;
	private int mBorderWidth = 1;
	private int mBorderColor = Color.LTGRAY;
	/**
	 * 0 means no background resource is set on the cells.
	 */
	private int mCellBackground;
	private int mCellTextColor = Color.BLACK;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTable = new TableLayout(getActivity());
		// Columns stretch so the table fills the fragment's width.
		mTable.setStretchAllColumns(true);
		build();
		return mTable;
	}

	public void setTableAdapter(TableAdapter adapter) {
		mAdapter = adapter;
		build();
	}

	public void setOnCellClickListener(OnCellClickListener listener) {
		mListener = listener;
	}

	/**
	 * Cells stand width pixels apart on the table's colour.
	 */
	public void setBorderStyle(int width, int color) {
		mBorderWidth = width;
		mBorderColor = color;
		build();
	}

	/**
	 * The background (a drawable whose enabled state tells open cells) and text colour of the cells.
	 */
	public void setCellTextStyle(int backgroundResource, int textColor) {
		mCellBackground = backgroundResource;
		mCellTextColor = textColor;
		build();
	}

	private void build() {
		if (mTable == null || mAdapter == null) {
			return;
		}
		// Old rows go first, so a rebuild replaces the table instead of adding to it.
		mTable.removeAllViews();
		mTable.setBackgroundColor(mBorderColor);
		int columns = mAdapter.getColumns();
		// Starting at -1 adds the title row; with 2 data rows and 3 columns this makes 3 table
		// rows of 3 cells each.
		for (int row = -1; row < mAdapter.getRows(); row++) {
			TableRow tableRow = new TableRow(getActivity());
			for (int column = 0; column < columns; column++) {
				tableRow.addView(cell(row, column));
			}
			mTable.addView(tableRow);
		}
	}

	private TextView cell(final int row, final int column) {
		TextView cell = new TextView(getActivity());
		// Width 0 with weight 1 gives each cell an equal share of the row.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		// Each cell has the margin on every side, so with width 1 neighbouring cells stand 2
		// pixels apart and 1 pixel from the table's edge.
		lp.setMargins(mBorderWidth, mBorderWidth, mBorderWidth, mBorderWidth);
		cell.setLayoutParams(lp);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(4, 16, 4, 16);
		cell.setText(row < 0 ? mAdapter.getTitle(column) : mAdapter.getValue(row, column));
		// A row highlight wins over a column highlight; the title row is asked with row -1.
		int highlight = mAdapter.getRowHighlight(row);
		if (highlight == 0) {
			highlight = mAdapter.getColumnHighlight(column);
		}
		if (highlight != 0) {
			cell.setBackgroundColor(highlight);
			// Highlighted cells always use black text and skip the cell background resource.
			cell.setTextColor(Color.BLACK);
		} else {
			cell.setTextColor(mCellTextColor);
			if (mCellBackground != 0) {
				cell.setBackgroundResource(mCellBackground);
			}
		}
		// Title cells are never enabled, and isCellEnable is only called for data rows.
		boolean enabled = row >= 0 && mAdapter.isCellEnable(row, column);
		cell.setEnabled(enabled);
		if (enabled) {
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onCellClick(v, row, column);
					}
				}
			});
		}
		return cell;
	}
}
