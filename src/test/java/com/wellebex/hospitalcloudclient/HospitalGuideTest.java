/*
 * Walks the hospital-information screens under Robolectric. It covers the 医院介绍 module's header and
 * department grid, the hospital detail with its address, bus lines, phones and map launch, and the
 * navigation module's map, surroundings and floor rows. It also covers doctor briefs with
 * following and booking, and the fee text. openHospitalModule, openCardiology and openBrief share
 * the navigation, and each waits for loaded rows before clicking on. Map launches are checked as
 * ACTION_VIEW intents with geo URIs rather than followed. Two tests build screens from a hand-made
 * JSON intent to cover a hospital without a location and doctors without a fee.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.gh.BigDepartmentDetailActivity;
import com.wellebex.lib.activity.gh.DepartmentListActivity2;
import com.wellebex.lib.activity.gh.DepartmentRegisterActivity3;
import com.wellebex.lib.activity.gh.DoctorBriefActivity;
import com.wellebex.lib.activity.gh.RegDoctorBaseActivity;
import com.wellebex.lib.activity.gh.SmallDepartmentListActivity;
import com.wellebex.lib.activity.hospital.HospitalAroundActivity;
import com.wellebex.lib.activity.hospital.HospitalFloorsActivity;
import com.wellebex.lib.activity.hospital.HospitalGuideActivity;
import com.wellebex.lib.activity.hospital.HospitalIntroActivity;
import com.wellebex.lib.activity.hospital.HospitalNavigationActivity;
import com.wellebex.lib.activity.user.UserSigninActivity;
import com.wellebex.lib.fragment.TableFragment;
import com.wellebex.medclientuikit.activity.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Hospital introduction, navigation (map, floors, around) and doctor briefs. */
public class HospitalGuideTest extends AppTest {

