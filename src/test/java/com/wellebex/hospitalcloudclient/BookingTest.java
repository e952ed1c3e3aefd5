/*
 * Drives the booking screens as a user would, against a fresh server for each test. The helpers
 * chain main screen, notice, sections, departments, doctors, schedule and registration. Each step
 * waits through next for the started Intent and builds the following activity from it. Names,
 * counts and fees come from the server's data file. In the schedule table, rows are days from
 * today and columns 1 to 3 show slots 0, 1 and 4 of a day.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.gh.DepartmentListActivity2;
import com.wellebex.lib.activity.gh.DepartmentRegisterActivity3;
import com.wellebex.lib.activity.gh.RegDoctorBaseActivity;
import com.wellebex.lib.activity.gh.RegisterPaySuccessActivity;
import com.wellebex.lib.activity.gh.RegistrationActivity;
import com.wellebex.lib.activity.gh.SmallDepartmentListActivity;
import com.wellebex.lib.activity.patient.PatientListReturnActivity;
import com.wellebex.lib.activity.registration.HospitalRegisterIntroActivity;
import com.wellebex.lib.activity.user.UserSigninActivity;
import com.wellebex.lib.fragment.TableFragment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking from the main screen's 预约挂号 to the booking result. */
public class BookingTest extends AppTest {

	private static void tap(AdapterView<?> list, int position) {
		// Passes the position as both position and id, with no row view.
		list.performItemClick(null, position, position);
	}

	/** The booking notice, agreed: the department sections. */
	private DepartmentListActivity2 sections(MainUIActivity main) {
		// The notice's button starts the sections only after its checkbox is set.
		click(main, R.id.mui_module_register);
		HospitalRegisterIntroActivity notice = next(main, HospitalRegisterIntroActivity.class);
		((CheckBox) notice.findViewById(R.id.hospitalregister_checkbox)).setChecked(true);
		click(notice, R.id.hospitalregister_button);
		return next(notice, DepartmentListActivity2.class);
	}

	/** A section's department: its doctor list, loaded. */
	private DepartmentRegisterActivity3 doctors(DepartmentListActivity2 sections, int section, int department) {
		tap((AdapterView<?>) sections.findViewById(R.id.cate_grid), section);
		SmallDepartmentListActivity departments = next(sections, SmallDepartmentListActivity.class);
		ListView list = (ListView) departments.findViewById(R.id.cate_list);
		// The department list fills only after the server replies, so the tap waits for an
		// adapter.
		await(() -> list.getAdapter() != null);
		tap(list, department);
		DepartmentRegisterActivity3 doctors = next(departments, DepartmentRegisterActivity3.class);
		// Returns only once the doctor reply has given the list an adapter.
		await(() -> doctorList(doctors).getAdapter() != null);
		return doctors;
	}

	private static ListView doctorList(DepartmentRegisterActivity3 doctors) {
		return (ListView) doctors.findViewById(R.id.expert_select_list);
	}

	private RegDoctorBaseActivity schedule(DepartmentRegisterActivity3 doctors, int doctor) {
		tap(doctorList(doctors), doctor);
		return next(doctors, RegDoctorBaseActivity.class);
	}

	private static TextView cell(RegDoctorBaseActivity schedule, int row, int column) {
		TableFragment table = (TableFragment) schedule.getSupportFragmentManager().findFragmentById(R.id.date_frag);
		// getChildAt(row + 1) skips the table's first row, so cell(s, 1, 1) is child 1 of TableRow
		// 2: tomorrow's first slot.
		return (TextView) ((TableRow) ((TableLayout) table.getView()).getChildAt(row + 1)).getChildAt(column);
	}

	/** Opens the slot of a cell and picks the user's first patient. */
	private RegistrationActivity register(RegDoctorBaseActivity schedule, int row, int column, boolean pick) {
		// With pick, the name field starts the patient picker, which needs a signed-in user. The
		// picker is built from that Intent and its first patient is tapped. Its result is then
		// handed to the registration with receiveResult, because the two activities are built
		// separately.
		cell(schedule, row, column).performClick();
		RegistrationActivity registration = next(schedule, RegistrationActivity.class);
		if (pick) {
			click(registration, R.id.reg_submit_user_name);
			Intent intent = awaitStarted(registration);
			PatientListReturnActivity picker = Robolectric.buildActivity(PatientListReturnActivity.class, intent).setup().get();
			ListView patients = (ListView) picker.findViewById(R.id.patient_name_list);
			await(() -> patients.getAdapter() != null);
			tap(patients, 0);
			shadowOf(registration).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		}
		return registration;
	}

