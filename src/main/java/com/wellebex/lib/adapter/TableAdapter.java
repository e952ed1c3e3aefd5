package com.wellebex.lib.adapter;

/**
 * The content of a TableFragment: a title row, then rows x columns of cells.
 */
public interface TableAdapter {
	int getRows();

	int getColumns();

	CharSequence getTitle(int column);

	CharSequence getValue(int row, int column);

	/**
	 * Only enabled cells take clicks.
	 */
	boolean isCellEnable(int row, int column);

	/**
	 * Background colour of a row, -1 being the title row; 0 for none.
	 */
	int getRowHighlight(int row);

	/**
	 * Background colour of a column's cells; 0 for none.
	 */
	int getColumnHighlight(int column);
}