	/**
	 * Builds a fresh row view from the adapter and fires the item click with the position as its
	 * id, so it works whether or not the list has laid out its children.
	 */
	private static void clickItem(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/** main → 医院介绍 → the department grid with the hospital header. */
	private DepartmentListActivity2 openHospitalModule(MainUIActivity main) {
		click(main, R.id.mui_module_hospital);
		DepartmentListActivity2 list = next(main, DepartmentListActivity2.class);
		assertEquals("医院介绍", text(list, R.id.header_title_text));
		// The hospital header fills in after the screen starts, so the name is awaited before
		// callers read any of it.
		await(() -> text(list, R.id.hospital_intro_name_text).length() > 0);
		return list;
	}

	/** 医院介绍 → 内科 → 心血管内科 → its doctors (briefs). */
	private DepartmentRegisterActivity3 openCardiology(MainUIActivity main) {
		DepartmentListActivity2 list = openHospitalModule(main);
		clickItem((AdapterView<?>) list.findViewById(R.id.cate_grid), 0);
		SmallDepartmentListActivity small = next(list, SmallDepartmentListActivity.class);
		ListView depts = (ListView) small.findViewById(R.id.cate_list);
		// Both waits hold until exactly two rows are there, so the clicks on row 0 land on the
		// expected entries.
		await(() -> depts.getAdapter() != null && depts.getAdapter().getCount() == 2);
		clickItem(depts, 0);
		DepartmentRegisterActivity3 doctors = next(small, DepartmentRegisterActivity3.class);
		ListView rows = (ListView) doctors.findViewById(R.id.expert_select_list);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		return doctors;
	}

	private DoctorBriefActivity openBrief(DepartmentRegisterActivity3 doctors, int position) {
		// The position picks the doctor row; 0 and 1 are the two rows openCardiology waited for.
		clickItem((ListView) doctors.findViewById(R.id.expert_select_list), position);
		return next(doctors, DoctorBriefActivity.class);
	}

	@Test
	public void hospitalIntroductionShowsTheHospital() {
		MainUIActivity main = startMain();
		DepartmentListActivity2 list = openHospitalModule(main);
		assertEquals("云城市第一人民医院", text(list, R.id.hospital_intro_name_text));
		assertEquals("三级甲等", text(list, R.id.hospital_intro_grade_text));
		assertTrue(text(list, R.id.hospital_intro_intro_text).startsWith("云城市第一人民医院始建于1952年"));
		ImageView logo = (ImageView) list.findViewById(R.id.hospital_intro_head_image);
		// The logo loads apart from the texts and is awaited on its own.
		await(() -> logo.getDrawable() != null);
		assertEquals(3, ((AdapterView<?>) list.findViewById(R.id.cate_grid)).getAdapter().getCount());

		click(list, R.id.hospitao_js);
		HospitalIntroActivity intro = next(list, HospitalIntroActivity.class);
		assertEquals("地址：云城市中山区健康路88号", text(intro, R.id.hospital_intro_address_text));
		LinearLayout bus = (LinearLayout) intro.findViewById(R.id.hospital_intro_bus_list_layout);
		assertTrue(((TextView) bus.getChildAt(0)).getText().toString().startsWith("公交28路"));
		// the phones, one row per comma-separated number
		LinearLayout tels = (LinearLayout) intro.findViewById(R.id.hospital_intro_tel_list_layout);
		assertEquals(2, tels.getChildCount());
		assertEquals("0100-88881111", ((TextView) tels.getChildAt(0)).getText().toString());
		assertEquals("0100-88882222", ((TextView) tels.getChildAt(1)).getText().toString());
		assertEquals("http://www.yuncheng-hospital.example", text(intro, R.id.hospital_intro_url_text));
		assertEquals("service@yuncheng-hospital.example", text(intro, R.id.hospital_intro_email_text));
		assertEquals(View.VISIBLE, intro.findViewById(R.id.hospital_intro_intro_layout).getVisibility());

		// Lets a second pass on Robolectric's clock before the next click, the same gap
		// clearTapGuard in the health-content tests waits.
		SystemClock.sleep(1000);
		click(intro, R.id.hospital_intro_guide_button);
		HospitalGuideActivity guide = next(intro, HospitalGuideActivity.class);
		assertEquals("云城市第一人民医院", text(guide, R.id.hospital_name));
		assertEquals("云城市中山区健康路88号", text(guide, R.id.hos_desc));
		// The guide's button opens no screen in the app but starts a map intent; its geo URI uses
		// the hospital's coordinates as both the point and the query, and the label after them is
		// left unchecked.
		click(guide, R.id.btn);
		Intent map = shadowOf(guide).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString(), map.getDataString().startsWith("geo:30.2803,120.1365?q=30.2803,120.1365("));
	}

	@Test
	public void navigationRowsOpenMapFloorsAndAround() {
		MainUIActivity main = startMain();
		click(main, R.id.mui_module_guide);
		HospitalNavigationActivity nav = next(main, HospitalNavigationActivity.class);
		// The navigation screen shows the phones as one comma-joined line, while the detail screen
		// splits them into rows.
		assertEquals("电话:0100-88881111,0100-88882222", text(nav, R.id.hospital_intro_tel_text));

		SystemClock.sleep(1000);
		click(nav, R.id.map_navigation_rel);
		HospitalGuideActivity guide = next(nav, HospitalGuideActivity.class);
		assertEquals("云城市第一人民医院", text(guide, R.id.hospital_name));

		SystemClock.sleep(1000);
		click(nav, R.id.around_navigation_rel);
		HospitalAroundActivity around = next(nav, HospitalAroundActivity.class);
		ListView kinds = (ListView) around.findViewById(R.id.hospital_around_list_view);
		// Clicking the 药店 row of the surroundings list starts a map search at the hospital's
		// coordinates, matched as an exact URI.
		assertEquals("药店", kinds.getAdapter().getItem(3));
		clickItem(kinds, 3);
		Intent map = shadowOf(around).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:30.2803,120.1365?q=%E8%8D%AF%E5%BA%97", map.getDataString());

		SystemClock.sleep(1000);
		// The floor row is clicked on the navigation screen again, which keeps its listeners after
		// the earlier screens were started from it.
		click(nav, R.id.floor_navigation_rel);
		HospitalFloorsActivity floors = next(nav, HospitalFloorsActivity.class);
		ListView rows = (ListView) floors.findViewById(R.id.listView);
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("1F：儿科", rows.getAdapter().getItem(0));
		assertEquals("2F：心血管内科、消化内科", rows.getAdapter().getItem(1));
		ImageView plan = (ImageView) floors.findViewById(R.id.hospital_floor_image);
		// The floor plan starts hidden; the header's right button shows it, and its image is
		// awaited because it loads after.
		assertEquals(View.GONE, plan.getVisibility());
		click(floors, R.id.header_right_button);
		await(() -> plan.getVisibility() == View.VISIBLE && plan.getDrawable() != null);
	}

