// Stand-in of the hospital's cloud server, for the app's tests and the README's start command.
package hospitalserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hospital's server as the app sees it: POST /hos/v1 with {"request_type": N, "request_entity": {...}}
 * answers 200 + a JSON object or 4xx + {"msg": "..."}; GET pages and images come from {@link WebPages}.
 * Data is read from the JSON file at construction; bookings, patients, follows, reminders,
 * remaining numbers and sessions live in this instance only.
 */
public class HospitalServer {
	static final DateTimeFormatter DAY = DateTimeFormatter.ISO_LOCAL_DATE;
	static final DateTimeFormatter COMPACT = DateTimeFormatter.BASIC_ISO_DATE;
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	static final String[] SHIFTS = {"全天", "上午", "下午"};
	static final String JSON_TYPE = "application/json; charset=utf-8";
	private static final Pattern SLOT_ID = Pattern.compile("(.+)-(\\d{8})-([012])");

	/** A refused request: answered with this HTTP status and {"msg": message}. */
	static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Refusal(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	/** One booking: its owner, its slot and the RegisterData json the app reads. */
	private static class Booking {
		final String user;
		final String sid;
		final JSONObject reg;

		Booking(String user, String sid, JSONObject reg) {
			this.user = user;
			this.sid = sid;
			this.reg = reg;
		}
	}

	private final HttpServer http;
	private final WebPages pages;
	private final JSONObject hospital;
	private final Map<String, JSONObject> departments = new LinkedHashMap<>();
	private final Map<String, JSONObject> doctors = new LinkedHashMap<>();
	private final List<JSONObject> sections, users, reports, queues, articles, symptoms, packages;
	private final Map<String, String> sessions = new HashMap<>();            // SESSION token -> user id
	private final Map<String, List<JSONObject>> patients = new HashMap<>();  // user id -> patients
	private final Map<String, Booking> bookings = new LinkedHashMap<>();     // booking id -> booking
	private final Map<String, Set<String>> follows = new HashMap<>();        // user id -> doctor ids
	private final Map<String, Integer> remain = new HashMap<>();             // slot id -> numbers left
	private final Map<String, Integer> reminders = new HashMap<>();          // queue id -> number to remind at
	private final Random random = new SecureRandom();
	private int seq = 100;

	public HospitalServer(int port, File dataFile) {
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			hospital = data.getJSONObject("hospital");
			sections = list(data.optJSONArray("sections"));
			for (JSONObject s : sections) {
				for (JSONObject d : list(s.optJSONArray("departments"))) {
					departments.put(d.optString("deptId"), put(put(d, "sectId", s.optString("sectId")), "sectName", s.optString("sectName")));
				}
			}
			for (JSONObject d : list(data.optJSONArray("doctors"))) {
				doctors.put(d.optString("id"), d);
			}
			users = list(data.optJSONArray("users"));
			for (JSONObject u : users) {
				patients.put(u.optString("id"), new ArrayList<>(list(u.optJSONArray("patients"))));
			}
			reports = list(data.optJSONArray("reports"));
			queues = list(data.optJSONArray("queues"));
			articles = list(data.optJSONArray("articles"));
			symptoms = list(data.optJSONArray("symptoms"));
			packages = list(data.optJSONArray("packages"));
			pages = new WebPages(data, dataFile.getAbsoluteFile().getParentFile());
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalArgumentException("bad data file " + dataFile, e);
		}
		http.createContext("/", this::handle);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File file = new File(args.length > 1 ? args[1] : "stubs/server/hospital.json");
		HospitalServer server = new HospitalServer(port, file);
		server.start();
		System.out.println("Hospital server stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			String path = ex.getRequestURI().getRawPath();
			String method = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			try {
				if (path.matches("/hos/v1/?")) {
					JSONObject req;
					try {
						req = new JSONObject(new String(body, StandardCharsets.UTF_8));
					} catch (JSONException e) {
						throw new Refusal(400, "请求格式错误");
					}
					String text;
					synchronized (this) {
						text = api(req, sessions.get(cookie(ex, "SESSION")), base, ex.getResponseHeaders()).toString();
					}
					send(ex, 200, JSON_TYPE, text.getBytes(StandardCharsets.UTF_8));
				} else {
					Map<String, String> params = form(ex.getRequestURI().getRawQuery());
					if ("POST".equals(method)) {
						params.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
					}
					WebPages.Answer a;
					synchronized (this) {
						a = pages.answer(method, path, params, sessions.get(cookie(ex, "SESSION")));
					}
					send(ex, a.status, a.type, a.body);
				}
			} catch (Refusal r) {
				send(ex, r.status, JSON_TYPE, obj("msg", r.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(ex, 500, JSON_TYPE, obj("msg", "服务器内部错误").toString().getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String cookie(HttpExchange ex, String name) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) {
					return kv[1];
				}
			}
		}
		return null;
	}

	/**
	 * Decodes a query string or a form body read as ISO-8859-1: percent escapes and raw bytes are both taken as UTF-8.
	 * (A request line with raw non-ASCII bytes never gets here: the JDK server answers it 400 itself.)
	 */
	static Map<String, String> form(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return map;
	}

	private static String decode(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) {
				try {
					bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 2;
					continue;
				} catch (NumberFormatException ignored) {
					// a lone '%' stays as it is
				}
			}
			if (c == '+') {
				bytes.write(' ');
			} else if (c <= 0xFF) {
				bytes.write(c);
			} else {
				bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- API dispatch

	private JSONObject api(JSONObject req, String user, String base, Headers out) {
		JSONObject e = req.optJSONObject("request_entity");
		if (e == null) {
			e = new JSONObject();
		}
		int type = req.optInt("request_type", -1);
		switch (type) {
			case 769:
				return hospitalInfo(base);
			case 904:
				return obj("hid", hospital.optString("id"), "items", sectionItems());
			case 770:
				return obj("items", departmentItems(e.optString("sectId")));
			case 780:
				return obj("items", doctorItems(e.optString("id", e.optString("deptId")), base));
			case 789:
				return obj("items", doctorsWithOpenSlots(e, base));
			case 773:
				return doctorDetail(req, user, base);
			case 776:
				return schedule(e);
			case 782:
				return slotDetail(e, base);
			case 1024:
				return signIn(e, out);
			case 1025:
				return bookingList(need(user));
			case 1026:
				return withNow(ownBooking(req.optString("id"), need(user)).reg);
			case 1027:
				return book(e, need(user));
			case 1028:
				return cancel(e, need(user));
			case 1029:
				return obj("items", new JSONArray(patientsOf(need(user))));
			case 1041:
				return addPatient(e, need(user));
			case 1042:
				return editPatient(e, need(user));
			case 1030:
				return deletePatient(e, need(user));
			case 1035:
				return follow(e, need(user), true);
			case 1036:
				return follow(e, need(user), false);
			case 1796:
				return reportList(e, base);
			case 3585:
				return queueList(e);
			case 3586:
				return addReminder(e);
			case 3587:
				return deleteReminder(e);
			case 4865:
				return search(req.optString("id").trim(), base);
			case 1280:
				return articleList(e);
			case 1555:
				return symptomList(e);
			case 1556:
				return symptomDetail(req.optString("id"));
			case 2305:
				return obj("items", new JSONArray(packages));
			default:
				throw new Refusal(400, "不支持的请求类型：" + type);
		}
	}

	private static String need(String user) {
		if (user == null) {
			throw new Refusal(401, "请先登录");
		}
		return user;
	}

	// ---------------------------------------------------------------- hospital, sections, departments, doctors

	private JSONObject hospitalInfo(String base) {
		JSONObject h = copy(hospital);
		h.remove("serviceFee");
		put(h, "logo", obj("url", base + "/images/" + hospital.optString("logo")));
		put(h, "planegraph", obj("url", base + "/images/" + hospital.optString("planegraph")));
		return h;
	}

	private JSONArray sectionItems() {
		JSONArray items = new JSONArray();
		for (JSONObject s : sections) {
			items.put(obj("sectId", s.optString("sectId"), "sectName", s.optString("sectName"), "sectSummary", s.optString("sectSummary")));
		}
		return items;
	}

	private JSONArray departmentItems(String sectId) {
		JSONArray items = new JSONArray();
		for (JSONObject d : departments.values()) {
			if (sectId.isEmpty() || sectId.equals(d.optString("sectId"))) {
				items.put(put(put(copy(d), "id", d.optString("deptId")), "name", d.optString("deptName")));
			}
		}
		return items;
	}

	private JSONObject doctorJson(JSONObject doc, String base) {
		JSONObject dep = departments.get(doc.optString("deptId"));
		return obj("id", doc.optString("id"), "name", doc.optString("name"), "title", doc.optString("title"),
				"description", doc.optString("description"), "cost", doc.optString("cost"), "expert", doc.optInt("expert"),
				"good_at", doc.optString("good_at"), "image", obj("url", photo(doc, base)),
				"department", obj("id", dep.optString("deptId"), "name", dep.optString("deptName")),
				"hospital", obj("id", hospital.optString("id"), "name", hospital.optString("name")));
	}

	private static String photo(JSONObject doc, String base) {
		return base + "/images/" + doc.optString("photo", "logo.png");
	}

	private JSONObject doctor(String id) {
		JSONObject doc = doctors.get(id);
		if (doc == null) {
			throw new Refusal(404, "医生不存在");
		}
		return doc;
	}

	private JSONArray doctorItems(String deptId, String base) {
		JSONArray items = new JSONArray();
		for (JSONObject doc : doctors.values()) {
			if (doc.optString("deptId").equals(deptId)) {
				items.put(doctorJson(doc, base));
			}
		}
		return items;
	}

	/** 789: the department's (or, without one, the section's) doctors with an open slot on schDate. */
	private JSONArray doctorsWithOpenSlots(JSONObject e, String base) {
		String deptId = e.optString("deptId").trim(), sectId = e.optString("sectId").trim();
		LocalDate date;
		try {
			date = LocalDate.parse(e.optString("schDate").trim(), DAY);
		} catch (DateTimeParseException x) {
			throw new Refusal(400, "日期格式错误");
		}
		JSONArray items = new JSONArray();
		for (JSONObject doc : doctors.values()) {
			JSONObject dep = departments.get(doc.optString("deptId"));
			boolean inScope = !deptId.isEmpty() ? deptId.equals(dep.optString("deptId"))
					: sectId.isEmpty() || sectId.equals(dep.optString("sectId"));
			boolean open = false;
			for (int shift = 0; shift < 3; shift++) {
				open |= slot(doc, date, shift).optInt("status") == 1;
			}
			if (inScope && open) {
				items.put(obj("docId", doc.optString("id"), "name", doc.optString("name"), "isExpert", doc.optInt("expert"),
						"goodAt", doc.optString("good_at"), "headPhoto", photo(doc, base), "mediLevel", doc.optString("title")));
			}
		}
		return items;
	}

	private JSONObject doctorDetail(JSONObject req, String user, String base) {
		JSONObject doc = doctor(req.optString("id"));
		String depId = req.optString("depId");
		if (!depId.isEmpty() && !depId.equals(doc.optString("deptId"))) {
			throw new Refusal(404, "该科室没有这位医生");
		}
		boolean stored = user != null && follows.getOrDefault(user, Set.of()).contains(doc.optString("id"));
		return put(put(doctorJson(doc, base), "hid", hospital.optString("id")), "stored", stored);
	}

	private JSONObject follow(JSONObject e, String user, boolean on) {
		String id = doctor(e.optString("id")).optString("id");
		Set<String> set = follows.computeIfAbsent(user, k -> new HashSet<>());
		if (on) {
			set.add(id);
		} else {
			set.remove(id);
		}
		return new JSONObject();
	}

	private JSONObject search(String keyword, String base) {
		JSONArray docs = new JSONArray(), deps = new JSONArray();
		if (!keyword.isEmpty()) {
			for (JSONObject doc : doctors.values()) {
				if (doc.optString("name").contains(keyword)) {
					JSONObject json = doctorJson(doc, base);
					put(json.optJSONObject("department"), "deptId", doc.optString("deptId"));
					docs.put(json);
				}
			}
			for (JSONObject d : departments.values()) {
				if (d.optString("deptName").contains(keyword)) {
					deps.put(obj("id", d.optString("deptId"), "name", d.optString("deptName")));
				}
			}
		}
		return obj("doctors", docs, "departments", deps);
	}

	// ---------------------------------------------------------------- schedules and slots

	/** The doctor's hours on that weekday: "am", "pm", "am,pm", "all" or "" (keys "1" Monday .. "7" Sunday). */
	private static String hoursOn(JSONObject doc, LocalDate date) {
		JSONObject hours = doc.optJSONObject("hours");
		return hours == null ? "" : hours.optString(String.valueOf(date.getDayOfWeek().getValue())).trim();
	}

	private static boolean works(JSONObject doc, LocalDate date, int shift) {
		String h = hoursOn(doc, date);
		if (shift == 0) {
			return h.equals("all");
		}
		return !h.equals("all") && Arrays.asList(h.split("\\s*,\\s*")).contains(shift == 1 ? "am" : "pm");
	}

	private static boolean inWindow(LocalDate date) {
		LocalDate today = LocalDate.now();
		return !date.isBefore(today) && !date.isAfter(today.plusDays(6));
	}

	/** A slot: status 1 open, 2 full, 0 the doctor has no hours then (or the date is outside the 7 days). */
	private JSONObject slot(JSONObject doc, LocalDate date, int shift) {
		String id = doc.optString("id") + "-" + date.format(COMPACT) + "-" + shift;
		boolean works = works(doc, date, shift) && inWindow(date);
		int total = works ? doc.optInt("res_no") : 0;
		int left = works ? remain.getOrDefault(id, total) : 0;
		return obj("id", id, "date", date.format(DAY), "day", WEEKDAYS[date.getDayOfWeek().getValue() - 1], "shift", shift,
				"cost", new BigDecimal(doc.optString("cost", "0")).doubleValue(), "remain", left, "res_no", total,
				"status", !works ? 0 : left > 0 ? 1 : 2);
	}

	/** 776: today .. today+6, each day [am, pm, null, null, all-day or null]. */
	private JSONObject schedule(JSONObject e) {
		JSONObject doc = doctor(e.optString("docId"));
		JSONArray days = new JSONArray();
		for (int i = 0; i < 7; i++) {
			LocalDate date = LocalDate.now().plusDays(i);
			days.put(new JSONArray().put(slot(doc, date, 1)).put(slot(doc, date, 2)).put(JSONObject.NULL).put(JSONObject.NULL)
					.put(works(doc, date, 0) ? slot(doc, date, 0) : JSONObject.NULL));
		}
		return obj("items", days);
	}

	/** The slot named by a slot id (doctor-yyyyMMdd-shift); 404 when it names nothing. */
	private JSONObject findSlot(String sid, String did) {
		Matcher m = SLOT_ID.matcher(sid);
		if (!m.matches() || !doctors.containsKey(m.group(1)) || !(did.isEmpty() || did.equals(m.group(1)))) {
			throw new Refusal(404, "该号源不存在");
		}
		try {
			return slot(doctors.get(m.group(1)), LocalDate.parse(m.group(2), COMPACT), Integer.parseInt(m.group(3)));
		} catch (DateTimeParseException x) {
			throw new Refusal(404, "该号源不存在");
		}
	}

	private JSONObject slotDetail(JSONObject e, String base) {
		JSONObject slot = findSlot(e.optString("sid"), e.optString("did"));
		if (slot.optInt("status") == 0) {
			throw new Refusal(404, "该号源不存在");
		}
		return put(slot, "doctor", doctorJson(doctors.get(slotDoctor(slot)), base));
	}

	private static String slotDoctor(JSONObject slot) {
		Matcher m = SLOT_ID.matcher(slot.optString("id"));
		return m.matches() ? m.group(1) : "";
	}

	// ---------------------------------------------------------------- sign-in, bookings

	private JSONObject signIn(JSONObject e, Headers out) {
		String phone = e.optString("phone").trim(), password = e.optString("password");
		if (phone.isEmpty() || password.isEmpty()) {
			throw new Refusal(400, "请输入手机号和密码");
		}
		for (JSONObject u : users) {
			if (phone.equals(u.optString("phone")) && password.equals(u.optString("password"))) {
				StringBuilder token = new StringBuilder();
				for (int i = 0; i < 16; i++) {
					token.append(String.format("%02x", random.nextInt(256)));
				}
				sessions.put(token.toString(), u.optString("id"));
				out.add("Set-Cookie", "SESSION=" + token + "; Path=/");
				return obj("id", u.optString("id"), "name", u.optString("name"), "phone", u.optString("phone"));
			}
		}
		throw new Refusal(400, "手机号或密码错误");
	}

	private JSONObject book(JSONObject e, String user) {
		JSONObject slot = findSlot(e.optString("sid"), e.optString("did"));
		JSONObject p = patientForBooking(e.optJSONObject("patient"), user);
		if (slot.optInt("status") == 0) {
			throw new Refusal(400, "该时段不可预约");
		}
		if (slot.optInt("status") != 1 || slot.optInt("remain") <= 0) {
			throw new Refusal(409, "该时段已约满");
		}
		String sid = slot.optString("id");
		Set<Integer> taken = new HashSet<>();
		for (Booking b : bookings.values()) {
			if (b.sid.equals(sid) && b.reg.optInt("status") == 1) {
				taken.add(b.reg.optJSONObject("expect").optInt("index"));
			}
		}
		int index = 1;
		while (taken.contains(index)) {
			index++;
		}
		remain.put(sid, slot.optInt("remain") - 1);

		JSONObject doc = doctors.get(slotDoctor(slot));
		JSONObject dep = departments.get(doc.optString("deptId"));
		String id = "B" + seq++;
		String password = String.format("%06d", random.nextInt(1_000_000));
		String created = LocalDateTime.now().format(MINUTE);
		String regFee = doc.optString("cost", "0"), serviceFee = hospital.optString("serviceFee", "0");
		String cost = new BigDecimal(regFee).add(new BigDecimal(serviceFee)).stripTrailingZeros().toPlainString();
		String when = slot.optString("day") + " " + SHIFTS[slot.optInt("shift")];
		JSONObject reg = obj("id", id, "password", password, "status", 1, "order_status", 0, "created", created,
				"expect", obj("date", slot.optString("date"), "day", slot.optString("day"), "shift", slot.optInt("shift"),
						"index", index, "time", " " + when, "cost", cost, "serviceFee", serviceFee, "regFee", regFee),
				"patient", obj("id", p.optString("id"), "name", p.optString("name"), "phone", p.optString("phone"),
						"card", p.optString("card"), "sex", p.optInt("sex", 1)),
				"doctor", obj("id", doc.optString("id"), "name", doc.optString("name"), "title", doc.optString("title")),
				"department", obj("id", dep.optString("deptId"), "name", dep.optString("deptName"), "address", dep.optString("address")),
				"hospital", obj("id", hospital.optString("id"), "name", hospital.optString("name")));
		bookings.put(id, new Booking(user, sid, reg));
		return obj("id", id, "password", password, "depname", dep.optString("deptName"), "docname", doc.optString("name"),
				"time", slot.optString("date") + " " + when, "index", index, "xdtime", created, "pname", p.optString("name"),
				"regFee", regFee, "cost", serviceFee);
	}

	/** The booking's patient: one of the user's own (by id) or, without an id, the fields sent. */
	private JSONObject patientForBooking(JSONObject p, String user) {
		if (p == null || p.optString("name").trim().isEmpty()) {
			throw new Refusal(400, "请选择就诊人");
		}
		return p.optString("id").isEmpty() ? p : ownPatient(p.optString("id"), user);
	}

	private Booking ownBooking(String id, String user) {
		Booking b = bookings.get(id);
		if (b == null) {
			throw new Refusal(404, "预约记录不存在");
		}
		return b;
	}

	private static JSONObject withNow(JSONObject reg) {
		return put(copy(reg), "nowDateStr", LocalDateTime.now().format(MINUTE));
	}

	private JSONObject bookingList(String user) {
		List<JSONObject> mine = new ArrayList<>();
		for (Booking b : bookings.values()) {
			if (b.user.equals(user)) {
				mine.add(0, withNow(b.reg));
			}
		}
		return obj("items", new JSONArray(mine));
	}

	private JSONObject cancel(JSONObject e, String user) {
		Booking b = ownBooking(e.optString("id"), user);
		if (b.reg.optInt("status") != 1) {
			throw new Refusal(400, "该预约已退号");
		}
		put(b.reg, "status", 3);
		remain.merge(b.sid, 1, Integer::sum);
		return new JSONObject();
	}

	// ---------------------------------------------------------------- patients

	private List<JSONObject> patientsOf(String user) {
		return patients.computeIfAbsent(user, k -> new ArrayList<>());
	}

	private JSONObject ownPatient(String id, String user) {
		for (JSONObject p : patientsOf(user)) {
			if (p.optString("id").equals(id)) {
				return p;
			}
		}
		throw new Refusal(404, "就诊人不存在");
	}

	private JSONObject addPatient(JSONObject e, String user) {
		if (e.optString("name").trim().isEmpty() || e.optString("card").trim().isEmpty()) {
			throw new Refusal(400, "就诊人姓名和卡号不能为空");
		}
		String id = "P" + seq++;
		patientsOf(user).add(obj("id", id, "name", e.optString("name").trim(), "phone", e.optString("phone"),
				"idCard", e.optString("idCard"), "card", e.optString("card").trim(), "cardType", e.optInt("cardType", 0),
				"sex", e.optInt("sex", 1)));
		return obj("id", id);
	}

	private JSONObject editPatient(JSONObject e, String user) {
		JSONObject p = ownPatient(e.optString("id"), user);
		if (e.has("name") && e.optString("name").trim().isEmpty() || e.has("card") && e.optString("card").trim().isEmpty()) {
			throw new Refusal(400, "就诊人姓名和卡号不能为空");
		}
		for (String key : new String[] {"name", "phone", "idCard", "card", "cardType", "sex"}) {
			if (e.has(key)) {
				put(p, key, e.opt(key));
			}
		}
		return new JSONObject();
	}

	private JSONObject deletePatient(JSONObject e, String user) {
		patientsOf(user).remove(ownPatient(e.optString("id"), user));
		return new JSONObject();
	}

	// ---------------------------------------------------------------- reports, queues

	private static void needCard(JSONObject e) {
		if (e.optString("n").trim().isEmpty() || e.optString("c").trim().isEmpty()) {
			throw new Refusal(400, "请填写姓名和卡号");
		}
	}

	private static boolean sameCard(JSONObject record, JSONObject e) {
		return record.optString("card").equals(e.optString("c").trim()) && record.optString("name").equals(e.optString("n").trim());
	}

	private JSONObject reportList(JSONObject e, String base) {
		needCard(e);
		int tt = e.optInt("tt", -1), t = e.optInt("t", -1);
		JSONArray items = new JSONArray();
		for (JSONObject r : reports) {
			if (sameCard(r, e) && (tt < 0 || r.optInt("tt") == tt) && (t < 0 || r.optInt("t") == t)) {
				items.put(obj("itemClass", r.optString("itemClass"), "itemSubClass", r.optString("itemSubClass"),
						"checkTime", r.optString("checkTime"), "diagnostic", r.optString("diagnostic"),
						"url", base + "/reports/" + r.optString("id") + ".html",
						"patient", obj("patId", r.optString("card"), "name", r.optString("name"))));
			}
		}
		return obj("items", items);
	}

	private JSONObject queueList(JSONObject e) {
		needCard(e);
		JSONArray items = new JSONArray();
		for (JSONObject q : queues) {
			if (!sameCard(q, e)) {
				continue;
			}
			JSONObject item = obj("id", q.optString("id"),
					"department", obj("name", departments.get(q.optString("deptId")).optString("deptName")),
					"currentRecord", obj("num", q.optInt("current")),
					"patientRecord", obj("status", q.optInt("status"), "queueStatus", q.optInt("queueStatus"), "num", q.optInt("num"),
							"patient", obj("name", q.optString("name"))));
			Integer num = reminders.get(q.optString("id"));
			if (num != null) {
				put(item, "notifyRecord", obj("num", num));
			}
			items.put(item);
		}
		return obj("items", items);
	}

	private JSONObject queue(JSONObject e) {
		String c = e.optString("c").trim();
		for (JSONObject q : queues) {
			if (q.optString("id").equals(e.optString("queueId")) && (c.isEmpty() || c.equals(q.optString("card")))) {
				return q;
			}
		}
		throw new Refusal(404, "排队信息不存在");
	}

	private JSONObject addReminder(JSONObject e) {
		JSONObject q = queue(e);
		int current = q.optInt("current"), own = q.optInt("num"), num = e.optInt("num", -1);
		if (own <= current) {
			throw new Refusal(400, "您的号码已过号，无法设置提醒");
		}
		if (num < current || num > own) {
			throw new Refusal(400, "提醒号码须在当前叫号" + current + "号与您的" + own + "号之间");
		}
		reminders.put(q.optString("id"), num);
		return new JSONObject();
	}

	private JSONObject deleteReminder(JSONObject e) {
		if (reminders.remove(queue(e).optString("id")) == null) {
			throw new Refusal(404, "未设置叫号提醒");
		}
		return new JSONObject();
	}

	// ---------------------------------------------------------------- health content

	private JSONObject articleList(JSONObject e) {
		String media = e.has("media_name") ? e.optString("media_name") : "";
		JSONArray items = new JSONArray();
		for (JSONObject a : articles) {
			if (media.equals(a.optString("media"))) {
				items.put(obj("id", a.optString("id"), "title", a.optString("title"), "content", a.optString("content")));
			}
		}
		return obj("items", items);
	}

	private JSONObject symptomList(JSONObject e) {
		JSONArray items = new JSONArray();
		for (JSONObject s : symptoms) {
			if (s.optString("part").equals(e.optString("part").trim())) {
				items.put(obj("id", s.optString("id"), "name", s.optString("name")));
			}
		}
		if (items.length() == 0) {
			throw new Refusal(404, "暂无该部位症状");
		}
		return obj("items", items);
	}

	private JSONObject symptomDetail(String id) {
		for (JSONObject s : symptoms) {
			if (!s.optString("id").equals(id)) {
				continue;
			}
			JSONArray items = new JSONArray();
			JSONArray depts = s.optJSONArray("depts");
			for (int i = 0; depts != null && i < depts.length(); i++) {
				JSONObject d = departments.get(depts.optString(i));
				if (d != null) {
					items.put(obj("name", d.optString("deptName"), "address", d.optString("address")));
				}
			}
			return obj("name", s.optString("name"), "description", s.optString("description"), "items", items);
		}
		throw new Refusal(404, "暂无该症状信息");
	}

	// ---------------------------------------------------------------- JSON helpers

	static List<JSONObject> list(JSONArray array) {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			if (array.optJSONObject(i) != null) {
				out.add(array.optJSONObject(i));
			}
		}
		return out;
	}

	static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	static JSONObject put(JSONObject o, String key, Object value) {
		try {
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The GET pages the app's web screens load (fees, health record, reports, surveys) and the images. */
	static class WebPages {
		static class Answer {
			final int status;
			final String type;
			final byte[] body;

			Answer(int status, String type, byte[] body) {
				this.status = status;
				this.type = type;
				this.body = body;
			}
		}

		private static final Pattern IMAGE = Pattern.compile("/images/([A-Za-z0-9_-]+\\.png)");
		private static final Pattern REPORT = Pattern.compile("/reports/([A-Za-z0-9_-]+)\\.html");
		private static final Pattern FEES = Pattern.compile("/patient/v1/hospitals/([^/]+)/patient/content\\.html");
		private static final Pattern DEPOSITS = Pattern.compile("/fees/v1/hospitals/([^/]+)/patient/fees/content\\.html");
		private static final Pattern HEALTH = Pattern.compile("/health/v1/hospitals/([^/]+)/health/content\\.html");
		private static final Pattern SURVEY = Pattern.compile("/survey/v1/hospitals/([^/]+)/templates/([^/]+)/content\\.html");
		private static final String NO_DATA = "<p class=\"empty\">暂无数据</p>";

		private final File dir;
		private final List<JSONObject> reports, fees, deposits, health;
		private final JSONObject surveys;
		private final List<JSONObject> surveyAnswers = new ArrayList<>();

		WebPages(JSONObject data, File dir) {
			this.dir = dir;
			reports = list(data.optJSONArray("reports"));
			fees = list(data.optJSONArray("fees"));
			deposits = list(data.optJSONArray("deposits"));
			health = list(data.optJSONArray("health"));
			surveys = data.optJSONObject("surveys") != null ? data.optJSONObject("surveys") : new JSONObject();
		}

		Answer answer(String method, String path, Map<String, String> q, String user) {
			Matcher m;
			if ((m = SURVEY.matcher(path)).matches()) {
				return survey(path, m.group(2), method, q, user);
			}
			if (!"GET".equals(method)) {
				return html(405, "请求方式错误", "<p>该页面只支持GET请求</p>");
			}
			if ((m = IMAGE.matcher(path)).matches()) {
				return image(m.group(1));
			}
			if ((m = REPORT.matcher(path)).matches()) {
				return report(m.group(1));
			}
			if ((m = FEES.matcher(path)).matches()) {
				String t = q.getOrDefault("t", "0");
				List<String[]> rows = new ArrayList<>();
				BigDecimal sum = BigDecimal.ZERO;
				for (JSONObject f : matching(fees, q, t)) {
					rows.add(new String[] {f.optString("date"), f.optString("item"), f.optString("amount")});
					sum = sum.add(new BigDecimal(f.optString("amount", "0")));
				}
				return html(200, ("1".equals(t) ? "住院" : "门诊") + "费用清单", who(q)
						+ (rows.isEmpty() ? NO_DATA : table(rows, "日期", "项目", "金额(元)") + "<p>合计：" + sum.toPlainString() + "元</p>"));
			}
			if ((m = DEPOSITS.matcher(path)).matches()) {
				String t = q.getOrDefault("t", "0");
				List<String[]> rows = new ArrayList<>();
				BigDecimal balance = BigDecimal.ZERO;
				for (JSONObject d : matching(deposits, q, t)) {
					rows.add(new String[] {d.optString("date"), d.optString("kind"), d.optString("amount")});
					BigDecimal amount = new BigDecimal(d.optString("amount", "0"));
					balance = "支出".equals(d.optString("kind")) ? balance.subtract(amount) : balance.add(amount);
				}
				return html(200, ("1".equals(t) ? "住院" : "门诊") + "预交金记录", who(q)
						+ (rows.isEmpty() ? NO_DATA : table(rows, "日期", "类型", "金额(元)") + "<p>余额：" + balance.toPlainString() + "元</p>"));
			}
			if ((m = HEALTH.matcher(path)).matches()) {
				List<String[]> rows = new ArrayList<>();
				for (JSONObject h : matching(health, q, null)) {
					rows.add(new String[] {h.optString("date"), h.optString("kind"), h.optString("content")});
				}
				return html(200, "健康档案", who(q) + (rows.isEmpty() ? NO_DATA : table(rows, "日期", "类别", "内容")));
			}
			return html(404, "页面不存在", "<p>页面不存在</p>");
		}

		/** Records of card c and name n (and of visit type t when given). */
		private static List<JSONObject> matching(List<JSONObject> records, Map<String, String> q, String t) {
			List<JSONObject> out = new ArrayList<>();
			String c = q.getOrDefault("c", "").trim(), n = q.getOrDefault("n", "").trim();
			for (JSONObject r : records) {
				if (!c.isEmpty() && c.equals(r.optString("card")) && n.equals(r.optString("name"))
						&& (t == null || t.equals(r.optString("t")))) {
					out.add(r);
				}
			}
			return out;
		}

		private static String who(Map<String, String> q) {
			return "<p>就诊人：" + esc(q.getOrDefault("n", "")) + "　卡号：" + esc(q.getOrDefault("c", "")) + "</p>";
		}

		private Answer report(String id) {
			for (JSONObject r : reports) {
				if (!r.optString("id").equals(id)) {
					continue;
				}
				List<String[]> rows = new ArrayList<>();
				JSONArray results = r.optJSONArray("results");
				for (int i = 0; results != null && i < results.length(); i++) {
					JSONArray line = results.optJSONArray(i);
					rows.add(new String[] {line.optString(0), line.optString(1), line.optString(2)});
				}
				return html(200, r.optString("itemSubClass") + r.optString("itemClass") + "报告",
						"<p>姓名：" + esc(r.optString("name")) + "　卡号：" + esc(r.optString("card")) + "</p>"
								+ "<p>检查时间：" + esc(r.optString("checkTime")) + "</p>"
								+ (rows.isEmpty() ? "" : table(rows, "项目", "结果", "参考范围"))
								+ "<p>诊断：" + esc(r.optString("diagnostic")) + "</p>");
			}
			return html(404, "报告不存在", NO_DATA);
		}

		private Answer survey(String path, String templateId, String method, Map<String, String> q, String user) {
			JSONObject template = surveys.optJSONObject(templateId);
			if (template == null) {
				return html(404, "问卷不存在", "<p>问卷不存在</p>");
			}
			List<JSONObject> questions = list(template.optJSONArray("questions"));
			String title = template.optString("title");
			String u = q.getOrDefault("u", "");
			if ("POST".equals(method)) {
				JSONArray answers = new JSONArray();
				boolean any = false;
				for (int i = 0; i < questions.size(); i++) {
					String a = q.getOrDefault("q" + (i + 1), "").trim();
					any |= !a.isEmpty();
					answers.put(obj("question", questions.get(i).optString("q"), "answer", a));
				}
				if (!any) {
					return html(400, title, "<p>请至少回答一个问题。</p><p><a href=\"" + esc(path) + "?u=" + enc(u) + "\">返回问卷</a></p>");
				}
				surveyAnswers.add(obj("template", templateId, "user", user != null ? user : u, "answers", answers,
						"time", LocalDateTime.now().format(MINUTE)));
				long count = surveyAnswers.stream().filter(s -> s.optString("template").equals(templateId)).count();
				return html(200, title, "<p>提交成功，感谢您的参与！</p><p>本问卷已收到" + count + "份答卷。</p>");
			}
			StringBuilder form = new StringBuilder("<form method=\"post\" action=\"" + esc(path) + "?u=" + enc(u) + "\">");
			form.append("<input type=\"hidden\" name=\"u\" value=\"").append(esc(u)).append("\">");
			for (int i = 0; i < questions.size(); i++) {
				JSONObject question = questions.get(i);
				String name = "q" + (i + 1);
				form.append("<p>").append(i + 1).append(". ").append(esc(question.optString("q"))).append("</p>");
				JSONArray options = question.optJSONArray("options");
				if (options == null) {
					form.append("<textarea name=\"").append(name).append("\" rows=\"3\"></textarea>");
				}
				for (int k = 0; options != null && k < options.length(); k++) {
					String o = esc(options.optString(k));
					form.append("<label><input type=\"radio\" name=\"").append(name).append("\" value=\"").append(o).append("\">")
							.append(o).append("</label> ");
				}
			}
			return html(200, title, form.append("<p><button type=\"submit\">提交</button></p></form>").toString());
		}

		private Answer image(String name) {
			File file = new File(dir, name);
			if (!file.isFile()) {
				return html(404, "图片不存在", "<p>图片不存在</p>");
			}
			try {
				return new Answer(200, "image/png", Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		private static String table(List<String[]> rows, String... head) {
			StringBuilder s = new StringBuilder("<table><tr>");
			for (String h : head) {
				s.append("<th>").append(esc(h)).append("</th>");
			}
			s.append("</tr>");
			for (String[] row : rows) {
				s.append("<tr>");
				for (String cell : row) {
					s.append("<td>").append(esc(cell)).append("</td>");
				}
				s.append("</tr>");
			}
			return s.append("</table>").toString();
		}

		private static Answer html(int status, String title, String body) {
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title>"
					+ "<style>body{font-family:sans-serif;margin:12px}table{border-collapse:collapse;width:100%}"
					+ "th,td{border:1px solid #ccc;padding:4px;text-align:left}.empty{color:#888}</style></head>"
					+ "<body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
			return new Answer(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		}

		private static String esc(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
		}

		private static String enc(String s) {
			return URLEncoder.encode(s, StandardCharsets.UTF_8);
		}
	}
}
