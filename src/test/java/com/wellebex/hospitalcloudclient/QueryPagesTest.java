/*
 * Runs each query screen against the test server held in the base class and checks both the URL
 * its WebView loads and the page that URL serves. reportForm and feeForm map a type from 1 to 4
 * onto the entry screen's rows in order, and queryReports fills and submits a report form. fetch
 * then requests the loaded URL over HTTP so a page's content can be checked. Further tests cover
 * refusing empty fields and which last patient each type prefills.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.free.FreeDetailActivity;
import com.wellebex.lib.activity.free.FreeEnterActivity;
import com.wellebex.lib.activity.free.FreeValiCardActivity;
import com.wellebex.lib.activity.healtharchive.HealthArchiveDetailActivity;
import com.wellebex.lib.activity.healtharchive.HealthArchiveEnterActivity;
import com.wellebex.lib.activity.report.MyCheckReportItemActivity;
import com.wellebex.lib.activity.report.MyCheckReportListActivity;
import com.wellebex.lib.activity.report.ReportEnterActivity;
import com.wellebex.lib.activity.report.ReportValiCardActivity;
import com.wellebex.lib.activity.satisfaction.SurveyDetailActivity;
import com.wellebex.lib.activity.satisfaction.SurveyMainActivity;
import com.wellebex.lib.activity.user.UserSigninActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Check reports, fee query, health archive and surveys, with the pages they load. */
public class QueryPagesTest extends AppTest {
	/**
	 * Indexed by type minus 1, so the order of these rows defines report types 1 to 4.
	 */
	private static final int[] REPORT_ROWS = { R.id.report_sh_rela, R.id.report_yx_rela, R.id.report_zyjc, R.id.report_zyjy };
	private static final int[] FEE_ROWS = { R.id.free_door_rela, R.id.free_in_hospital_rela, R.id.free_yj_door_rela,
			R.id.free_yj_in_hospital_rela };

