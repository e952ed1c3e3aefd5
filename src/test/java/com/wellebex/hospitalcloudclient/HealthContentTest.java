/*
 * Drives the health-content modules of the main screen under Robolectric: the encyclopedia list
 * and its article dialog, the body-part symptom guide down to a sickness detail, the pregnancy
 * due-date calculator and the exam-package list. Each test starts from startMain, clicks a module
 * and follows the started screen with next. It then polls with await until lists or texts filled
 * after start appear. Tests that tap symptom rows first call clearTapGuard, because the guard's
 * last tap time outlives a single test.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.KnowledgeMainActivity;
import com.wellebex.lib.activity.gravida.AntenatalStartActivity;
import com.wellebex.lib.activity.registration.symptom.SicknessDetailForSymptomActivity;
import com.wellebex.lib.activity.registration.symptom.SymptomCheckerNewActivity;
import com.wellebex.lib.activity.registration.symptom.SymptomListActivity2;
import com.wellebex.lib.activity.tj.TjEnterActivity;
import com.wellebex.medclientuikit.utils.ToolUtils;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HealthContentTest extends AppTest {

	/**
	 * Waits until the list has an adapter holding at least one row; the null check comes first so
	 * the count is never read from a missing adapter.
	 */
	private void awaitRows(ListView list) {
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	/**
	 * The row text is the adapter item's toString, so it matches only when the items are strings
	 * or objects whose toString is the shown text; a null item gives "null".
	 */
	private static String row(ListView list, int position) {
		return String.valueOf(list.getAdapter().getItem(position));
	}

	@Test
	public void encyclopediaListsEntriesAndShowsOne() {
		MainUIActivity main = startMain();
		click(main, R.id.mui_module_healthpedia);
		KnowledgeMainActivity pedia = next(main, KnowledgeMainActivity.class);
		ListView list = (ListView) pedia.findViewById(R.id.mediaarticle_list_listview);
		awaitRows(list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("高血压患者的饮食要点", row(list, 0));
		// Clicking the second entry opens its article as an alert dialog, read back as the latest
		// one Robolectric recorded.
		shadowOf(list).performItemClick(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("感冒了需要吃抗生素吗", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("抗生素无效"));
	}

	private SymptomListActivity2 openPart(String part) {
		MainUIActivity main = startMain();
		click(main, R.id.mui_module_goodbirth);
		SymptomCheckerNewActivity checker = next(main, SymptomCheckerNewActivity.class);
		ListView parts = (ListView) checker.findViewById(R.id.symptom_checker_body_list);
		// The search has no bound: part must be one of the rows, or it runs past the adapter's
		// end.
		int position = 0;
		while (!part.equals(row(parts, position))) {
			position++;
		}
		shadowOf(parts).performItemClick(position);
		return next(checker, SymptomListActivity2.class);
	}

	@Test
	public void bodyGuideShowsPartSymptomsAndTheirDepartments() {
		SymptomListActivity2 symptoms = openPart("腹部");
		ListView list = (ListView) symptoms.findViewById(R.id.symptom_list_list);
		// Counts laid-out child views rather than adapter rows, because the name texts below are
		// read from those children.
		await(() -> list.getAdapter() != null && list.getChildCount() == 2);
		assertEquals("腹痛", ((TextView) list.getChildAt(0).findViewById(R.id.item_symptom_list_name_text)).getText().toString());
		assertEquals("腹泻", ((TextView) list.getChildAt(1).findViewById(R.id.item_symptom_list_name_text)).getText().toString());
		// Without this the first tap can be taken as a fast repeat of a tap from an earlier test
		// and start nothing.
		clearTapGuard();
		shadowOf(list).performItemClick(0);
		SicknessDetailForSymptomActivity detail = next(symptoms, SicknessDetailForSymptomActivity.class);
		await(() -> text(detail, R.id.sickness_detail_summary_display).length() > 0);
		assertTrue(text(detail, R.id.sickness_detail_summary_display).startsWith("腹痛\n腹痛可见于胃肠炎"));
		String departments = text(detail, R.id.sickness_detail_department_display);
		// The departments text doubles as the failure message, so a mismatch shows what was
		// listed.
		assertTrue(departments, departments.contains("消化内科：门诊楼2楼西区"));
		assertTrue(departments, departments.contains("普外科：门诊楼3楼东区"));
		assertTrue(departments, !departments.contains("儿科"));
	}

	@Test
	public void pregnancyDueDateAndWeek() {
		MainUIActivity main = startMain();
		click(main, R.id.mui_module_mother);
		AntenatalStartActivity mother = next(main, AntenatalStartActivity.class);
		click(mother, R.id.antenatal_button);
		// Before any date is picked, the button only shows this toast.
		assertEquals("请选择末次月经日期", ShadowToast.getTextOfLatestToast());
		Calendar last = Calendar.getInstance();
		// 73 days back is 10 weeks and 3 days (10 × 7 + 3), which gives the 孕10周3天 expected below.
		last.add(Calendar.DAY_OF_MONTH, -73);
		pickDate(mother, last);
		click(mother, R.id.antenatal_button);
		// The same Calendar, now moved 280 days past the picked date, is the expected due date;
		// %tF prints it as year-month-day with dashes.
		last.add(Calendar.DAY_OF_MONTH, 280);
		String due = String.format("%tF", last);
		assertEquals("预产期：" + due + "\n孕10周3天", text(mother, R.id.antenatal_date2_text));
	}

	private static void pickDate(AntenatalStartActivity mother, Calendar date) {
		click(mother, R.id.antenatal_date1_layout);
		// Clicking the layout shows a DatePickerDialog; the date is set on it and confirmed with
		// its positive button, as a user would.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work so the chosen date reaches the activity before the
		// next click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void examPackagesFromPageTwo() {
		MainUIActivity main = startMain();
		click(main, R.id.mui_module_tj);
		TjEnterActivity tj = next(main, TjEnterActivity.class);
		ListView list = (ListView) tj.findViewById(R.id.comlist);
		awaitRows(list);
		assertEquals(3, list.getAdapter().getCount());
		// The row text is the package name, two spaces and the price, then a newline and its
		// items.
		assertEquals("基础体检套餐  ￥398\n一般检查、血常规、尿常规、肝功能、心电图、胸片", row(list, 0));
	}

	/**
	 * The tap guard keeps its last tap time across tests while Robolectric's clock starts anew in
	 * each: one guarded call and a second's wait make the next tap count whatever came before.
	 */
	private static void clearTapGuard() {
		ToolUtils.isFastDoubleClick();
		SystemClock.sleep(1000);
	}

	@Test
	public void fastDoubleTapOnASymptomOpensOneScreen() {
		SymptomListActivity2 symptoms = openPart("头部");
		ListView list = (ListView) symptoms.findViewById(R.id.symptom_list_list);
		await(() -> list.getAdapter() != null && list.getChildCount() == 2);
		clearTapGuard();
		// The second tap, 100 ms later, falls inside the guard's window, so only one start is
		// recorded: the first check pops it and the second finds none.
		shadowOf(list).performItemClick(1);
		SystemClock.sleep(100);
		shadowOf(list).performItemClick(1);
		assertEquals(SicknessDetailForSymptomActivity.class.getName(),
				shadowOf(symptoms).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(symptoms).getNextStartedActivity());
		SystemClock.sleep(1000);
		// After a full second the guard lets this third tap through, and its intent carries the
		// symptom in its data extra.
		shadowOf(list).performItemClick(1);
		assertTrue(shadowOf(symptoms).getNextStartedActivity().getStringExtra("data").contains("S2"));
	}

	@Test
	public void partWithoutSymptomsShowsTheToast() {
		openPart("颈部");
		assertEquals("暂时无对应症状信息", awaitToast());
	}
}