	@Test
	public void hospitalWithoutLocationLeavesMapAndAroundUnwired() throws Exception {
		// The hospital has only a name and a phone, so it has no location and no email.
		JSONObject hospital = new JSONObject().put("name", "无址医院").put("phone", "123");
		Intent intent = BaseActivity.makeStyle(context, HospitalIntroActivity.class, 3, "医院介绍", "back", "返回", null, null)
				.putExtra("data", hospital.toString());
		// setup() takes the activity from creation through to resumed, so the toast and listeners
		// can be checked right after.
		HospitalIntroActivity intro = Robolectric.buildActivity(HospitalIntroActivity.class, intent).setup().get();
		assertEquals("医院没有位置信息！", ShadowToast.getTextOfLatestToast());
		// Without a location the guide and around buttons get no click listener, while the floor
		// button still does.
		assertFalse(intro.findViewById(R.id.hospital_intro_guide_button).hasOnClickListeners());
		assertFalse(intro.findViewById(R.id.hospital_intro_around_button).hasOnClickListeners());
		assertTrue(intro.findViewById(R.id.hospital_intro_floor_button).hasOnClickListeners());
		// With no email, its row is hidden.
		assertEquals(View.GONE, intro.findViewById(R.id.hospital_intro_email_layout).getVisibility());

		intent = BaseActivity.makeStyle(context, HospitalNavigationActivity.class, 5, "医院导航", "back", "返回", null, null)
				.putExtra("data", hospital.toString());
		HospitalNavigationActivity nav = Robolectric.buildActivity(HospitalNavigationActivity.class, intent).setup().get();
		// The navigation screen follows the same rule: map and around stay unwired, and floors
		// stays wired.
		assertFalse(nav.findViewById(R.id.map_navigation_rel).hasOnClickListeners());
		assertFalse(nav.findViewById(R.id.around_navigation_rel).hasOnClickListeners());
		assertTrue(nav.findViewById(R.id.floor_navigation_rel).hasOnClickListeners());
	}

	@Test
	public void doctorBriefFromASectionAndBooking() {
		MainUIActivity main = startMain();
		DepartmentRegisterActivity3 doctors = openCardiology(main);
		assertEquals("心血管内科", text(doctors, R.id.header_title_text));
		DoctorBriefActivity brief = openBrief(doctors, 0);
		// The brief's header title is the doctor's name followed by 医生.
		assertEquals("王建国医生", text(brief, R.id.header_title_text));
		assertEquals("王建国", text(brief, R.id.cate_name_new));
		assertEquals("主任医师", text(brief, R.id.cate_doc_skill));
		assertEquals("心血管内科", text(brief, R.id.cate_doc_name));
		assertEquals("挂号费：￥25.00元", text(brief, R.id.cate_doc_money_new));
		assertEquals("关注", text(brief, R.id.doc_detail_care_text));
		// The introduction sits in a tab fragment, so its texts are found by walking that
		// fragment's views with hasText.
		View tabs = brief.getSupportFragmentManager().findFragmentById(R.id.tab_doc_brief).getView();
		assertTrue(hasText(tabs, "医生介绍"));
		assertTrue(hasText(tabs, "从事心血管临床工作30年，省医学会心血管分会委员。"));

		assertEquals("预约挂号", text(brief, R.id.header_right_button));
		// Booking from the brief opens the schedule screen, whose date fragment is counted below.
		click(brief, R.id.header_right_button);
		RegDoctorBaseActivity table = next(brief, RegDoctorBaseActivity.class);
		TableFragment frag = (TableFragment) table.getSupportFragmentManager().findFragmentById(R.id.date_frag);
		// the title row and the seven days the server schedules
		assertEquals(8, ((ViewGroup) frag.getView()).getChildCount());
	}