	/** GETs the url as a WebView would, percent-encoding non-ASCII characters; the page must open. */
	private static String fetch(String url) throws Exception {
		StringBuilder encoded = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Characters below 128 stay as they are, so ?, & and = keep their meaning; each other
			// character is percent-encoded as UTF-8 on its own.
			encoded.append(c < 128 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(encoded.toString()).openConnection();
		// The URL is the assertion message, so a failing status names the page.
		assertEquals(url, 200, http.getResponseCode());
		try (InputStream in = http.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// transferTo copies the whole body; the bytes are then decoded as UTF-8.
			in.transferTo(bytes);
			return bytes.toString(StandardCharsets.UTF_8);
		}
	}

	/** A query value as the app puts it in a page's url. */
	private static String utf8(String value) throws Exception {
		// URLEncoder encodes non-ASCII characters as percent-escaped UTF-8 bytes and turns spaces
		// into +.
		return URLEncoder.encode(value, "UTF-8");
	}

	private static String loadedUrl(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	private String base() {
		// Loopback plus the server's port with a trailing slash, so an expected URL is base()
		// followed by a relative path.
		return "http://127.0.0.1:" + server.getPort() + "/";
	}

	private static void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private ReportValiCardActivity reportForm(MainUIActivity main, int type) {
		click(main, R.id.mui_module_report);
		ReportEnterActivity enter = next(main, ReportEnterActivity.class);
		click(enter, REPORT_ROWS[type - 1]);
		return next(enter, ReportValiCardActivity.class);
	}

	private MyCheckReportListActivity queryReports(ReportValiCardActivity form, String name, String card) {
		set(form, R.id.user_name, name);
		set(form, R.id.lab_card, card);
		click(form, R.id.submit_button);
		return next(form, MyCheckReportListActivity.class);
	}

	private static String rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.comlist);
		StringBuilder s = new StringBuilder();
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			// Each title comes from a fresh view requested from the adapter, so rows need not be
			// laid out; with a null adapter the loop stops and "" is returned.
			TextView title = (TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.item_check_list_title);
			s.append(title.getText()).append(' ');
		}
		return s.toString().trim();
	}

	private FreeValiCardActivity feeForm(MainUIActivity main, int type) {
		click(main, R.id.mui_module_searchfree);
		FreeEnterActivity enter = next(main, FreeEnterActivity.class);
		click(enter, FEE_ROWS[type - 1]);
		return next(enter, FreeValiCardActivity.class);
	}

	@Test
	public void checkReportJob() throws Exception {
		MainUIActivity main = startMain();
		MyCheckReportListActivity list = queryReports(reportForm(main, 1), "张三", "10000001");
		assertEquals("张三", text(list, R.id.report_patient_name));
		assertEquals("10000001", text(list, R.id.report_patient_id));
		// Type 1 for card 10000001 lists exactly one report.
		assertEquals("胸部CT平扫", rows(list));

		((ListView) list.findViewById(R.id.comlist)).performItemClick(null, 0, 0);
		MyCheckReportItemActivity item = next(list, MyCheckReportItemActivity.class);
		String url = loadedUrl(item, R.id.report_webview);
		// The detail screen loads the report's page from the test server, and that page has to
		// include the card number.
		assertEquals(base() + "reports/RP1.html", url);
		String page = fetch(url);
		assertTrue(page, page.contains("双肺未见明显异常") && page.contains("10000001"));
	}

	@Test
	public void feeQueryJob() throws Exception {
		FreeValiCardActivity form = feeForm(startMain(), 1);
		set(form, R.id.user_name, "张三");
		set(form, R.id.user_card, "10000001");
		set(form, R.id.user_id_num, "330106198503124531");
		click(form, R.id.submit_button);
		String url = loadedUrl(next(form, FreeDetailActivity.class), R.id.fee_webview);
		// The fee URL carries card c, the encoded name n and t=0 for type 1; the typed ID number
		// is not part of it.
		assertEquals(base() + "patient/v1/hospitals/1/patient/content.html?c=10000001&n=" + utf8("张三") + "&t=0", url);
		String page = fetch(url);
		assertTrue(page, page.contains("门诊费用清单") && page.contains("胸部CT平扫"));
	}

	@Test
	public void healthArchiveJob() throws Exception {
		MainUIActivity main = startMain();
		click(main, R.id.mui_module_health_archive);
		HealthArchiveEnterActivity enter = next(main, HealthArchiveEnterActivity.class);
		set(enter, R.id.health_archive_name, "张三");
		set(enter, R.id.health_archive_card, "10000001");
		set(enter, R.id.health_archive_id_card, "330106198503124531");
		click(enter, R.id.health_archive_button);
		HealthArchiveDetailActivity detail = next(enter, HealthArchiveDetailActivity.class);
		String url = loadedUrl(detail, R.id.fee_webview);
		// Only the start of the URL is fixed, up to the first digits of the ID number.
		assertTrue(url, url.startsWith(base() + "health/v1/hospitals/1/health/content.html?c=10000001&n=" + utf8("张三") + "&ic=330106"));
		String page = fetch(url);
		// The page must contain one diagnosis and must not contain another.
		assertTrue(page, page.contains("高血压1级") && !page.contains("胆囊"));
	}

	@Test
	public void surveyJob() throws Exception {
		MainUIActivity main = startMain();
		click(main, R.id.mui_module_satisfaction);
		SurveyMainActivity surveys = next(main, SurveyMainActivity.class);
		click(surveys, R.id.rl_first_row);
		// Signed out, the first survey row opens sign-in.
		UserSigninActivity signin = next(surveys, UserSigninActivity.class);
		set(signin, R.id.user_signin_account_edit, "13800000001");
		set(signin, R.id.user_signin_password_edit, "123456");
		click(signin, R.id.user_signin_signin_button);
		await(signin::isFinishing);

		click(surveys, R.id.rl_first_row);
		SurveyDetailActivity detail = next(surveys, SurveyDetailActivity.class);
		String url = loadedUrl(detail, R.id.fee_webview);
		// After sign-in the same row opens a survey page whose URL carries the user id as u.
		assertEquals(base() + "survey/v1/hospitals/1/templates/8439ec899d0c40f888842ed821dbf392/content.html?u=u1", url);
		String page = fetch(url);
		assertTrue(page, page.contains("门诊就诊满意度调查") && page.contains("您对挂号流程是否满意？"));

		click(surveys, R.id.rl_second_row);
		url = loadedUrl(next(surveys, SurveyDetailActivity.class), R.id.fee_webview);
		assertTrue(fetch(url).contains("住院服务满意度调查"));
	}

	/** reportType 2–4 asks for tt/t 2/0, 1/1, 2/1 (1 is checkReportJob's 1/0); a patient without such reports gets the no-data picture. */
	@Test
	public void reportTypeChoosesTheKindOfReport() {
		MainUIActivity main = startMain();
		String[][] cases = { { "张三", "10000001", "血常规检验" }, { "李秀英", "20250001", "腹部B超" },
				{ "李秀英", "20250001", "肝功能检验" } };
		for (int type = 2; type <= 4; type++) {
			// cases is indexed by type minus 2 and holds name, card and the expected single report
			// title.
			String[] c = cases[type - 2];
			assertEquals(c[2], rows(queryReports(reportForm(main, type), c[0], c[1])));
		}
		// For type 3, card 10000001 has no reports, so the no-data image shows and both the list
		// and the patient header are hidden.
		MyCheckReportListActivity none = queryReports(reportForm(main, 3), "张三", "10000001");
		assertEquals(View.VISIBLE, none.findViewById(R.id.img_no_data).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.comlist).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.report_patiten_layout_one).getVisibility());
	}

	/** freeType 2: fee list with t=1 (1 is feeQueryJob's t=0); 3/4: prepayments with the ID number and t=0/1. */
	@Test
	public void freeTypeBuildsTheFeeUrl() throws Exception {
		MainUIActivity main = startMain();
		String[] urls = { "patient/v1/hospitals/1/patient/content.html?c=20250001&n=" + utf8("李秀英") + "&t=1",
				"fees/v1/hospitals/1/patient/fees/content.html?c=10000001&n=" + utf8("张三") + "&ic=1234&t=0",
				"fees/v1/hospitals/1/patient/fees/content.html?c=20250001&n=" + utf8("李秀英") + "&ic=1234&t=1" };
		for (int type = 2; type <= 4; type++) {
			FreeValiCardActivity form = feeForm(main, type);
			// Even types use the second patient. The ID number 1234 appears in the URL only for
			// types 3 and 4.
			boolean inpatient = type % 2 == 0;
			set(form, R.id.user_name, inpatient ? "李秀英" : "张三");
			set(form, R.id.user_card, inpatient ? "20250001" : "10000001");
			set(form, R.id.user_id_num, "1234");
			click(form, R.id.submit_button);
			assertEquals(base() + urls[type - 2], loadedUrl(next(form, FreeDetailActivity.class), R.id.fee_webview));
		}
	}

	@Test
	public void emptyNameOrCardIsRefused() {
		MainUIActivity main = startMain();
		ReportValiCardActivity report = reportForm(main, 1);
		set(report, R.id.lab_card, "10000001");
		// Without a name, the report form shows a toast and starts nothing.
		click(report, R.id.submit_button);
		assertEquals("相关信息不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(report).getNextStartedActivity());

		FreeValiCardActivity fee = feeForm(main, 1);
		set(fee, R.id.user_name, "张三");
		// The fee form refuses a missing card with a tip layout instead of a toast, and its close
		// button hides it again.
		click(fee, R.id.submit_button);
		assertEquals(View.VISIBLE, fee.findViewById(R.id.fee_tip_layout_close).getVisibility());
		assertNull(shadowOf(fee).getNextStartedActivity());
		click(fee, R.id.fee_success_tip_close);
		assertEquals(View.GONE, fee.findViewById(R.id.fee_tip_layout_close).getVisibility());

		click(main, R.id.mui_module_health_archive);
		HealthArchiveEnterActivity archive = next(main, HealthArchiveEnterActivity.class);
		// Clearing toasts stops the report form's earlier toast from satisfying the check below.
		ShadowToast.reset();
		set(archive, R.id.health_archive_card, "10000001");
		click(archive, R.id.health_archive_button);
		assertEquals("相关信息不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(archive).getNextStartedActivity());
	}

	/** Each report type keeps its own last patient; the fee types 1/3 and 2/4 share one each. */
	@Test
	public void lastPatientIsRememberedPerType() {
		MainUIActivity main = startMain();
		queryReports(reportForm(main, 1), "张三", "10000001");
		queryReports(reportForm(main, 4), "李秀英", "20250001");
		// After queries with types 1 and 4, only those two forms come back prefilled.
		String[] names = { "张三", "", "", "李秀英" };
		for (int type = 1; type <= 4; type++) {
			assertEquals(names[type - 1], text(reportForm(main, type), R.id.user_name));
		}

		FreeValiCardActivity fee = feeForm(main, 1);
		set(fee, R.id.user_name, "张三");
		set(fee, R.id.user_card, "10000001");
		click(fee, R.id.submit_button);
		// A fee query with type 1 prefills types 1 and 3, leaving 2 and 4 empty.
		names = new String[] { "张三", "", "张三", "" };
		for (int type = 1; type <= 4; type++) {
			assertEquals(names[type - 1], text(feeForm(main, type), R.id.user_name));
		}
	}
}