	@Test
	public void bookFromTheMainScreenToTheResult() {
		MainUIActivity main = startMain();
		// Signing in first makes the name field open the picker instead of sign-in.
		signIn(main, "13800000001", "123456");
		click(main, R.id.mui_module_register);
		HospitalRegisterIntroActivity notice = next(main, HospitalRegisterIntroActivity.class);
		// Before agreeing, the button only shows a toast and starts nothing.
		click(notice, R.id.hospitalregister_button);
		assertEquals("请先阅读并同意预约须知", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(notice).getNextStartedActivity());
		((CheckBox) notice.findViewById(R.id.hospitalregister_checkbox)).setChecked(true);
		click(notice, R.id.hospitalregister_button);
		DepartmentListActivity2 sections = next(notice, DepartmentListActivity2.class);
		assertEquals(View.GONE, sections.findViewById(R.id.hospital_intro_head_layout).getVisibility());

		// Section 0, department 0, whose title and two doctors come from the server's data.
		DepartmentRegisterActivity3 doctors = doctors(sections, 0, 0);
		assertEquals("心血管内科", text(doctors, R.id.header_title_text));
		assertEquals(2, doctorList(doctors).getAdapter().getCount());
		RegDoctorBaseActivity schedule = schedule(doctors, 1);
		assertEquals("刘芳", text(schedule, R.id.cate_name_new));
		// A cell reads total and remaining, as in 总20余20 while nothing is booked.
		assertEquals("总20余20", cell(schedule, 1, 1).getText().toString());

		// 挂号前请仔细阅读《预约须知》: the notice to read, without its agree button
		TextView link = (TextView) schedule.findViewById(R.id.reg_txt_to_reg_notice);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		// The link opens the notice again, this time without its agree section.
		HospitalRegisterIntroActivity readOnly = next(schedule, HospitalRegisterIntroActivity.class);
		assertEquals(View.GONE, readOnly.findViewById(R.id.hospitalregister_layout).getVisibility());

		// Row 1 is tomorrow and column 1 is slot 0, the morning slot that the result's time below
		// confirms.
		RegistrationActivity registration = register(schedule, 1, 1, true);
		assertEquals("张三", text(registration, R.id.reg_submit_user_name));
		click(registration, R.id.reg_submit_button);
		RegisterPaySuccessActivity result = next(registration, RegisterPaySuccessActivity.class);
		// The number is 第1号 because each test's server starts with no bookings.
		assertTrue(text(result, R.id.reg_detail_credence_text).matches("\\d{6}"));
		assertEquals("心血管内科", text(result, R.id.reg_detail_dep_name_text));
		assertEquals("刘芳", text(result, R.id.reg_detail_dr_name_text));
		assertTrue(text(result, R.id.reg_detail_time_text).startsWith(LocalDate.now().plusDays(1).toString()));
		assertTrue(text(result, R.id.reg_detail_time_text).endsWith("上午"));
		assertEquals("第1号", text(result, R.id.reg_detail_sex_text));
		assertEquals("张三", text(result, R.id.reg_detail_name_text));
		assertEquals("12.5元", text(result, R.id.reg_pay_text));
		assertEquals("2.0元", text(result, R.id.reg_service_pay_text));
	}

	@Test
	public void scheduleTableShowsSlotsZeroOneFourAndOpensOnlyOpenOnes() throws Exception {
		// 王建国: Monday and Friday mornings, Wednesday all day, so the week has all three kinds
		RegDoctorBaseActivity schedule = schedule(doctors(sections(startMain()), 0, 0), 0);
		// The schedule's own data: items holds one array per row, and each holds slots by index.
		JSONArray days = new JSONObject(schedule.getIntent().getStringExtra("data")).getJSONArray("items");
		// Column 0 has no slot, since its cells are disabled labels.
		int[] slotOf = { -1, 0, 1, 4 };
		int allDay = -1;
		for (int row = 0; row < 7; row++) {
			assertFalse(cell(schedule, row, 0).isEnabled());
			for (int column = 1; column <= 3; column++) {
				JSONObject slot = days.getJSONArray(row).optJSONObject(slotOf[column]);
				// Open means the slot exists with status 1. Open shows its counts, another status
				// shows 停诊, and a missing slot shows nothing; for example, a day with only slot 0
				// open enables column 1 alone.
				boolean open = slot != null && slot.getInt("status") == 1;
				assertEquals(row + ":" + column, open, cell(schedule, row, column).isEnabled());
				String text = cell(schedule, row, column).getText().toString();
				assertEquals(row + ":" + column, open ? "总10余10" : slot == null ? "" : "停诊", text);
				// Remembers a day whose all-day slot, column 3, is open, so it can be opened
				// below.
				if (open && column == 3) {
					allDay = row;
				}
			}
		}
		assertTrue(allDay >= 0);
		RegistrationActivity registration = register(schedule, allDay, 3, false);
		// The opened registration carries slot 4's id, so column 3 maps to slot 4.
		assertEquals(days.getJSONArray(allDay).getJSONObject(4).getString("id"),
				new JSONObject(registration.getIntent().getStringExtra("data")).getString("id"));
		assertTrue(text(registration, R.id.reg_detail_time_text).endsWith("全天"));
	}