	@Test
	public void sectionIntroductionFromTheDepartmentList() {
		MainUIActivity main = startMain();
		DepartmentListActivity2 list = openHospitalModule(main);
		// Grid item 1 opens the second group; its header's right button leads to the group's
		// introduction.
		clickItem((AdapterView<?>) list.findViewById(R.id.cate_grid), 1);
		SmallDepartmentListActivity small = next(list, SmallDepartmentListActivity.class);
		assertEquals("外科", text(small, R.id.header_title_text));
		assertEquals("科室介绍", text(small, R.id.header_right_button));
		click(small, R.id.header_right_button);
		BigDepartmentDetailActivity detail = next(small, BigDepartmentDetailActivity.class);
		// The introduction text keeps its four-space lead.
		assertEquals("    外科设普外科、骨科，开展微创手术与创伤救治。", text(detail, R.id.sectshow));
	}

	@Test
	public void followAndUnfollowADoctor() {
		MainUIActivity main = startMain();
		// Following needs a signed-in user; followWithoutSignInGoesToSignIn covers the signed-out
		// case.
		signIn(main, "13800000001", "123456");
		DepartmentRegisterActivity3 doctors = openCardiology(main);
		DoctorBriefActivity brief = openBrief(doctors, 1);
		click(brief, R.id.btn_reg_doc);
		// The label flips only after the server answers, so it is awaited before the toast is
		// read.
		await(() -> "取消关注".equals(text(brief, R.id.doc_detail_care_text)));
		assertEquals("添加关注成功！", ShadowToast.getTextOfLatestToast());

		// the server keeps the follow: the brief opened again shows it
		DoctorBriefActivity again = openBrief(doctors, 1);
		assertEquals("取消关注", text(again, R.id.doc_detail_care_text));
		click(again, R.id.btn_reg_doc);
		await(() -> "关注".equals(text(again, R.id.doc_detail_care_text)));
		// A freshly opened brief confirms that the unfollow was kept too.
		assertEquals("关注", text(openBrief(doctors, 1), R.id.doc_detail_care_text));
	}

	@Test
	public void followWithoutSignInGoesToSignIn() {
		MainUIActivity main = startMain();
		DoctorBriefActivity brief = openBrief(openCardiology(main), 0);
		click(brief, R.id.btn_reg_doc);
		// Without a session the follow button starts the sign-in screen and leaves the label as it
		// was.
		Intent started = shadowOf(brief).getNextStartedActivity();
		assertEquals(UserSigninActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("关注", text(brief, R.id.doc_detail_care_text));
	}

	@Test
	public void feeText() throws Exception {
		MainUIActivity main = startMain();
		DoctorBriefActivity brief = openBrief(openCardiology(main), 1);
		// Doctor 1's fee shows with two decimals.
		assertEquals("挂号费：￥12.50元", text(brief, R.id.cate_doc_money_new));

		// Each of these costs counts as no fee: zero, zero with decimals, and empty.
		for (String cost : new String[] { "0", "0.00", "" }) {
			JSONObject doctor = new JSONObject().put("id", "9").put("name", "无费").put("cost", cost);
			Intent intent = BaseActivity.makeStyle(context, DoctorBriefActivity.class, 3, "无费医生", "back", "返回", null, null)
					.putExtra("data", doctor.toString());
			DoctorBriefActivity free = Robolectric.buildActivity(DoctorBriefActivity.class, intent).setup().get();
			assertEquals("暂无挂号费信息", text(free, R.id.cate_doc_money_new));
		}
	}

	/** Whether a text shows anywhere under a view. */
	private static boolean hasText(View view, String wanted) {
		// Depth-first: the view itself is checked, then each child in order, stopping at the first
		// TextView whose whole text equals wanted; a partial match does not count.
		if (view instanceof TextView && wanted.equals(((TextView) view).getText().toString())) {
			return true;
		}
		// The instanceof test sits in the loop condition, so a view that is not a group skips the
		// loop and returns false.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (hasText(((ViewGroup) view).getChildAt(i), wanted)) {
				return true;
			}
		}
		return false;
	}
}
