/*
 * Exercises the queue-calling flow: entering or picking a patient, listing that patient's queue
 * numbers, turning a reminder on and off through either reminder screen, and the checks on input
 * and past numbers. pickZhangSan signs in from the name field, builds the picker from the Intent
 * it starts, picks the first row and returns the result. openList submits and waits until every
 * adapter row is a child view, which row and rowText rely on because they read ListView children
 * by position. Reminder screens are built with ActivityController so a test can destroy them and
 * check that their MediaPlayer reaches END.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.fragment.MainUIPageFragmentTwo;
import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.lib.activity.cellsystem.MakeCellRemindActivity;
import com.wellebex.lib.activity.cellsystem.MakeCellReminderActivity;
import com.wellebex.lib.activity.cellsystem.MyCellListActivity;
import com.wellebex.lib.activity.patient.PatientListReturnActivity;
import com.wellebex.lib.activity.user.UserSigninActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientuikit.ui.widget.ToggleButton;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class QueueCallTest extends AppTest {

	/** 叫号系统 on page one of the main screen. */
	private CellSystemEnterValiCardActivity enter() {
		MainUIActivity main = startMain();
		click(main, R.id.mui_module_linecell);
		return next(main, CellSystemEnterValiCardActivity.class);
	}

	/** Signed in as 张三, his card picked from his patients. */
	private CellSystemEnterValiCardActivity pickZhangSan(CellSystemEnterValiCardActivity enter) {
		// While signed out, the name field starts sign-in.
		click(enter, R.id.user_name);
		UserSigninActivity signin = next(enter, UserSigninActivity.class);
		((EditText) signin.findViewById(R.id.user_signin_account_edit)).setText("13800000001");
		((EditText) signin.findViewById(R.id.user_signin_password_edit)).setText("123456");
		click(signin, R.id.user_signin_signin_button);
		await(signin::isFinishing);
		// After sign-in, the same field starts the patient picker.
		click(enter, R.id.user_name);
		Intent pick = awaitStarted(enter);
		assertEquals(PatientListReturnActivity.class.getName(), pick.getComponent().getClassName());
		// The picker is built from the captured Intent. After the first row is clicked it must be
		// finishing, and its result Intent goes back to enter as RESULT_OK.
		PatientListReturnActivity picker = Robolectric.buildActivity(PatientListReturnActivity.class, pick).setup().get();
		ListView patients = (ListView) picker.findViewById(R.id.patient_name_list);
		await(() -> patients.getAdapter() != null && patients.getAdapter().getCount() > 0);
		shadowOf(patients).performItemClick(0);
		assertTrue(picker.isFinishing());
		Intent picked = shadowOf(picker).getResultIntent();
		shadowOf(enter).receiveResult(pick, Activity.RESULT_OK, picked);
		return enter;
	}

	private MyCellListActivity openList(CellSystemEnterValiCardActivity enter) {
		click(enter, R.id.submit_button);
		MyCellListActivity list = next(enter, MyCellListActivity.class);
		awaitRows(list);
		return list;
	}

	private void awaitRows(MyCellListActivity list) {
		ListView rows = (ListView) list.findViewById(R.id.comlist);
		// getChildAt returns only laid-out rows, so the wait requires the child count to equal the
		// adapter count before any row is read.
		await(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getCount());
	}

	private static View row(MyCellListActivity list, int position) {
		return ((ListView) list.findViewById(R.id.comlist)).getChildAt(position);
	}

	private static String rowText(MyCellListActivity list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void listSetReminderAndDeleteIt() {
		MyCellListActivity list = openList(pickZhangSan(enter()));
		assertEquals("心血管内科", rowText(list, 0, R.id.item_dep_text));
		// The first row shows 12 and the patient's own number 15, and no reminder is set yet.
		assertEquals("12号", rowText(list, 0, R.id.item_number));
		assertEquals("张三：", rowText(list, 0, R.id.item_cur_name));
		assertEquals("15号", rowText(list, 0, R.id.item_cur_number));
		assertEquals("等待...", rowText(list, 0, R.id.item_cell_state));
		assertEquals("暂未开启提醒", rowText(list, 0, R.id.item_remid_state));
		Object loaded = ((ListView) list.findViewById(R.id.comlist)).getAdapter();
		assertEquals("刷新", text(list, R.id.header_right_button));
		click(list, R.id.header_right_button);
		// A refresh is detected by the adapter changing to a new instance, then the rows are
		// awaited again.
		await(() -> ((ListView) list.findViewById(R.id.comlist)).getAdapter() != loaded);
		awaitRows(list);

		row(list, 0).findViewById(R.id.button_clock_switch).performClick();
		Intent open = awaitStarted(list);
		// Built through a controller so the screen can be destroyed later.
		ActivityController<MakeCellReminderActivity> controller = Robolectric.buildActivity(MakeCellReminderActivity.class, open).setup();
		MakeCellReminderActivity remind = controller.get();
		WheelView wheel = (WheelView) remind.findViewById(R.id.counts);
		// On this wheel, which runs from 12 to 15, index 2 is 14, shown later as 第14号.
		wheel.setCurrentItem(2);
		click(remind, R.id.vibration);
		// Registers media info for the default ringtone so ShadowMediaPlayer can prepare it, with
		// a 2000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(remind, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		click(remind, R.id.listen);
		click(remind, R.id.make_cell_confirm_btn);
		await(remind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(remind).getResultCode());
		// Vibration and ring are saved as JSON under the queue id Q1.
		assertEquals("{\"vibrate\":true,\"ring\":true}", AppConfig.getRmdAlert(remind, "Q1"));
		// Reads the private field mp by reflection; after destroy that player must have reached
		// END.
		MediaPlayer ring = ReflectionHelpers.getField(remind, "mp");
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());

		// The result has no data, and the row updates asynchronously.
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
		await(() -> "已开启提醒".equals(rowText(list, 0, R.id.item_remid_state)));
		assertEquals("第14号", rowText(list, 0, R.id.item_remid_number));
		assertTrue(((ToggleButton) row(list, 0).findViewById(R.id.button_clock_switch)).isToggleOn());

		// A second click turns the reminder off without opening a screen and hides the reminder
		// number.
		row(list, 0).findViewById(R.id.button_clock_switch).performClick();
		await(() -> "暂未开启提醒".equals(rowText(list, 0, R.id.item_remid_state)));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_remid_number).getVisibility());
	}

	/**
	 * The other reminder screen, with a wheel of 1 to 100, sends the number it shows. Its ring
	 * preview plays while the screen stays usable, and each player is released.
	 */
	@Test
	public void oneToHundredWheelSendsTheNumberShownAndPreviewsWithoutBlocking() {
		MyCellListActivity list = openList(pickZhangSan(enter()));
		row(list, 0).findViewById(R.id.button_clock_switch).performClick();
		Intent open = awaitStarted(list);
		ActivityController<MakeCellRemindActivity> controller = Robolectric.buildActivity(MakeCellRemindActivity.class,
				new Intent(open).setClass(list, MakeCellRemindActivity.class)).setup();
		MakeCellRemindActivity remind = controller.get();
		WheelView wheel = (WheelView) remind.findViewById(R.id.counts);
		// The wheel starts at 1, so index 13 shows "14", the number that is sent.
		wheel.setCurrentItem(13);
		assertEquals("14", wheel.getViewAdapter().getItemText(13));

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(remind, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo(4000, 0));
		click(remind, R.id.listen);
		// Idling the main looper runs the posted playback start.
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer first = ReflectionHelpers.getField(remind, "mp");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		click(remind, R.id.vibration);
		// Switching vibration stops a playing preview.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(first).getState());
		click(remind, R.id.listen);
		click(remind, R.id.listen);
		shadowOf(Looper.getMainLooper()).idle();
		// The first player is released when a later preview replaces it; the newest player is
		// kept.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		MediaPlayer second = ReflectionHelpers.getField(remind, "mp");

		click(remind, R.id.make_cell_confirm_btn);
		await(remind::isFinishing);
		controller.destroy();
		// Destroying the screen releases the last player as well.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
		await(() -> "已开启提醒".equals(rowText(list, 0, R.id.item_remid_state)));
		assertEquals("第14号", rowText(list, 0, R.id.item_remid_number));
	}

	@Test
	public void onlyANumberStillAheadCanBeRemindedWithinCalledToOwn() {
		MyCellListActivity list = openList(pickZhangSan(enter()));
		assertEquals("消化内科", rowText(list, 1, R.id.item_dep_text));
		// The toast about a number that has already passed comes up as the list loads.
		assertEquals("请注意就诊时间，非常抱歉您的号码已经过号！", ShadowToast.getTextOfLatestToast());
		ToggleButton passed = (ToggleButton) row(list, 1).findViewById(R.id.button_clock_switch);
		// The passed row's toggle can't be clicked and stays off, so clicking it starts nothing.
		assertFalse(passed.isClickable());
		assertFalse(passed.isToggleOn());
		passed.performClick();
		assertNull(shadowOf(list).peekNextStartedActivity());

		row(list, 0).findViewById(R.id.button_clock_switch).performClick();
		MakeCellReminderActivity remind = next(list, MakeCellReminderActivity.class);
		WheelViewAdapter numbers = ((WheelView) remind.findViewById(R.id.counts)).getViewAdapter();
		// The wheel holds 4 items, 12 to 15, running from the first row's shown number up to the
		// patient's own.
		assertEquals(4, numbers.getItemsCount());
		assertEquals("12", numbers.getItemText(0));
		assertEquals("15", numbers.getItemText(3));
	}

	@Test
	public void nameAndCardAreRequiredAndTheLastPatientIsPrefilled() {
		MainUIActivity main = startMain();
		MainUIPageFragmentTwo two = null;
		// The queue module is taken from the MainUIPageFragmentTwo among the attached fragments.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainUIPageFragmentTwo) {
				two = (MainUIPageFragmentTwo) f;
			}
		}
		two.getView().findViewById(R.id.mui_module_linecell).performClick();
		CellSystemEnterValiCardActivity enter = next(main, CellSystemEnterValiCardActivity.class);
		((EditText) enter.findViewById(R.id.user_card)).setText("10000001");
		click(enter, R.id.submit_button);
		// A card without a name is refused with the tip layout.
		assertEquals(View.VISIBLE, enter.findViewById(R.id.fee_tip_layout_close).getVisibility());
		assertNull(shadowOf(enter).peekNextStartedActivity());
		click(enter, R.id.fee_success_tip_close);
		assertEquals(View.GONE, enter.findViewById(R.id.fee_tip_layout_close).getVisibility());

		pickZhangSan(enter);
		((EditText) enter.findViewById(R.id.user_card)).setText(" ");
		click(enter, R.id.submit_button);
		assertEquals(View.VISIBLE, enter.findViewById(R.id.fee_tip_layout_close).getVisibility());
		assertNull(shadowOf(enter).peekNextStartedActivity());

		((EditText) enter.findViewById(R.id.user_card)).setText("99999999");
		MyCellListActivity none = openList(enter);
		// An unknown card gives the no-data image and a hidden list.
		assertEquals(View.VISIBLE, none.findViewById(R.id.img_no_data).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.comlist).getVisibility());
		CellSystemEnterValiCardActivity again = enter();
		// A new entry screen is prefilled with the last name and card entered, even though that
		// card found nothing.
		assertEquals("张三", text(again, R.id.user_name));
		assertEquals("99999999", text(again, R.id.user_card));
	}
}
