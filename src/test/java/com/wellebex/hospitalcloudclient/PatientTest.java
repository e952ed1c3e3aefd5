/*
 * Drives the app's screens under Robolectric to check signing in, the signed-in user's own patient
 * list with its add, edit and delete flows, and how a patient picked from a list fills the query
 * forms. The helpers build on each other. signedInMain opens the drawer's first item, fills the
 * sign-in fields and waits for that screen to finish. myPatients opens the drawer's second item
 * and waits for its adapter, and names flattens that adapter into name/card pairs. Results of
 * child screens go back through returnTo, so a test peeks the started Intent before taking the
 * child screen with next.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.lib.activity.free.FreeEnterActivity;
import com.wellebex.lib.activity.free.FreeValiCardActivity;
import com.wellebex.lib.activity.healtharchive.HealthArchiveEnterActivity;
import com.wellebex.lib.activity.patient.AddPatientActivity;
import com.wellebex.lib.activity.patient.PatientDetailActivity;
import com.wellebex.lib.activity.patient.PatientListReturnActivity;
import com.wellebex.lib.activity.patient.PatientListToMyActivity;
import com.wellebex.lib.activity.report.ReportEnterActivity;
import com.wellebex.lib.activity.report.ReportValiCardActivity;
import com.wellebex.lib.activity.user.UserSigninActivity;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.object.PatientData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, my patients (add, edit, delete) and picking a patient into a form. */
public class PatientTest extends AppTest {

	/**
	 * While nobody is signed in, drawer position 0 opens sign-in, and the first test shows that
	 * position 1 does too.
	 */
	private UserSigninActivity openSignin(MainUIActivity main) {
		((ListView) main.findViewById(R.id.mui_leftdrawer)).performItemClick(null, 0, 0);
		return next(main, UserSigninActivity.class);
	}

	/**
	 * Both fields are overwritten on every call, so the refusal test can reuse one sign-in screen
	 * for several attempts.
	 */
	private void signin(UserSigninActivity signin, String phone, String password) {
		((TextView) signin.findViewById(R.id.user_signin_account_edit)).setText(phone);
		((TextView) signin.findViewById(R.id.user_signin_password_edit)).setText(password);
		click(signin, R.id.user_signin_signin_button);
	}

	private MainUIActivity signedInMain(String phone, String password) {
		MainUIActivity main = startMain();
		UserSigninActivity signin = openSignin(main);
		signin(signin, phone, password);
		// Waiting until sign-in is finishing makes later steps run with the session already
		// stored.
		await(signin::isFinishing);
		return main;
	}

	private PatientListToMyActivity myPatients(MainUIActivity main) {
		((ListView) main.findViewById(R.id.mui_leftdrawer)).performItemClick(null, 1, 1);
		// The list fills asynchronously, so the wait needs both the ListView and its adapter to
		// exist; names would otherwise hit a null adapter.
		PatientListToMyActivity list = next(main, PatientListToMyActivity.class);
		await(() -> list.findViewById(R.id.patient_name_list) != null
				&& ((ListView) list.findViewById(R.id.patient_name_list)).getAdapter() != null);
		return list;
	}

