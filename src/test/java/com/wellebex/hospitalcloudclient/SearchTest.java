/*
 * Robolectric tests of the search screen opened from the main drawer. Each test types into the
 * search box and then waits through answer until the result list holds the expected number of
 * rows, with row 1 containing the keyword. In these tests row 0 is a header ("医生" or "科室"), so
 * each row count includes it. The tests cover opening a doctor's brief or a department from a
 * result, the cancel button, Latin input that starts no request (checked through the latest
 * progress dialog), the no-data picture, and the red span over the keyword.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.gh.DepartmentRegisterActivity3;
import com.wellebex.lib.activity.gh.DoctorBriefActivity;
import com.wellebex.lib.activity.search.SearchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Search doctors and departments from the main drawer. */
public class SearchTest extends AppTest {

	/**
	 * Builds the row view from the adapter, with no convertView, and passes the position as both
	 * position and id, so the list's item listener fires without the list being laid out.
	 */
	private static void clickItem(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Inflates a new row on each call, so it reflects the adapter's current data rather than a
	 * view cached by the list.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Drawer position 3 is the search entry; the header check confirms the activity that was
	 * reached.
	 */
	private SearchActivity openSearch() {
		MainUIActivity main = startMain();
		clickItem((ListView) main.findViewById(R.id.mui_leftdrawer), 3);
		SearchActivity search = next(main, SearchActivity.class);
		assertEquals("搜索", text(search, R.id.header_title_text));
		return search;
	}

	/**
	 * Only the text change starts the search; no button is pressed.
	 */
	private ListView search(SearchActivity search, String keyword, int rows) {
		((EditText) search.findViewById(R.id.search)).setText(keyword);
		return answer(search, keyword, rows);
	}

	/**
	 * Without the keyword check, the previous keyword's rows could satisfy a wait whose row count
	 * happens to match. For example, "王" expects 2 rows: the "医生" header and 王建国.
	 */
	private ListView answer(SearchActivity search, String keyword, int rows) {
		ListView list = (ListView) search.findViewById(R.id.doc_list);
		// the keyword's own answer: the first result row holds the keyword
		await(() -> list.getAdapter().getCount() == rows
				&& ((JSONObject) list.getAdapter().getItem(1)).optString("name").contains(keyword));
		return list;
	}

	@Test
	public void searchOpensDoctorBriefAndDepartment() {
		SearchActivity search = openSearch();
		ListView list = search(search, "王", 2);
		assertEquals("医生", ((TextView) row(list, 0).findViewById(R.id.titleshow)).getText().toString());
		View doctor = row(list, 1);
		// Doctor rows show their content block, unlike the header in row 0.
		assertEquals(View.VISIBLE, doctor.findViewById(R.id.content).getVisibility());
		assertEquals("王建国", ((TextView) doctor.findViewById(R.id.cate_doc_name)).getText().toString());
		assertEquals("主任医师", ((TextView) doctor.findViewById(R.id.cate_doc_skill)).getText().toString());
		assertEquals("心血管内科", ((TextView) doctor.findViewById(R.id.cate_doc_sc1)).getText().toString());
		assertEquals("高血压、冠心病介入治疗", ((TextView) doctor.findViewById(R.id.cate_doc_sc_content)).getText().toString());
		// Row 1 is clicked because row 0 is the header.
		clickItem(list, 1);
		DoctorBriefActivity brief = next(search, DoctorBriefActivity.class);
		assertEquals("王建国", text(brief, R.id.cate_name_new));
		assertEquals("心血管内科", text(brief, R.id.cate_doc_name));

		// The same SearchActivity is reused after the brief was opened on top of it.
		list = search(search, "消化", 2);
		assertEquals("科室", ((TextView) row(list, 0).findViewById(R.id.titleshow)).getText().toString());
		// A department row shows its name in titleshow, the same view the header uses.
		assertEquals("消化内科", ((TextView) row(list, 1).findViewById(R.id.titleshow)).getText().toString());
		clickItem(list, 1);
		DepartmentRegisterActivity3 dept = next(search, DepartmentRegisterActivity3.class);
		assertEquals("消化内科", text(dept, R.id.header_title_text));
		ListView doctors = (ListView) dept.findViewById(R.id.expert_select_list);
		// The department's doctor list fills after the screen opens, so the test waits for both
		// the adapter and its count.
		await(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() == 2);
		clickItem(doctors, 0);
		assertEquals("陈志强", text(next(dept, DoctorBriefActivity.class), R.id.cate_name_new));

		// list is the same ListView found by id, so its adapter count shows that cancel emptied
		// the results.
		click(search, R.id.quxiao);
		assertEquals("", ((EditText) search.findViewById(R.id.search)).getText().toString());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void nonChineseInputSendsNothing() {
		SearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.search)).setText("wang");
		// No dialog yet means "wang" started no request.
		assertNull(ShadowDialog.getLatestDialog());
		ListView list = search(search, "王", 2);
		Dialog progress = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.search)).setText("王a");
		// The same dialog object as before shows that mixed input "王a" opened no new progress
		// dialog, so the earlier two rows remain.
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, search.findViewById(R.id.search_nodata).getVisibility());
	}

	@Test
	public void emptyResultShowsTheNoDataPicture() {
		SearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.search)).setText("张");
		View nodata = search.findViewById(R.id.search_nodata);
		// "张" has no matches, so the test waits for the no-data picture rather than for rows.
		await(() -> nodata.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.doctor).getVisibility());
		search(search, "刘", 2);
		assertEquals(View.GONE, nodata.getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.doctor).getVisibility());
	}

	/** Rows take the keyword from their header, bound or not; a name without it is not painted. */
	@Test
	public void highlightCoversTheKeyword() {
		SearchActivity search = openSearch();
		ListView list = search(search, "建国", 2);
		// "建国" sits at characters 1 to 3 of "王建国", end exclusive.
		assertRed((TextView) row(list, 1).findViewById(R.id.cate_doc_name), 1, 3);
		// the next keyword is sent; until its answer comes the rows are the last ones
		((EditText) search.findViewById(R.id.search)).setText("内科");
		// Once the new text is set, the old rows lose their paint before the new answer arrives.
		assertNoRed((TextView) row(list, 1).findViewById(R.id.cate_doc_name));

		list = answer(search, "内科", 3);
		assertRed((TextView) row(list, 1).findViewById(R.id.titleshow), 3, 5);
		// In "消化内科", "内科" spans characters 2 to 4.
		assertRed((TextView) row(list, 2).findViewById(R.id.titleshow), 2, 4);
		((EditText) search.findViewById(R.id.search)).setText("心血");
		assertNoRed((TextView) row(list, 2).findViewById(R.id.titleshow));
		// Waiting for this answer lets the last request finish inside the test.
		answer(search, "心血", 2);
	}

	private static void assertNoRed(TextView view) {
		CharSequence text = view.getText();
		// Unstyled text may be a plain String rather than a Spanned; that case counts as zero
		// spans.
		assertEquals(0, text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length : 0);
	}

	/**
	 * Requires exactly one foreground span over [start, end), and that span must be Color.RED.
	 */
	private static void assertRed(TextView view, int start, int end) {
		Spanned text = (Spanned) view.getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(start, text.getSpanStart(spans[0]));
		assertEquals(end, text.getSpanEnd(spans[0]));
		assertEquals(Color.RED, spans[0].getForegroundColor());
	}
}