	@Test
	public void aFullSlotIsRefusedAndShownFull() {
		MainUIActivity main = startMain();
		signIn(main, "13800000001", "123456");
		// 郑国华 gives one number each morning
		DepartmentRegisterActivity3 doctors = doctors(sections(main), 0, 1);
		RegDoctorBaseActivity schedule = schedule(doctors, 1);
		assertEquals("总1余1", cell(schedule, 1, 1).getText().toString());
		// The first booking takes that single number.
		RegistrationActivity first = register(schedule, 1, 1, true);
		click(first, R.id.reg_submit_button);
		next(first, RegisterPaySuccessActivity.class);

		// This schedule screen still shows the old count, so the cell can be opened again and the
		// server decides.
		RegistrationActivity second = register(schedule, 1, 1, true);
		// Clears earlier toasts so awaitToast returns only the refusal.
		ShadowToast.reset();
		click(second, R.id.reg_submit_button);
		assertEquals("该时段已约满", awaitToast());
		assertNull(shadowOf(second).getNextStartedActivity());

		// A fresh schedule asks again and shows the slot full and disabled.
		RegDoctorBaseActivity again = schedule(doctors, 1);
		assertEquals("约满", cell(again, 1, 1).getText().toString());
		assertFalse(cell(again, 1, 1).isEnabled());
	}

	@Test
	public void submitWithoutAPatientIsRefused() {
		MainUIActivity main = startMain();
		// No sign-in, so the name field starts the sign-in screen and no patient gets picked.
		RegistrationActivity registration = register(schedule(doctors(sections(main), 0, 0), 1), 1, 1, false);
		click(registration, R.id.reg_submit_user_name);
		assertEquals(UserSigninActivity.class.getName(), awaitStarted(registration).getComponent().getClassName());
		click(registration, R.id.reg_submit_button);
		assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(registration).getNextStartedActivity());
	}

	@Test
	public void dateWheelListsTheDoctorsWithOpenSlotsThatDay() {
		// 普外科: 赵敏 works Monday afternoons and Thursday mornings only
		DepartmentRegisterActivity3 doctors = doctors(sections(startMain()), 1, 0);
		int thursday = -1, free = -1;
		// Counting down leaves thursday and free at the earliest matching days. If today is
		// Tuesday, Thursday is day 2 and free is day 0; Mondays are skipped because that doctor
		// works Monday afternoons.
		for (int day = 6; day >= 0; day--) {
			int weekday = LocalDate.now().plusDays(day).getDayOfWeek().getValue();
			if (weekday == 4) {
				thursday = day;
			} else if (weekday != 1) {
				free = day;
			}
		}
		chooseDate(doctors, thursday);
		// The header starts with the chosen date in yyyy年MM月dd日 form.
		assertTrue(text(doctors, R.id.expert_select_list_text).startsWith(
				LocalDate.now().plusDays(thursday).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))));
		assertEquals(1, doctorList(doctors).getAdapter().getCount());
		assertEquals("赵敏", text(schedule(doctors, 0), R.id.cate_name_new));
		chooseDate(doctors, free);
		// A day with no open slots shows the empty image and hides the list.
		assertEquals(View.VISIBLE, doctors.findViewById(R.id.expert_select_list_image).getVisibility());
		assertEquals(View.GONE, doctorList(doctors).getVisibility());
	}

	private void chooseDate(DepartmentRegisterActivity3 doctors, int day) {
		click(doctors, R.id.expert_select_list_choose);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's first child is the wheel, whose item index is the day offset from today.
		WheelView wheel = (WheelView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		wheel.setCurrentItem(day);
		// The wait below ends when a new adapter replaces this one or when the empty image shows.
		Object before = doctorList(doctors).getAdapter();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> doctorList(doctors).getAdapter() != before || doctors.findViewById(R.id.expert_select_list_image).getVisibility() == View.VISIBLE);
	}
}