	/**
	 * Pairs come in adapter order and are joined with spaces, for example two patients give "A/1
	 * B/2". An empty list gives "" after trim, and any item that is not a PatientData fails the
	 * cast.
	 */
	private static String names(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.patient_name_list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			PatientData p = (PatientData) view.getAdapter().getItem(i);
			s.append(p.getName()).append('/').append(p.getCard()).append(' ');
		}
		return s.toString().trim();
	}

	/** Hands the result a screen finished with back to the screen that opened it. */
	private static void returnTo(Activity from, Intent started, Activity finished) {
		// The finished screen must already be finishing; its result code and Intent are then
		// delivered to the opener as if returned to onActivityResult.
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	@Test
	public void signInFromTheDrawerOpensMyPatients() throws Exception {
		MainUIActivity main = startMain();
		((ListView) main.findViewById(R.id.mui_leftdrawer)).performItemClick(null, 1, 1);
		// Before sign-in, the drawer's second item starts the sign-in screen instead of the
		// patient list.
		assertEquals(UserSigninActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
		click(main, R.id.mui_module_report);
		ReportEnterActivity reports = next(main, ReportEnterActivity.class);
		click(reports, R.id.report_sh_rela);
		ReportValiCardActivity form = next(reports, ReportValiCardActivity.class);
		click(form, R.id.user_name);
		// The report form's name field also sends a signed-out user to sign-in.
		assertEquals(UserSigninActivity.class.getName(), awaitStarted(form).getComponent().getClassName());

		UserSigninActivity signin = openSignin(main);
		signin(signin, "13800000001", "123456");
		await(signin::isFinishing);
		// Success shows a toast and stores the account's user id, u1 for this phone.
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(UserManager.isSignin(main));
		assertEquals("u1", UserManager.getUserId(main));

		assertEquals("张三/10000001 李秀英/20250001", names(myPatients(main)));
		// the session outlives the app's process
		newProcess();
		assertEquals("张三/10000001 李秀英/20250001", names(myPatients(startMain())));
	}

	@Test
	public void signInRefusesEmptyFieldsAndAWrongPassword() {
		MainUIActivity main = startMain();
		UserSigninActivity signin = openSignin(main);
		// The empty phone is checked first and the empty password second, each with its own toast
		// and without any server call.
		signin(signin, "", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		signin(signin, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		signin(signin, "13800000001", "654321");
		// The wrong-password reply arrives asynchronously, so the test waits for its toast and
		// then checks that the screen stayed open and nobody is signed in.
		await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(signin.isFinishing());
		assertFalse(UserManager.isSignin(main));
	}

	@Test
	public void addEditAndDeleteAPatient() {
		// This second account starts with a single patient whose card is 10000002.
		MainUIActivity main = signedInMain("13800000002", "654321");
		PatientListToMyActivity list = myPatients(main);
		assertEquals("李四/10000002", names(list));

		click(list, R.id.header_right_button);
		// The Intent has to be peeked before next takes the activity, because returnTo must
		// receive the exact Intent the list started.
		Intent addIntent = shadowOf(list).peekNextStartedActivity();
		AddPatientActivity add = next(list, AddPatientActivity.class);
		set(add, R.id.p_name, "王五");
		set(add, R.id.p_phone, "13700000003");
		set(add, R.id.p_id, "330106199202023326");
		set(add, R.id.p_card, "10000003");
		click(add, R.id.header_right_button);
		await(add::isFinishing);
		returnTo(list, addIntent, add);
		assertEquals("李四/10000002 王五/10000003", names(list));

		// a row opens the detail; the card is changed and saved
		ListView rows = (ListView) list.findViewById(R.id.patient_name_list);
		// Position 1 is the patient just added, shown after the existing one.
		rows.performItemClick(null, 1, 1);
		Intent detailIntent = shadowOf(list).peekNextStartedActivity();
		PatientDetailActivity detail = next(list, PatientDetailActivity.class);
		assertEquals("王五", text(detail, R.id.p_name));
		set(detail, R.id.p_card, "10000004");
		click(detail, R.id.header_right_button);
		await(detail::isFinishing);
		returnTo(list, detailIntent, detail);
		assertEquals("李四/10000002 王五/10000004", names(list));

		// 删除 on the detail screen, confirmed
		rows.performItemClick(null, 1, 1);
		detailIntent = shadowOf(list).peekNextStartedActivity();
		PatientDetailActivity again = next(list, PatientDetailActivity.class);
		click(again, R.id.patient_del_button);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(again::isFinishing);
		returnTo(list, detailIntent, again);
		assertEquals("李四/10000002", names(list));

		// a fresh list comes from the server: the edit and delete were stored
		assertEquals("李四/10000002", names(myPatients(main)));
	}

	@Test
	public void longPressDeletesARowAfterConfirming() {
		MainUIActivity main = signedInMain("13800000001", "123456");
		PatientListToMyActivity list = myPatients(main);
		ListView rows = (ListView) list.findViewById(R.id.patient_name_list);
		// a row that showed 李秀英's 住院号 label shows 张三's card label when reused
		View reused = rows.getAdapter().getView(0, rows.getAdapter().getView(1, null, rows), rows);
		assertEquals("就诊卡号：", ((TextView) reused.findViewById(R.id.patient_card)).getText().toString());
		// The long-press listener is called directly with a null view. The deletion finishes
		// asynchronously, hence the wait for one row, and a reopened list shows the server kept
		// it.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows.getAdapter().getCount() == 1);
		assertEquals("李秀英/20250001", names(list));
		assertEquals("李秀英/20250001", names(myPatients(main)));
	}

	@Test
	public void addRefusesEmptyFieldsInOrderAndTakesSexFromTheId() {
		MainUIActivity main = signedInMain("13800000002", "654321");
		PatientListToMyActivity list = myPatients(main);
		click(list, R.id.header_right_button);
		AddPatientActivity add = next(list, AddPatientActivity.class);
		// The messages and fields arrays run in parallel. Each click reports the first empty field
		// in the order name, phone, ID, card, then the loop fills that field so the next click
		// reports the next one.
		String[] messages = { "名字不能为空", "电话不能为空", "身份证号不能为空", "卡号不能为空" };
		int[] fields = { R.id.p_name, R.id.p_phone, R.id.p_id, R.id.p_card };
		for (int i = 0; i < fields.length; i++) {
			click(add, R.id.header_right_button);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			set(add, fields[i], i == 2 ? "330106199202023336" : "1");
		}
		// The loop's last click was refused for the empty card, and nothing was clicked after the
		// card was filled, so the screen is still open.
		assertFalse(add.isFinishing());

		// 18 characters: the second-to-last digit (3, odd) gives 1; otherwise the last digit, a letter
		// by its numeric value (X, 33)
		String[][] ids = { { "330106199202023336", "1" }, { "330106199202023346", "0" }, { "330106920202032", "0" },
				{ "330106920202033", "1" }, { "33010692020203X", "1" } };
		// More worked cases for the rule above: "…023346" has 4, even, so sex is 0; the
		// 15-character "…032" ends in 2, giving 0, and "…033" gives 1.
		for (String[] id : ids) {
			click(list, R.id.header_right_button);
			AddPatientActivity form = next(list, AddPatientActivity.class);
			set(form, R.id.p_name, "王五");
			set(form, R.id.p_phone, "13700000003");
			set(form, R.id.p_id, id[0]);
			set(form, R.id.p_card, "10000003");
			click(form, R.id.header_right_button);
			await(form::isFinishing);
			// The saved patient is read from the finished form's result extra "data" without
			// handing it back to the list.
			PatientData p = (PatientData) shadowOf(form).getResultIntent().getSerializableExtra("data");
			// The ID is the assertion message, so a failure names its case.
			assertEquals(id[0], Integer.parseInt(id[1]), p.sex);
			// New patients get an id beginning with P.
			assertTrue(p.getId().startsWith("P"));
		}
	}

	@Test
	public void pickAPatientIntoTheFeeForm() {
		MainUIActivity main = signedInMain("13800000001", "123456");
		click(main, R.id.mui_module_searchfree);
		FreeEnterActivity enter = next(main, FreeEnterActivity.class);
		click(enter, R.id.free_in_hospital_rela);
		FreeValiCardActivity form = next(enter, FreeValiCardActivity.class);
		click(form, R.id.user_name);
		// Peeked before next so that returnTo gets the picker's Intent.
		Intent pickIntent = shadowOf(form).peekNextStartedActivity();
		PatientListReturnActivity pick = next(form, PatientListReturnActivity.class);
		await(() -> ((ListView) pick.findViewById(R.id.patient_name_list)).getAdapter() != null);
		// The account has two patients, but this picker shows only the one with card 20250001.
		assertEquals("李秀英/20250001", names(pick));
		((ListView) pick.findViewById(R.id.patient_name_list)).performItemClick(null, 0, 0);
		// After the pick, the form holds the picked patient's name, card and ID number.
		returnTo(form, pickIntent, pick);
		assertEquals("李秀英", text(form, R.id.user_name));
		assertEquals("20250001", text(form, R.id.user_card));
		assertEquals("330106195807162022", text(form, R.id.user_id_num));
	}

	/** The pickers keep card types by the type of query: 0 (and -1) or 1, or all of them. */
	@Test
	public void pickerFiltersByCardType() {
		MainUIActivity main = signedInMain("13800000001", "123456");
		click(main, R.id.mui_module_report);
		ReportEnterActivity reports = next(main, ReportEnterActivity.class);
		// rows and expected run in parallel. The first two report rows offer only card 10000001
		// and the last two only 20250001, the fee row offers 10000001, and the archive and queue
		// pickers offer both.
		int[] rows = { R.id.report_sh_rela, R.id.report_yx_rela, R.id.report_zyjc, R.id.report_zyjy };
		String[] expected = { "张三/10000001", "张三/10000001", "李秀英/20250001", "李秀英/20250001" };
		for (int i = 0; i < rows.length; i++) {
			click(reports, rows[i]);
			ReportValiCardActivity form = next(reports, ReportValiCardActivity.class);
			assertEquals(expected[i], names(picker(form, R.id.user_name)));
		}
		click(main, R.id.mui_module_searchfree);
		FreeEnterActivity fees = next(main, FreeEnterActivity.class);
		click(fees, R.id.free_yj_door_rela);
		assertEquals("张三/10000001", names(picker(next(fees, FreeValiCardActivity.class), R.id.user_name)));
		click(main, R.id.mui_module_health_archive);
		HealthArchiveEnterActivity archive = next(main, HealthArchiveEnterActivity.class);
		assertEquals("张三/10000001 李秀英/20250001", names(picker(archive, R.id.health_archive_name)));
		click(main, R.id.mui_module_linecell);
		CellSystemEnterValiCardActivity queue = next(main, CellSystemEnterValiCardActivity.class);
		assertEquals("张三/10000001 李秀英/20250001", names(picker(queue, R.id.user_name)));
	}

	/**
	 * Opens the picker from the given name field and waits for its adapter; every caller here is
	 * signed in, so the click reaches the picker.
	 */
	private PatientListReturnActivity picker(Activity form, int nameField) {
		click(form, nameField);
		PatientListReturnActivity pick = next(form, PatientListReturnActivity.class);
		await(() -> ((ListView) pick.findViewById(R.id.patient_name_list)).getAdapter() != null);
		return pick;
	}
}
