/*
 * Tests the signed-in booking list and its detail screen against the test server, booking directly
 * over HTTP and recording what the app sends. Before each test an interceptor on the app's shared
 * HTTP client records every request body as JSON, and it is removed after, so sent(type) can find
 * the app's last request of a type. book posts a booking with the app's session cookie, list opens
 * the booking list from drawer entry 2, and detail opens its first row. Cancelling and the payment
 * screen are then checked through toasts, results and the list and detail texts.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.gh.RegisterDetailActivity2;
import com.wellebex.lib.activity.gh.RegisterListActivity;
import com.wellebex.lib.activity.gh.payutil.DemoActivity;
import com.wellebex.medclientengine.utils.CloudUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My bookings — list, detail, cancel and the payment stand-in. */
public class MyBookingsTest extends AppTest {

	/** The request bodies the app sends to the hospital api, in order. */
	private final List<JSONObject> sent = new CopyOnWriteArrayList<>();
	/**
	 * Requests without a body are not recorded; a body that isn't JSON fails that request with an
	 * IOException rather than being skipped.
	 */
	private final HttpRequestInterceptor recorder = (request, context) -> {
		if (request instanceof HttpEntityEnclosingRequest) {
			try {
				sent.add(new JSONObject(EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(), "UTF-8")));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
	};

	@Before
	public void recordRequests() {
		((DefaultHttpClient) CloudUtils.getHttpClient().getHttpClient()).addRequestInterceptor(recorder);
	}

	@After
	public void stopRecording() {
		((DefaultHttpClient) CloudUtils.getHttpClient().getHttpClient()).removeRequestInterceptorByClass(recorder.getClass());
	}

	/** The last request of that type the app sent. */
	private JSONObject sent(int type) {
		// Scans newest first; optInt gives 0 when request_type is missing, so such bodies never
		// match a real type.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).optInt("request_type") == type) {
				return sent.get(i);
			}
		}
		throw new AssertionError("no request " + type);
	}

	private static void drawer(MainUIActivity main, int entry) {
		((ListView) main.findViewById(R.id.mui_leftdrawer)).performItemClick(null, entry, entry);
	}

	/** Books tomorrow morning of the doctor for patient 张三 (P1), with the app's session cookie. */
	private JSONObject book(String doctor) throws Exception {
		// The slot id is the doctor, tomorrow as yyyyMMdd, then 1, for example 1002-<tomorrow>-1;
		// the list and detail later show this slot as 上午 and 第1号.
		String sid = doctor + "-" + LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "-1";
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/hos/v1").openConnection();
		// Copies the app's cookies so the server takes this request as the signed-in session; it
		// goes straight over HttpURLConnection, so the recorder never sees it.
		for (Cookie c : ((DefaultHttpClient) CloudUtils.getHttpClient().getHttpClient()).getCookieStore().getCookies()) {
			http.setRequestProperty("Cookie", c.getName() + "=" + c.getValue());
		}
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(new JSONObject().put("request_type", 1027).put("request_entity", new JSONObject().put("sid", sid)
					.put("did", doctor).put("patient", new JSONObject().put("id", "P1").put("name", "张三"))).toString()
					.getBytes(StandardCharsets.UTF_8));
		}
		// The reply's password and xdtime are what the list and detail are expected to show.
		return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private ActivityController<RegisterListActivity> list(MainUIActivity main) {
		drawer(main, 2);
		// The list is built from the intent the drawer click started, so the test keeps its
		// controller and can pause and resume it.
		ActivityController<RegisterListActivity> list = Robolectric.buildActivity(RegisterListActivity.class, awaitStarted(main)).setup();
		await(() -> rows(list).getAdapter() != null);
		return list;
	}

	private static ListView rows(ActivityController<RegisterListActivity> list) {
		return (ListView) list.get().findViewById(R.id.reg_list_listview);
	}

	private static String row(ActivityController<RegisterListActivity> list, int id) {
		ListView rows = rows(list);
		// Builds row 0's view from the adapter and reads one text from it, so it works before the
		// list lays out.
		return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(id)).getText().toString();
	}

	private RegisterDetailActivity2 detail(ActivityController<RegisterListActivity> list) {
		rows(list).performItemClick(null, 0, 0);
		return next(list.get(), RegisterDetailActivity2.class);
	}

	@Test
	public void listDetailCancel() throws Exception {
		MainUIActivity main = startMain();
		drawer(main, 2);
		// Signed out, the list finishes at once and sends the user back to the main screen.
		RegisterListActivity signedOut = Robolectric.buildActivity(RegisterListActivity.class, awaitStarted(main)).setup().get();
		assertTrue(signedOut.isFinishing());
		assertEquals(MainUIActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

		signIn(main, "13800000001", "123456");
		JSONObject booking = book("1002");
		ActivityController<RegisterListActivity> list = list(main);
		// Tomorrow in ISO form, year-month-day, which the row and detail time texts begin with.
		String date = LocalDate.now().plusDays(1).toString();
		assertEquals("预约凭证：" + booking.getString("password"), row(list, R.id.item_reg_list_credence));
		assertTrue(row(list, R.id.item_reg_list_time).startsWith("就诊时间：" + date));
		assertTrue(row(list, R.id.item_reg_list_time).endsWith("上午"));
		assertEquals("预约医院: 云城市第一人民医院", row(list, R.id.item_reg_list_hospital));
		assertEquals("下单时间: " + booking.getString("xdtime"), row(list, R.id.item_reg_cord_time));
		assertEquals("预约状态: 预约", row(list, R.id.item_reg_staus));
		assertEquals("支付状态: 未支付", row(list, R.id.item_pay_staus));

		RegisterDetailActivity2 detail = detail(list);
		assertEquals("取消预约", text(detail, R.id.header_right_button));
		assertEquals(booking.getString("password"), text(detail, R.id.reg_detail_credence_text));
		assertTrue(text(detail, R.id.reg_detail_time_text).startsWith(date));
		assertTrue(text(detail, R.id.reg_detail_time_text).endsWith("上午  第1号"));
		// Only the card's last four digits show, behind four asterisks.
		assertEquals("****0001", text(detail, R.id.reg_detail_card_text));
		assertEquals("刘芳 主治医师", text(detail, R.id.reg_detail_dr_name_text));
		assertEquals("心血管内科", text(detail, R.id.reg_detail_dep_name_text));
		assertEquals("预约", text(detail, R.id.reg_detail_status_text));
		assertEquals("未支付", text(detail, R.id.reg_pay_status_text));
		assertEquals("去支付", payButton(detail).getText().toString());

		// Clears earlier toasts so the toast awaited next can only be the one the cancel produces.
		ShadowToast.reset();
		click(detail, R.id.header_right_button);
		assertEquals("取消预约成功！", awaitToast());
		// The cancel goes out as request type 1028, naming the booking by hid 1.
		assertEquals("1", sent(1028).getJSONObject("request_entity").getString("hid"));
		assertTrue(detail.isFinishing());
		// After the pause and resume the list must show the cancelled status, which the await
		// below polls for.
		list.pause().resume();
		await(() -> row(list, R.id.item_reg_staus).equals("预约状态: 退号"));
	}

	@Test
	public void thePaymentStandInLeavesTheBookingUnpaid() throws Exception {
		MainUIActivity main = startMain();
		signIn(main, "13800000001", "123456");
		book("1002");
		ActivityController<RegisterListActivity> list = list(main);
		RegisterDetailActivity2 detail = detail(list);
		payButton(detail).performClick();
		DemoActivity pay = next(detail, DemoActivity.class);
		assertTrue(text(pay, R.id.price).contains("刘芳"));
		// The pay screen shows the doctor's name and ends with the amount.
		assertTrue(text(pay, R.id.price).endsWith("金额：14.5元"));
		click(pay, R.id.pay);
		assertEquals("支付服务不可用，订单未支付", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		// The pay screen closes with RESULT_CANCELED, and a freshly opened detail still shows 未支付.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

		assertEquals("未支付", text(detail(list), R.id.reg_pay_status_text));
	}

	private static Button payButton(RegisterDetailActivity2 detail) {
		// The pay button is not looked up by id: it is taken as the last child of the layout
		// holding the doctor section, so reordering that layout changes what is returned.
		ViewGroup parent = (ViewGroup) detail.findViewById(R.id.reg_detail_doctor_layout).getParent();
		return (Button) parent.getChildAt(parent.getChildCount() - 1);
	}
}
