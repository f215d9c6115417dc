/*
 * BackendServer stands in for the app's backend, which can't be had. It answers every path the app
 * calls (shared/api.md section 2) on api.eshop.example, api.hotelapp.example and
 * api.mallapp.example, port 80, with data loaded from stubs/backend/seed.json at each start and
 * reset. What the app changes lives in memory only.
 * The calls that carry a password, identity numbers or registration data are answered over TLS only,
 * on port 443, with the key and certificate in -Djavax.net.ssl.keyStore (the build makes them).
 * The host names reach this machine through a setting, not code: -Djdk.net.hosts.file=<hosts file>.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String SEED_FILE = "stubs/backend/seed.json";
	// Holds a Runnable that resets the running server, so that start() and reset() reach the one
	// server of this JVM even from a class loaded by another class loader.
	private static final String RUNNING_KEY = "backend.BackendServer.reset";
	// A POST repeated with the same session and body within this time gets the first answer again
	// (the app retries writes after an IOException, api.md 1.2).
	private static final long REPLAY_MS = 60000;
	/**
	 * While the system property of this name is "true", the server answers every request with 503, as
	 * a server that is down would; reset() clears it.
	 */
	public static final String DOWN_KEY = "backend.BackendServer.down";
	/**
	 * While the system property of this name holds one query parameter ("pageIndex=1"), the answer to
	 * each request with that parameter waits until it changes; reset() clears it.
	 */
	public static final String HOLD_KEY = "backend.BackendServer.hold";
	/** The paths that carry a password, identity numbers or registration data: TLS only. */
	private static final List<String> TLS_ONLY = Arrays.asList("/api/account/login", "/api/account/postregister",
			"/api/account/getphonecode", "/api/account/getregistertwo", "/api/order/postpayorder",
			"/api/hotelorder/postconfrimorder", "/api/hotelorder/postpayorder");

	private static final String[] ORDER_STATUS = { "无", "待付款", "已付款", "已关闭", "退款中", "退款失败", "待发货",
			"已发货", "退货中", "同意退货", "退货失败", "待评价", "已评价" };
	private static final String[] HOTEL_STATUS = { "无", "待付款", "已付款待确认", "已关闭", "预订成功", "待评价", "已完成" };
	private static final int[] COLORS = { 0xE74C3C, 0xE67E22, 0xF1C40F, 0x2ECC71, 0x1ABC9C, 0x3498DB, 0x9B59B6,
			0x34495E, 0xFF7F9F, 0x95A5A6 };
	/** The name of each of COLORS: an image named "color-{name}" draws that colour. */
	private static final String[] COLOR_NAMES = { "red", "orange", "yellow", "green", "cyan", "blue", "purple",
			"navy", "pink", "gray" };

	private static HttpServer sServer;
	private static JSONObject sDb;
	private static HashMap<String, String> sSessions;
	private static HashMap<String, String> sPhoneCodes;
	private static HashMap<String, Object[]> sReplay;

	/** One request, its parameters from the query and the JSON body, keys lower-cased. */
	private static class Req {
		String path;
		HashMap<String, Object> params = new HashMap<String, Object>();
		JSONArray bodyArr;
		JSONObject member;
	}

	/** One answer of the envelope. */
	private static class Reply {
		int code;
		String msg = "";
		Object data = "";
		String ck;
	}

	public static synchronized void start() {
		if (System.getProperties().get(RUNNING_KEY) != null) {
			return;
		}
		try {
			load();
			InetAddress addr = InetAddress.getByName("api.eshop.example");
			sServer = HttpServer.create(new InetSocketAddress(addr, 80), 0);
			HttpHandler handler = new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					try {
						serve(ex);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						ex.close();
					}
				}
			};
			sServer.createContext("/", handler);
			// A held answer keeps one thread; the others go on answering.
			sServer.setExecutor(Executors.newCachedThreadPool());
			sServer.start();
			HttpsServer tls = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
			tls.createContext("/", handler);
			tls.start();
			System.getProperties().put(RUNNING_KEY, new Runnable() {
				public void run() {
					load();
				}
			});
		} catch (IOException | GeneralSecurityException e) {
			throw new RuntimeException("后台替身无法启动（api.eshop.example 须由 -Djdk.net.hosts.file 指向本机）：" + e, e);
		}
	}

	/** The TLS side's key and certificate, from the key store that -Djavax.net.ssl.keyStore names. */
	private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
		char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	public static synchronized void reset() {
		System.clearProperty(DOWN_KEY);
		System.clearProperty(HOLD_KEY);
		Object running = System.getProperties().get(RUNNING_KEY);
		if (running instanceof Runnable) {
			((Runnable) running).run();
		} else {
			load();
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("后台替身已启动：" + sServer.getAddress() + "，会员 test / 123456，支付密码 123456");
		Thread.currentThread().join();
	}

	private static synchronized void load() {
		try {
			String text = new String(Files.readAllBytes(new File(SEED_FILE).toPath()), UTF8);
			sDb = new JSONObject(text);
			sSessions = new HashMap<String, String>();
			sPhoneCodes = new HashMap<String, String>();
			sReplay = new HashMap<String, Object[]>();
			// Seed hotel orders give their days as offsets from today, so that their dates stay current.
			for (JSONObject o : list(arr("HotelOrders"))) {
				o.put("StartDate", day(o.getInt("StartOffset")));
				o.put("EndDate", day(o.getInt("StartOffset") + o.getInt("Nights")));
				o.put("CreateTime", day(o.getInt("CreateOffset")) + o.getString("CreateTime").substring(10));
				if (o.getString("PayTime").length() > 0) {
					o.put("PayTime", day(o.getInt("CreateOffset")) + o.getString("PayTime").substring(10));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("无法读取 " + SEED_FILE + "：" + e, e);
		}
	}

	// ------------------------------------------------------------------ HTTP

	private static void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
		while (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		String query = ex.getRequestURI().getRawQuery();
		while (query != null && Arrays.asList(query.split("&")).contains(System.getProperty(HOLD_KEY))) {
			Thread.sleep(20);
		}
		if (Boolean.getBoolean(DOWN_KEY)) {
			ex.sendResponseHeaders(503, -1);
			return;
		}
		if (TLS_ONLY.contains(path) && !(ex instanceof HttpsExchange)) {
			ex.sendResponseHeaders(403, -1);
			return;
		}
		String ck = ex.getRequestHeaders().getFirst("ck");
		String type;
		byte[] bytes;
		if (path.startsWith("/img/")) {
			type = "image/png";
			bytes = png(path);
		} else if (path.startsWith("/download/")) {
			type = "application/vnd.android.package-archive";
			// The body is a fixed line of text sent under the package content type, so it is not
			// an installable package, as a real download of that type would be.
			bytes = "stand-in package".getBytes(UTF8);
		} else {
			Object[] answer = answer(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
					new String(buf.toByteArray(), UTF8), ck == null ? "" : ck);
			type = (String) answer[0];
			bytes = ((String) answer[1]).getBytes(UTF8);
			if (answer[2] != null) {
				ex.getResponseHeaders().set("ck", (String) answer[2]);
			}
			if (answer[3] != null) {
				ex.getResponseHeaders().set("E-Tag", (String) answer[3]);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Answers a page or an API call: { content type, body, ck header or null }. */
	private static synchronized Object[] answer(String method, String path, String query, String body, String ck)
			throws Exception {
		if (path.startsWith("/page/")) {
			return new Object[] { "text/html; charset=utf-8", page(path.substring(6)), null, null };
		}
		String replayKey = ck + " " + path + " " + body;
		Object[] last = sReplay.get(replayKey);
		Reply reply;
		if ("POST".equals(method) && last != null && System.currentTimeMillis() - (Long) last[0] < REPLAY_MS) {
			reply = (Reply) last[1];
		} else {
			Req r = new Req();
			r.path = path;
			if (query != null) {
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						r.params.put(pair.substring(0, eq).toLowerCase(Locale.ROOT),
								URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
					}
				}
			}
			String text = body.trim();
			if (text.startsWith("[")) {
				r.bodyArr = new JSONArray(text);
			} else if (text.startsWith("{")) {
				JSONObject json = new JSONObject(text);
				for (Iterator<String> it = json.keys(); it.hasNext();) {
					String key = it.next();
					r.params.put(key.toLowerCase(Locale.ROOT), json.get(key));
				}
			}
			String memberId = sSessions.get(ck);
			if (memberId != null) {
				r.member = find(arr("Members"), "MemberId", memberId);
			}
			try {
				reply = route(r);
			} catch (Exception e) {
				e.printStackTrace();
				reply = fail("服务器处理出错：" + e.getMessage());
			}
			if ("POST".equals(method)) {
				sReplay.put(replayKey, new Object[] { System.currentTimeMillis(), reply });
			}
		}
		JSONObject env = new JSONObject();
		env.put("Code", reply.code);
		env.put("Msg", reply.msg);
		env.put("JsonData", reply.data);
		// Adverts, categories and locations never change while the server runs: the app may cache
		// them, and the E-Tag tells it whether its cached copy is still the same.
		boolean isStatic = reply.code == 0 && (path.startsWith("/api/advert/")
				|| path.startsWith("/api/category/") || path.startsWith("/api/location/"));
		String eTag = null;
		if (isStatic) {
			CRC32 crc = new CRC32();
			crc.update(String.valueOf(reply.data).getBytes(UTF8));
			eTag = Long.toHexString(crc.getValue());
		}
		env.put("CacheTimeOut", isStatic ? 600 : 0);
		return new Object[] { "application/json; charset=utf-8", env.toString(), reply.ck, eTag };
	}

	private static Reply route(Req r) throws Exception {
		String p = r.path;
		boolean needMember = p.startsWith("/api/member/") || p.startsWith("/api/order/")
				|| (p.startsWith("/api/hotelorder/") && !p.equals("/api/hotelorder/getidentitytype"))
				|| p.equals("/api/account/getregistertwo");
		if (needMember && r.member == null) {
			return fail("请先登录");
		}
		switch (p) {
		case "/api/account/login": return login(r);
		case "/api/account/postregister": return register(r);
		case "/api/account/getphonecode": return phoneCode(r);
		case "/api/account/getregistertwo": return registerTwo(r);
		case "/api/main/gethomecatprolist": return homeCatProList();
		case "/api/main/getsearchkeyword": return searchKeywords(r);
		case "/api/main/getupdate":
		case "/update/version.json": return ok(sDb.getJSONObject("Update"));
		case "/api/main/getabout": return ok(sDb.getString("About"));
		case "/api/advert/getlistbycode": return adverts(r);
		case "/api/location/getlist": return locations(r);
		case "/api/location/getbyid": return location(r);
		case "/api/category/getlistbypid": return categories(r);
		case "/api/category/getbyid": return category(r);
		case "/api/company/getbyid": return company(r);
		case "/api/product/getlist": return search(r);
		case "/api/product/getcarrymode": return carryModes(r);
		case "/api/product/getbyid": return productById(r);
		case "/api/product/getprosellattrs": return sellAttrs(r);
		case "/api/product/getprodetail": return productDetail(r);
		case "/api/product/getsalestop": return salesTop(r);
		case "/api/product/getprocomments": return productComments(r);
		case "/api/product/postcomputefreight": return computeFreight(r);
		case "/api/member/myinfo": return ok(memberJson(r.member));
		case "/api/member/addtocart": return addToCart(r);
		case "/api/member/getcarts": return ok(carts(r.member));
		case "/api/member/removecart": return removeCart(r);
		case "/api/member/clearcarts": return clearCarts(r);
		case "/api/member/getaddrs": return addrs(r);
		case "/api/member/getaddrdefault": return addrDefault(r);
		case "/api/member/postaddr": return saveAddr(r);
		case "/api/member/getlistmsg": return messages(r);
		case "/api/member/postmsgread": return readMessage(r);
		case "/api/member/postmsgdelete": return deleteMessage(r);
		case "/api/order/getmyorders": return myOrders(r);
		case "/api/order/getorderdetail": return orderDetailOf(r);
		case "/api/order/getpayordertotalprice": return payTotal(r);
		case "/api/order/postpayorder": return payOrders(r);
		case "/api/order/postconfirmorder": return confirmOrder(r);
		case "/api/order/postconfirmorderinit": return confirmOrderInit(r);
		case "/api/order/postcancelorder": return moveOrder(r, new int[] { 1 }, 3, "订单已取消");
		case "/api/order/postorderrefund": return moveOrder(r, new int[] { 2 }, 4, "退款申请已提交");
		case "/api/order/postordersign": return moveOrder(r, new int[] { 7, 10 }, 11, "已确认收货");
		case "/api/order/postorderrepurcharse": return moveOrder(r, new int[] { 7 }, 8, "退货申请已提交");
		case "/api/order/postordercomment": return commentOrder(r);
		case "/api/hotel/getcitylist": return ok(arr("HotelCities"));
		case "/api/hotel/gethotaddrlist": return hotAddrs(r);
		case "/api/hotel/getbrandlist": return ok(arr("HotelBrands"));
		case "/api/hotel/getlist": return hotels(r);
		case "/api/hotel/getscorerange": return ok(arr("ScoreRange"));
		case "/api/hotel/getdetail": return hotelDetail(r);
		case "/api/hotelorder/getidentitytype": return ok(arr("IdentityTypes"));
		case "/api/hotelorder/postconfrimorder": return confirmHotelOrder(r);
		case "/api/hotelorder/getpayinit": return hotelPayInit(r);
		case "/api/hotelorder/postpayorder": return payHotelOrder(r);
		case "/api/hotelorder/getlist": return hotelOrders(r);
		case "/api/hotelorder/getdetail": return hotelOrderDetailOf(r);
		case "/api/hotelorder/postcancel": return cancelHotelOrder(r);
		case "/api/hotelorder/postrefund": return refundHotelOrder(r);
		case "/api/hotelorder/postcomment": return commentHotelOrder(r);
		default: return fail("接口不存在：" + p);
		}
	}

	// ------------------------------------------------------------------ account and member

	private static Reply login(Req r) throws JSONException {
		String name = str(r, "UserName", "Account", "Name");
		JSONObject m = find(arr("Members"), "UserName", name);
		if (m == null || !m.getString("Password").equals(str(r, "Password", "Pwd"))) {
			return fail("用户名或密码错误");
		}
		Reply reply = ok(memberJson(m), "登录成功");
		reply.ck = newSession(m);
		return reply;
	}

	private static Reply register(Req r) throws JSONException {
		String name = str(r, "UserName", "Account");
		String pwd = str(r, "Password", "Pwd");
		if (name.length() < 3 || pwd.length() < 6) {
			return fail("用户名至少3位，密码至少6位");
		}
		JSONArray members = arr("Members");
		if (find(members, "UserName", name) != null) {
			return fail("用户名已存在");
		}
		JSONObject m = new JSONObject();
		m.put("MemberId", "GW" + (10000001 + members.length()));
		m.put("UserName", name);
		m.put("Password", pwd);
		// A new member's pay password is its login password until it changes it.
		m.put("PayPassword", pwd);
		m.put("RefMemberId", str(r, "RefMemberId"));
		m.put("Phone", "");
		m.put("LocId", 0);
		m.put("AmountDiscount", 0);
		m.put("AmountExpense", 0);
		m.put("AmountFrozen", 0);
		m.put("Ratio", sDb.getDouble("Ratio"));
		m.put("IsCompany", false);
		m.put("Address", "");
		m.put("HeadUrl", "http://api.eshop.example/img/head-" + m.getString("MemberId") + ".png");
		m.put("Cart", new JSONArray());
		m.put("Addrs", new JSONArray());
		JSONArray msgs = new JSONArray();
		JSONObject msg = new JSONObject();
		msg.put("Id", 1);
		msg.put("Title", "欢迎加入会员");
		msg.put("Content", "<p>欢迎您成为我们的会员，" + html(name) + "！购物、订酒店都能获得<b>积分返还</b>。</p>");
		msg.put("SendMemId", "GW00000001");
		msg.put("DisplayTime", now());
		msg.put("ReceiveStatus", 0);
		msgs.put(msg);
		m.put("Msgs", msgs);
		members.put(m);
		Reply reply = ok(memberJson(m), "注册成功");
		reply.ck = newSession(m);
		return reply;
	}

	private static Reply phoneCode(Req r) throws JSONException {
		String phone = str(r, "phone");
		if (phone.length() == 0) {
			return fail("手机号不能为空");
		}
		for (JSONObject m : list(arr("Members"))) {
			if (phone.equals(m.optString("Phone")) && m != r.member) {
				return fail("该手机号已被注册");
			}
		}
		// No SMS can be sent from here: the code is the last six digits of the phone number.
		String code = ("000000" + phone).substring(phone.length());
		sPhoneCodes.put(phone, code);
		System.out.println("后台替身：发往 " + phone + " 的验证码是 " + code);
		return ok(0, "验证码已发送");
	}

	private static Reply registerTwo(Req r) throws JSONException {
		String phone = str(r, "phone");
		String code = sPhoneCodes.get(phone);
		if (code == null || !code.equals(str(r, "code"))) {
			return fail("验证码错误");
		}
		JSONObject country = find(arr("Locations"), "Id", lng(r, 0, "locId"));
		if (country == null || country.getLong("PId") != 0) {
			return fail("请选择国家");
		}
		r.member.put("Phone", phone);
		r.member.put("LocId", country.getLong("Id"));
		if (r.member.getString("Address").length() == 0) {
			r.member.put("Address", country.getString("Name"));
		}
		return ok(1, "注册成功");
	}

	private static String newSession(JSONObject m) throws JSONException {
		String ck = UUID.randomUUID().toString().replace("-", "");
		sSessions.put(ck, m.getString("MemberId"));
		return ck;
	}

	private static JSONObject memberJson(JSONObject m) throws JSONException {
		JSONObject j = pick(m, "MemberId", "UserName", "AmountDiscount", "AmountExpense", "AmountFrozen", "Ratio",
				"IsCompany", "Address");
		j.put("CountCart", m.getJSONArray("Cart").length());
		int unread = 0;
		for (JSONObject msg : list(m.getJSONArray("Msgs"))) {
			if (msg.getInt("ReceiveStatus") != 1) {
				unread++;
			}
		}
		j.put("CountLetter", unread);
		int orders = 0;
		for (JSONObject o : list(arr("Orders"))) {
			if (o.getString("MemberId").equals(m.getString("MemberId")) && o.getInt("Status") == 1) {
				orders++;
			}
		}
		j.put("CountOrder", orders);
		int hotelOrders = 0;
		for (JSONObject o : list(arr("HotelOrders"))) {
			if (o.getString("MemberId").equals(m.getString("MemberId")) && o.getInt("Status") == 1) {
				hotelOrders++;
			}
		}
		j.put("CountHotelOrder", hotelOrders);
		j.put("HeadUrl", m.getString("HeadUrl"));
		return j;
	}

	/** Checks the pay password and takes the price from the member's points (money amounts). */
	private static String charge(JSONObject m, String password, double fromDiscount, double fromExpense)
			throws JSONException {
		if (!m.getString("PayPassword").equals(password)) {
			return "支付密码错误";
		}
		if (m.getDouble("AmountExpense") < fromExpense) {
			return "可用积分不足";
		}
		m.put("AmountDiscount", money(m.getDouble("AmountDiscount") - fromDiscount));
		m.put("AmountExpense", money(m.getDouble("AmountExpense") - fromExpense));
		return null;
	}

	// ------------------------------------------------------------------ cart, addresses, messages

	private static Reply addToCart(Req r) throws JSONException {
		JSONObject p = product(lng(r, 0, "id", "proId", "productId"));
		int qty = (int) lng(r, 1, "quantity", "count", "qty", "num");
		if (p == null) {
			return fail("该商品已经下架！");
		}
		if (qty < 1) {
			return fail("购买数量不正确");
		}
		JSONArray cart = r.member.getJSONArray("Cart");
		JSONObject line = find(cart, "ProductId", p.getLong("Id"));
		int had = line == null ? 0 : line.getInt("Quantity");
		if (p.getInt("Stock") == 0) {
			return fail("该商品已售罄");
		}
		if (had + qty > p.getInt("Stock")) {
			return fail("库存不足，最多还能购买" + (p.getInt("Stock") - had) + "件");
		}
		if (line == null) {
			line = new JSONObject();
			line.put("Id", nextId(cart, "Id"));
			line.put("ProductId", p.getLong("Id"));
			cart.put(line);
		}
		line.put("Quantity", had + qty);
		return ok(cart.length(), "已加入购物车");
	}

	private static JSONArray carts(JSONObject m) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject line : list(m.getJSONArray("Cart"))) {
			JSONObject p = product(line.getLong("ProductId"));
			if (p == null) {
				continue;
			}
			JSONObject group = find(out, "CompanyId", p.getLong("CompanyId"));
			if (group == null) {
				group = new JSONObject();
				group.put("CompanyId", p.getLong("CompanyId"));
				group.put("CompanyName", companyOf(p).getString("Name"));
				group.put("LstProduct", new JSONArray());
				out.put(group);
			}
			JSONObject item = new JSONObject();
			item.put("Id", line.getLong("Id"));
			item.put("Quantity", line.getInt("Quantity"));
			item.put("Product", homeProduct(p));
			group.getJSONArray("LstProduct").put(item);
		}
		return out;
	}

	private static Reply removeCart(Req r) throws JSONException {
		List<String> ids = split(str(r, "ids", "cartIds", "id"));
		JSONArray cart = r.member.getJSONArray("Cart");
		int removed = 0;
		for (int i = cart.length() - 1; i >= 0; i--) {
			if (ids.contains(String.valueOf(cart.getJSONObject(i).getLong("Id")))) {
				cart.remove(i);
				removed++;
			}
		}
		if (removed == 0) {
			return fail("购物车中没有这些商品");
		}
		return ok(removed, "已删除");
	}

	private static Reply clearCarts(Req r) throws JSONException {
		int count = r.member.getJSONArray("Cart").length();
		r.member.put("Cart", new JSONArray());
		return ok(count, "购物车已清空");
	}

	private static JSONObject addrJson(JSONObject a) throws JSONException {
		JSONObject j = pick(a, "Id", "Contact", "Phone", "ProvinceId", "ProvinceName", "CityId", "CityName",
				"DistrictId", "DistrictName", "Address", "IsDefault");
		j.put("ContactAndPhone", a.getString("Contact") + " " + a.getString("Phone"));
		j.put("Location", a.getString("ProvinceName") + " " + a.getString("CityName") + " " + a.getString("DistrictName"));
		return j;
	}

	private static Reply addrs(Req r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject a : list(r.member.getJSONArray("Addrs"))) {
			out.put(addrJson(a));
		}
		return ok(out);
	}

	private static JSONObject defaultAddr(JSONObject m) throws JSONException {
		List<JSONObject> all = list(m.getJSONArray("Addrs"));
		for (JSONObject a : all) {
			if (a.getBoolean("IsDefault")) {
				return a;
			}
		}
		return all.isEmpty() ? null : all.get(0);
	}

	private static Reply addrDefault(Req r) throws JSONException {
		JSONObject a = defaultAddr(r.member);
		return a == null ? ok("") : ok(addrJson(a));
	}

	private static Reply saveAddr(Req r) throws JSONException {
		String[] keys = { "Contact", "Phone", "ProvinceName", "CityName", "DistrictName", "Address" };
		JSONObject a = new JSONObject();
		for (String key : keys) {
			a.put(key, str(r, key));
			if (a.getString(key).length() == 0) {
				return fail("请填写完整的收货地址");
			}
		}
		a.put("ProvinceId", lng(r, 0, "ProvinceId"));
		a.put("CityId", lng(r, 0, "CityId"));
		a.put("DistrictId", lng(r, 0, "DistrictId"));
		JSONArray all = r.member.getJSONArray("Addrs");
		boolean isDefault = "true".equalsIgnoreCase(str(r, "IsDefault")) || all.length() == 0;
		if (isDefault) {
			for (JSONObject other : list(all)) {
				other.put("IsDefault", false);
			}
		}
		a.put("IsDefault", isDefault);
		long id = nextId(all, "Id");
		a.put("Id", id);
		all.put(a);
		return ok(id, "地址已保存");
	}

	private static Reply messages(Req r) throws JSONException {
		List<JSONObject> msgs = list(r.member.getJSONArray("Msgs"));
		sortBy(msgs, "Id", false);
		return ok(paged(msgs, (int) lng(r, 1, "pageIndex", "page"), (int) lng(r, 10, "pageSize", "size"), "LstMsg"));
	}

	private static Reply readMessage(Req r) throws JSONException {
		JSONObject msg = find(r.member.getJSONArray("Msgs"), "Id", lng(r, 0, "Id"));
		if (msg == null) {
			return fail("消息不存在");
		}
		msg.put("ReceiveStatus", 1);
		return ok(1);
	}

	private static Reply deleteMessage(Req r) throws JSONException {
		JSONArray msgs = r.member.getJSONArray("Msgs");
		JSONObject msg = find(msgs, "Id", lng(r, 0, "Id"));
		if (msg == null) {
			return fail("消息不存在或已删除");
		}
		msgs.remove(list(msgs).indexOf(msg));
		return ok(1, "消息已删除");
	}

	// ------------------------------------------------------------------ home, adverts, places

	private static Reply homeCatProList() throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : list(arr("Categories"))) {
			if (c.getLong("PId") != 0) {
				continue;
			}
			JSONArray products = new JSONArray();
			for (JSONObject p : list(arr("Products"))) {
				if (products.length() < 6 && inCategory(p, c.getLong("Id"))) {
					products.put(homeProduct(p));
				}
			}
			JSONObject j = new JSONObject();
			j.put("CatName", c.getString("Name"));
			j.put("LstProduct", products);
			out.put(j);
		}
		return ok(out);
	}

	private static Reply searchKeywords(Req r) throws JSONException {
		List<JSONObject> words = list(arr("Keywords"));
		sortBy(words, "SearchCount", false);
		int count = (int) lng(r, 10, "count");
		JSONArray out = new JSONArray();
		for (JSONObject w : words) {
			if (out.length() >= count) {
				break;
			}
			int matches = 0;
			for (JSONObject p : list(arr("Products"))) {
				if (matches(p, w.getString("Keyword"))) {
					matches++;
				}
			}
			JSONObject j = pick(w, "Keyword", "SearchCount");
			j.put("ProCount", matches);
			out.put(j);
		}
		return ok(out);
	}

	private static Reply adverts(Req r) throws JSONException {
		String code = str(r, "code");
		int count = (int) lng(r, 100, "count");
		JSONArray out = new JSONArray();
		for (JSONObject a : list(arr("Adverts"))) {
			if (out.length() >= count || !a.getString("Code").equalsIgnoreCase(code)) {
				continue;
			}
			JSONObject j = pick(a, "Id", "Name", "MatterContent", "Target", "TargetType");
			JSONObject p = a.getInt("TargetType") == 1 ? product(Long.parseLong(a.getString("Target"))) : null;
			j.put("ProductPrice", p != null ? p.getDouble("Price") : a.optDouble("ProductPrice", 0));
			out.put(j);
		}
		return ok(out);
	}

	private static Reply locations(Req r) throws JSONException {
		long pid = lng(r, 0, "pid");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject l : list(arr("Locations"))) {
			if (l.getLong("PId") == pid) {
				out.add(l);
			}
		}
		sortBy(out, "SortIndex", true);
		return ok(new JSONArray(out));
	}

	private static Reply location(Req r) throws JSONException {
		JSONObject l = find(arr("Locations"), "Id", lng(r, 0, "id"));
		return l == null ? fail("地区不存在") : ok(l);
	}

	private static Reply categories(Req r) throws JSONException {
		long pid = lng(r, 0, "pid");
		JSONArray out = new JSONArray();
		for (JSONObject c : list(arr("Categories"))) {
			if (c.getLong("PId") == pid) {
				out.put(c);
			}
		}
		return ok(out);
	}

	private static Reply category(Req r) throws JSONException {
		JSONObject c = find(arr("Categories"), "Id", lng(r, 0, "catId", "id"));
		return c == null ? fail("分类不存在") : ok(c);
	}

	private static Reply company(Req r) throws JSONException {
		JSONObject c = find(arr("Companies"), "Id", lng(r, 0, "id"));
		if (c == null) {
			return fail("店铺不存在");
		}
		return ok(pick(c, "Id", "Name", "Location", "CommentDescrip", "CommentService", "CommentDeliver"));
	}

	// ------------------------------------------------------------------ products

	private static JSONObject product(long id) throws JSONException {
		return find(arr("Products"), "Id", id);
	}

	private static JSONObject companyOf(JSONObject p) throws JSONException {
		return find(arr("Companies"), "Id", p.getLong("CompanyId"));
	}

	private static JSONObject homeProduct(JSONObject p) throws JSONException {
		return pick(p, "Id", "Name", "ImgUrl", "Price", "CompanyId", "Stock", "SalesVolume");
	}

	private static boolean inCategory(JSONObject p, long catId) throws JSONException {
		if (catId == 0 || p.getLong("CategoryId") == catId) {
			return true;
		}
		JSONObject c = find(arr("Categories"), "Id", p.getLong("CategoryId"));
		return c != null && c.getLong("PId") == catId;
	}

	private static boolean matches(JSONObject p, String keyword) throws JSONException {
		String kw = keyword.toLowerCase(Locale.ROOT);
		JSONObject c = find(arr("Categories"), "Id", p.getLong("CategoryId"));
		return p.getString("Name").toLowerCase(Locale.ROOT).contains(kw)
				|| (c != null && c.getString("Name").toLowerCase(Locale.ROOT).contains(kw));
	}

	private static Reply search(Req r) throws JSONException {
		String keyword = str(r, "q", "kw", "keyword");
		String orderBy = str(r, "o", "order", "orderBy");
		long catId = lng(r, 0, "catId", "cid");
		int pageIndex = (int) lng(r, 1, "pageIndex", "page");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : list(arr("Products"))) {
			if (inCategory(p, catId) && matches(p, keyword)) {
				found.add(homeProduct(p));
			}
		}
		if (orderBy.equalsIgnoreCase("Sv_do")) {
			sortBy(found, "SalesVolume", false);
		} else if (orderBy.equalsIgnoreCase("Pr_up")) {
			sortBy(found, "Price", true);
		} else if (orderBy.equalsIgnoreCase("Pr_do")) {
			sortBy(found, "Price", false);
		}
		JSONObject word = find(arr("Keywords"), "Keyword", keyword);
		if (word != null && pageIndex <= 1) {
			word.put("SearchCount", word.getInt("SearchCount") + 1);
		}
		return ok(paged(found, pageIndex, (int) lng(r, 20, "pageSize", "size"), "LstProduct"));
	}

	private static Reply productById(Req r) throws JSONException {
		JSONObject p = product(lng(r, 0, "id", "proId", "productId"));
		return p == null ? fail("该商品已经下架！") : ok(homeProduct(p));
	}

	private static Reply productDetail(Req r) throws JSONException {
		JSONObject p = product(lng(r, 0, "id", "proId", "productId"));
		if (p == null) {
			return fail("该商品已经下架！");
		}
		JSONObject j = pick(p, "Id", "Name", "Price", "MonthSale", "AverageScore", "LstImgUrl");
		j.put("DetailUrl", "http://api.eshop.example/page/product/" + p.getLong("Id"));
		return ok(j);
	}

	private static Reply salesTop(Req r) throws JSONException {
		List<JSONObject> all = list(arr("Products"));
		sortBy(all, "SalesVolume", false);
		int count = (int) lng(r, 10, "count", "size", "pageSize");
		JSONArray out = new JSONArray();
		for (JSONObject p : all) {
			if (out.length() < count) {
				out.put(homeProduct(p));
			}
		}
		return ok(out);
	}

	private static Reply productComments(Req r) throws JSONException {
		JSONObject p = product(lng(r, 0, "id", "proId", "productId"));
		if (p == null) {
			return fail("该商品已经下架！");
		}
		List<JSONObject> comments = list(p.getJSONArray("Comments"));
		sortBy(comments, "DisplayTime", false);
		return ok(paged(comments, (int) lng(r, 1, "pageIndex", "page"), (int) lng(r, 10, "pageSize", "size"),
				"LstComment"));
	}

	/** Sell attributes of the product's group: each product of the group is one combination. */
	private static Reply sellAttrs(Req r) throws JSONException {
		JSONObject p = product(lng(r, 0, "id", "proId", "productId"));
		if (p == null) {
			return fail("该商品已经下架！");
		}
		List<JSONObject> group = new ArrayList<JSONObject>();
		for (JSONObject other : list(arr("Products"))) {
			if (other == p || (p.getLong("GroupId") != 0 && other.getLong("GroupId") == p.getLong("GroupId"))) {
				group.add(other);
			}
		}
		JSONArray products = new JSONArray();
		JSONArray links = new JSONArray();
		List<Long> usedValues = new ArrayList<Long>();
		for (JSONObject g : group) {
			products.put(homeProduct(g));
			JSONArray values = g.getJSONArray("AttrValues");
			for (int i = 0; i < values.length(); i++) {
				JSONObject link = new JSONObject();
				link.put("ProductId", g.getLong("Id"));
				link.put("SellAttrId", attrOfValue(values.getLong(i)));
				link.put("SellAttrValueId", values.getLong(i));
				links.put(link);
				usedValues.add(values.getLong(i));
			}
		}
		JSONArray attrs = new JSONArray();
		for (JSONObject attr : list(arr("SellAttrs"))) {
			JSONArray values = new JSONArray();
			for (JSONObject v : list(attr.getJSONArray("Values"))) {
				if (usedValues.contains(v.getLong("Id"))) {
					values.put(v);
				}
			}
			if (values.length() > 0) {
				JSONObject j = pick(attr, "Id", "Name", "ValueType");
				j.put("Values", values);
				attrs.put(j);
			}
		}
		JSONObject j = new JSONObject();
		j.put("LstSellAttr", attrs);
		j.put("LstPro2SellAttr", links);
		j.put("LstProduct", products);
		return ok(j);
	}

	private static long attrOfValue(long valueId) throws JSONException {
		for (JSONObject attr : list(arr("SellAttrs"))) {
			if (find(attr.getJSONArray("Values"), "Id", valueId) != null) {
				return attr.getLong("Id");
			}
		}
		return 0;
	}

	private static JSONObject rule(JSONObject p) throws JSONException {
		return sDb.getJSONObject("FreightRules").getJSONObject(p.getString("FreightRule"));
	}

	/** The carry mode's code as sent back: the product's first mode when the code is not one of its own. */
	private static String modeCode(JSONObject rule, int mode) throws JSONException {
		JSONObject modes = rule.optJSONObject("Modes");
		if (modes == null) {
			return "0";
		}
		return modes.has(String.valueOf(mode)) ? String.valueOf(mode) : modes.keys().next();
	}

	/** Freight from the product's rule: first piece, each further piece, and a surcharge outside the seller's province. */
	private static double freight(JSONObject p, int mode, int qty, JSONObject addr) throws JSONException {
		JSONObject rule = rule(p);
		if (rule.getInt("Type") != 2) {
			return 0;
		}
		JSONObject m = rule.getJSONObject("Modes").getJSONObject(modeCode(rule, mode));
		double f = m.getDouble("First") + m.getDouble("Next") * Math.max(0, qty - 1);
		if (addr != null && addr.getLong("ProvinceId") != companyOf(p).getLong("ProvinceId")) {
			f += m.getDouble("Remote");
		}
		return money(f);
	}

	private static String carryModeName(JSONObject p, int mode) throws JSONException {
		JSONObject rule = rule(p);
		if (rule.getInt("Type") != 2) {
			return rule.getString("TypeName");
		}
		return rule.getJSONObject("Modes").getJSONObject(modeCode(rule, mode)).getString("Name");
	}

	private static Reply carryModes(Req r) throws JSONException {
		JSONArray out = new JSONArray();
		for (String id : split(str(r, "ids", "productIds", "proIds", "id"))) {
			JSONObject p = product(Long.parseLong(id));
			if (p == null) {
				continue;
			}
			JSONObject rule = rule(p);
			JSONObject dict = new JSONObject();
			JSONObject modes = rule.optJSONObject("Modes");
			if (modes != null) {
				for (Iterator<String> it = modes.keys(); it.hasNext();) {
					String code = it.next();
					dict.put(code, modes.getJSONObject(code).getString("Name"));
				}
			}
			JSONObject j = new JSONObject();
			j.put("ProductId", p.getLong("Id"));
			j.put("FreightPaymentType", rule.getInt("Type"));
			j.put("FreightPaymentTypeName", rule.getString("TypeName"));
			j.put("DefaultFreight", freight(p, 0, 1, null));
			j.put("DictCarryMode", dict);
			out.put(j);
		}
		return ok(out);
	}

	private static Reply computeFreight(Req r) throws JSONException {
		JSONArray models = r.bodyArr;
		if (models == null) {
			models = new JSONArray();
			JSONObject one = new JSONObject();
			one.put("ProductId", lng(r, 0, "ProductId", "id"));
			one.put("Quantity", lng(r, 1, "Quantity"));
			one.put("AddressId", lng(r, 0, "AddressId", "AddrId"));
			one.put("CarryMode", lng(r, 0, "CarryMode"));
			models.put(one);
		}
		JSONArray out = new JSONArray();
		for (JSONObject model : list(models)) {
			JSONObject p = product(model.optLong("ProductId"));
			if (p == null) {
				return fail("该商品已经下架！");
			}
			JSONObject addr = null;
			if (r.member != null) {
				addr = find(r.member.getJSONArray("Addrs"), "Id", model.optLong("AddressId"));
			}
			JSONObject j = new JSONObject();
			j.put("ProductId", p.getLong("Id"));
			j.put("Freight", freight(p, model.optInt("CarryMode"), Math.max(1, model.optInt("Quantity", 1)), addr));
			out.put(j);
		}
		return ok(out);
	}

	// ------------------------------------------------------------------ product orders

	private static double goodsTotal(JSONObject o) throws JSONException {
		double total = 0;
		for (JSONObject item : list(o.getJSONArray("LstProduct"))) {
			total += item.getDouble("Price") * item.getInt("Quantity");
		}
		return money(total);
	}

	private static double orderTotal(JSONObject o) throws JSONException {
		double total = goodsTotal(o);
		for (JSONObject item : list(o.getJSONArray("LstProduct"))) {
			total += item.getDouble("Freight");
		}
		return money(total);
	}

	private static int orderQuantity(JSONObject o) throws JSONException {
		int qty = 0;
		for (JSONObject item : list(o.getJSONArray("LstProduct"))) {
			qty += item.getInt("Quantity");
		}
		return qty;
	}

	private static JSONObject orderInfo(JSONObject o) throws JSONException {
		JSONObject first = product(o.getJSONArray("LstProduct").getJSONObject(0).getLong("ProductId"));
		JSONObject j = pick(o, "Id", "DisplayTime", "Status");
		j.put("ProductImgUrl", first == null ? "" : first.getString("ImgUrl"));
		j.put("ProductName", first == null ? "" : first.getString("Name"));
		j.put("Quantity", orderQuantity(o));
		j.put("TotalPrice", orderTotal(o));
		j.put("StatusName", ORDER_STATUS[o.getInt("Status")]);
		return j;
	}

	private static JSONObject orderDetail(JSONObject o) throws JSONException {
		JSONObject j = pick(o, "Id", "OrderCode", "DisplayTime", "Remark", "Address", "Contact", "Phone",
				"ShippingCode", "ShippingComName", "Status");
		j.put("CompanyName", find(arr("Companies"), "Id", o.getLong("CompanyId")).getString("Name"));
		j.put("Quantity", orderQuantity(o));
		j.put("TotalPrice", orderTotal(o));
		// Points returned for an order: 5% of the goods' price.
		j.put("ReturnPrice", money(goodsTotal(o) * 0.05));
		j.put("StatusName", ORDER_STATUS[o.getInt("Status")]);
		JSONArray items = new JSONArray();
		for (JSONObject item : list(o.getJSONArray("LstProduct"))) {
			JSONObject p = product(item.getLong("ProductId"));
			JSONObject i = pick(item, "ProductId", "Quantity", "Price", "CarryMode", "Freight", "CommentId",
					"CommentContent", "CommentDeliver", "CommentDescrip", "CommentService");
			i.put("ProductName", p == null ? "" : p.getString("Name"));
			i.put("ProductImgUrl", p == null ? "" : p.getString("ImgUrl"));
			i.put("CarryModeName", p == null ? "" : carryModeName(p, item.getInt("CarryMode")));
			i.put("FreightPaymentType", p == null ? 0 : rule(p).getInt("Type"));
			i.put("FreightPaymentTypeName", p == null ? "" : rule(p).getString("TypeName"));
			items.put(i);
		}
		j.put("LstProduct", items);
		return j;
	}

	private static JSONObject myOrder(Req r, long id) throws JSONException {
		JSONObject o = find(arr("Orders"), "Id", id);
		if (o == null || !o.getString("MemberId").equals(r.member.getString("MemberId"))) {
			return null;
		}
		return o;
	}

	private static List<JSONObject> ordersByCodes(Req r, String codes) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String code : split(codes)) {
			JSONObject o = find(arr("Orders"), "OrderCode", code);
			if (o == null || !o.getString("MemberId").equals(r.member.getString("MemberId"))) {
				return null;
			}
			out.add(o);
		}
		return out.isEmpty() ? null : out;
	}

	private static Reply myOrders(Req r) throws JSONException {
		int status = (int) lng(r, 0, "status");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : list(arr("Orders"))) {
			int s = o.getInt("Status");
			boolean wanted = status == 0 || s == status || (status == 2 && (s == 6 || s == 7));
			if (wanted && o.getString("MemberId").equals(r.member.getString("MemberId"))) {
				found.add(o);
			}
		}
		sortBy(found, "Id", false);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : found) {
			rows.add(orderInfo(o));
		}
		return ok(paged(rows, (int) lng(r, 1, "pageIndex", "page"), (int) lng(r, 15, "pageSize", "size"), "LstOrder"));
	}

	private static Reply orderDetailOf(Req r) throws JSONException {
		JSONObject o = myOrder(r, lng(r, 0, "id", "orderId"));
		return o == null ? fail("订单不存在") : ok(orderDetail(o));
	}

	private static Reply payTotal(Req r) throws JSONException {
		List<JSONObject> orders = ordersByCodes(r, str(r, "codes", "code", "OrderCode"));
		if (orders == null) {
			Reply reply = fail("订单不存在");
			reply.data = 0;
			return reply;
		}
		double total = 0;
		for (JSONObject o : orders) {
			total += orderTotal(o);
		}
		return ok(money(total));
	}

	private static Reply payOrders(Req r) throws JSONException {
		List<JSONObject> orders = ordersByCodes(r, str(r, "Codes", "OrderCode", "Code", "OrderCodes"));
		if (orders == null) {
			return fail("订单不存在");
		}
		double total = 0;
		for (JSONObject o : orders) {
			if (o.getInt("Status") != 1) {
				return fail("订单" + o.getString("OrderCode") + "当前状态不能支付");
			}
			total += orderTotal(o);
		}
		String error = charge(r.member, str(r, "Password", "PayPassword", "Pwd"), 0, money(total));
		if (error != null) {
			return fail(error);
		}
		for (JSONObject o : orders) {
			o.put("Status", 2);
			o.put("PayTime", now());
			for (JSONObject item : list(o.getJSONArray("LstProduct"))) {
				JSONObject p = product(item.getLong("ProductId"));
				if (p != null) {
					p.put("SalesVolume", p.getLong("SalesVolume") + item.getInt("Quantity"));
					p.put("MonthSale", p.getInt("MonthSale") + item.getInt("Quantity"));
				}
			}
		}
		return ok(orders.size(), "支付成功");
	}

	private static Reply confirmOrder(Req r) throws JSONException {
		JSONObject addr = find(r.member.getJSONArray("Addrs"), "Id", lng(r, 0, "AddrId", "AddressId"));
		if (addr == null) {
			return fail("请选择收货地址");
		}
		Object companies = r.params.get("lstordercompany");
		if (!(companies instanceof JSONArray) || ((JSONArray) companies).length() == 0) {
			return fail("没有要结算的商品");
		}
		HashMap<Long, Integer> wanted = new HashMap<Long, Integer>();
		for (JSONObject c : list((JSONArray) companies)) {
			for (JSONObject line : list(c.getJSONArray("LstProduct"))) {
				JSONObject p = product(line.getLong("ProductId"));
				int qty = line.getInt("Quantity");
				if (p == null) {
					return fail("商品已经下架");
				}
				if (qty < 1) {
					return fail("购买数量不正确");
				}
				Integer had = wanted.get(p.getLong("Id"));
				wanted.put(p.getLong("Id"), (had == null ? 0 : had) + qty);
				if (wanted.get(p.getLong("Id")) > p.getInt("Stock")) {
					return fail("库存不足：" + p.getString("Name"));
				}
			}
		}
		JSONArray orders = arr("Orders");
		StringBuilder codes = new StringBuilder();
		for (JSONObject c : list((JSONArray) companies)) {
			JSONArray items = new JSONArray();
			long companyId = 0;
			for (JSONObject line : list(c.getJSONArray("LstProduct"))) {
				JSONObject p = product(line.getLong("ProductId"));
				int qty = line.getInt("Quantity");
				int mode = line.optInt("CarryMode");
				companyId = p.getLong("CompanyId");
				JSONObject item = new JSONObject();
				item.put("ProductId", p.getLong("Id"));
				item.put("Quantity", qty);
				item.put("Price", p.getDouble("Price"));
				item.put("CarryMode", rule(p).getInt("Type") == 2 ? Integer.parseInt(modeCode(rule(p), mode)) : 0);
				item.put("Freight", freight(p, mode, qty, addr));
				item.put("CommentId", 0);
				item.put("CommentContent", "");
				item.put("CommentDeliver", 0);
				item.put("CommentDescrip", 0);
				item.put("CommentService", 0);
				items.put(item);
				p.put("Stock", p.getInt("Stock") - qty);
			}
			if (items.length() == 0) {
				continue;
			}
			long id = nextId(orders, "Id");
			JSONObject o = new JSONObject();
			o.put("Id", id);
			o.put("OrderCode", "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
			o.put("MemberId", r.member.getString("MemberId"));
			o.put("CompanyId", companyId);
			o.put("Status", 1);
			o.put("DisplayTime", now());
			o.put("Contact", addr.getString("Contact"));
			o.put("Phone", addr.getString("Phone"));
			o.put("Address", addrJson(addr).getString("Location") + " " + addr.getString("Address"));
			o.put("Remark", c.optString("Remark"));
			o.put("ShippingComName", "");
			o.put("ShippingCode", "");
			o.put("PayTime", "");
			o.put("Reason", "");
			o.put("LstProduct", items);
			orders.put(o);
			codes.append(codes.length() > 0 ? "," : "").append(o.getString("OrderCode"));
		}
		JSONArray cart = r.member.getJSONArray("Cart");
		for (int i = cart.length() - 1; i >= 0; i--) {
			if (wanted.containsKey(cart.getJSONObject(i).getLong("ProductId"))) {
				cart.remove(i);
			}
		}
		return ok(codes.toString(), "下单成功");
	}

	/** "Buy now": one product as a cart list for the confirm screen, without touching the cart. */
	private static Reply confirmOrderInit(Req r) throws JSONException {
		JSONObject p = product(lng(r, 0, "ProductId", "Id", "proId"));
		int qty = (int) lng(r, 1, "Quantity", "count");
		if (p == null) {
			return fail("该商品已经下架！");
		}
		if (qty < 1 || qty > p.getInt("Stock")) {
			return fail("库存不足");
		}
		JSONObject item = new JSONObject();
		item.put("Id", 0);
		item.put("Quantity", qty);
		item.put("Product", homeProduct(p));
		JSONObject group = new JSONObject();
		group.put("CompanyId", p.getLong("CompanyId"));
		group.put("CompanyName", companyOf(p).getString("Name"));
		group.put("LstProduct", new JSONArray().put(item));
		return ok(new JSONArray().put(group));
	}

	/** Moves an order along api.md's status table and answers its updated detail. */
	private static Reply moveOrder(Req r, int[] from, int to, String done) throws JSONException {
		JSONObject o = myOrder(r, lng(r, 0, "Id", "OrderId"));
		if (o == null) {
			return fail("订单不存在");
		}
		boolean allowed = false;
		for (int s : from) {
			allowed |= o.getInt("Status") == s;
		}
		if (!allowed) {
			return fail("订单" + ORDER_STATUS[o.getInt("Status")] + "，不能进行此操作");
		}
		o.put("Status", to);
		o.put("Reason", str(r, "Reason"));
		if (to == 3) {
			for (JSONObject item : list(o.getJSONArray("LstProduct"))) {
				JSONObject p = product(item.getLong("ProductId"));
				if (p != null) {
					p.put("Stock", p.getInt("Stock") + item.getInt("Quantity"));
				}
			}
		}
		return ok(orderDetail(o), done);
	}

	private static Reply commentOrder(Req r) throws JSONException {
		JSONObject o = myOrder(r, lng(r, 0, "Id", "OrderId"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.getInt("Status") != 11) {
			return fail("订单" + ORDER_STATUS[o.getInt("Status")] + "，不能评价");
		}
		JSONObject item = find(o.getJSONArray("LstProduct"), "ProductId", lng(r, 0, "ProductId"));
		if (item == null || item.getLong("CommentId") != 0) {
			return fail("该商品不在订单中或已评价");
		}
		String content = str(r, "CommentContent", "Content");
		if (content.length() == 0) {
			return fail("请填写评价内容");
		}
		long commentId = 1;
		for (JSONObject other : list(arr("Orders"))) {
			commentId = Math.max(commentId, nextId(other.getJSONArray("LstProduct"), "CommentId"));
		}
		item.put("CommentId", commentId);
		item.put("CommentContent", content);
		item.put("CommentDeliver", lng(r, 5, "CommentDeliver", "Deliver"));
		item.put("CommentDescrip", lng(r, 5, "CommentDescrip", "Descrip", "Descript"));
		item.put("CommentService", lng(r, 5, "CommentService", "Service", "Services"));
		JSONObject p = product(item.getLong("ProductId"));
		if (p != null) {
			JSONObject c = new JSONObject();
			c.put("CommentContent", content);
			c.put("MemberName", r.member.getString("UserName"));
			c.put("MemberHeadUrl", r.member.getString("HeadUrl"));
			c.put("DisplayTime", now());
			p.getJSONArray("Comments").put(c);
		}
		boolean all = true;
		for (JSONObject other : list(o.getJSONArray("LstProduct"))) {
			all &= other.getLong("CommentId") != 0;
		}
		if (all) {
			o.put("Status", 12);
		}
		return ok(orderDetail(o), "评价成功");
	}

	// ------------------------------------------------------------------ hotels

	private static double ratio(Req r) throws JSONException {
		return r.member != null ? r.member.getDouble("Ratio") : sDb.getDouble("Ratio");
	}

	private static double hotelScore(JSONObject h) throws JSONException {
		List<JSONObject> comments = list(h.getJSONArray("Comments"));
		if (comments.isEmpty()) {
			return h.getDouble("CommentScore");
		}
		double sum = 0;
		for (JSONObject c : comments) {
			sum += c.getDouble("CommentScore");
		}
		return Math.round(sum / comments.size() * 10) / 10.0;
	}

	private static double minPrice(JSONObject h) throws JSONException {
		double min = Double.MAX_VALUE;
		for (JSONObject room : list(h.getJSONArray("Rooms"))) {
			min = Math.min(min, room.getDouble("Price"));
		}
		return min;
	}

	private static JSONArray rooms(JSONObject h) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject room : list(h.getJSONArray("Rooms"))) {
			out.put(pick(room, "Id", "Name", "BedType", "BreadfastType", "Price", "ReturnScore", "RoomCount", "RoomImg"));
		}
		return out;
	}

	private static Reply hotAddrs(Req r) throws JSONException {
		long cityId = lng(r, 0, "cityId");
		JSONArray out = new JSONArray();
		for (JSONObject a : list(arr("HotAddrs"))) {
			if (cityId == 0 || a.getLong("CityId") == cityId) {
				out.put(pick(a, "Id", "Name"));
			}
		}
		return ok(out);
	}

	private static Reply hotels(Req r) throws JSONException {
		long cityId = lng(r, 0, "cityId");
		long minp = lng(r, -1, "minp");
		long maxp = lng(r, -1, "maxp");
		long brand = lng(r, 0, "b");
		long hotAddr = lng(r, 0, "h");
		String q = str(r, "q");
		double ratio = ratio(r);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject h : list(arr("Hotels"))) {
			// The app's points filter compares the points it shows for a hotel: its lowest price over the ratio.
			long points = (long) (minPrice(h) / ratio);
			boolean nearHotAddr = false;
			JSONArray ids = h.getJSONArray("HotAddrIds");
			for (int i = 0; i < ids.length(); i++) {
				nearHotAddr |= ids.getLong(i) == hotAddr;
			}
			if ((cityId > 0 && h.getLong("CityId") != cityId) || (minp > 0 && points < minp)
					|| (maxp > 0 && points > maxp) || (brand > 0 && h.getLong("BrandId") != brand)
					|| (hotAddr > 0 && !nearHotAddr)
					|| (q.length() > 0 && !h.getString("Name").contains(q) && !h.getString("Address").contains(q))) {
				continue;
			}
			JSONObject j = pick(h, "Id", "Name", "Address", "ImgUrl");
			j.put("CommentScore", hotelScore(h));
			j.put("MinPrice", minPrice(h));
			j.put("LstRooms", rooms(h));
			found.add(j);
		}
		int o = (int) lng(r, 0, "o");
		if (o == 1 || o == 2) {
			sortBy(found, "CommentScore", o == 2);
		} else if (o == 3 || o == 4) {
			sortBy(found, "MinPrice", o == 3);
		}
		return ok(paged(found, (int) lng(r, 1, "pageIndex", "page"), (int) lng(r, 6, "pageSize", "size"), "LstHotel"));
	}

	private static Reply hotelDetail(Req r) throws JSONException {
		JSONObject h = find(arr("Hotels"), "Id", lng(r, 0, "id"));
		if (h == null) {
			return fail("酒店不存在");
		}
		JSONObject j = pick(h, "Id", "Name", "Address", "LocLat", "LocLng", "LstImg");
		j.put("CommentScore", hotelScore(h));
		j.put("DetailUrl", "http://api.hotelapp.example/page/hotel/" + h.getLong("Id"));
		j.put("LstRoom", rooms(h));
		List<JSONObject> comments = list(h.getJSONArray("Comments"));
		sortBy(comments, "CommentTime", false);
		j.put("LstComments", new JSONArray(comments));
		return ok(j);
	}

	// ------------------------------------------------------------------ hotel orders

	private static JSONObject hotelOf(JSONObject o) throws JSONException {
		return find(arr("Hotels"), "Id", o.getLong("HotelId"));
	}

	private static JSONObject roomOf(JSONObject o) throws JSONException {
		return find(hotelOf(o).getJSONArray("Rooms"), "Id", o.getLong("RoomId"));
	}

	private static int nights(String start, String end) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return (int) Math.round((f.parse(end).getTime() - f.parse(start).getTime()) / 86400000.0);
		} catch (Exception e) {
			return 0;
		}
	}

	private static double hotelTotal(JSONObject o) throws JSONException {
		return money(o.getDouble("UnitPrice") * nights(o.getString("StartDate"), o.getString("EndDate"))
				* o.getInt("RoomCount"));
	}

	private static JSONObject hotelOrderDetail(JSONObject o) throws JSONException {
		JSONObject h = hotelOf(o);
		JSONObject room = roomOf(o);
		int stay = nights(o.getString("StartDate"), o.getString("EndDate"));
		JSONObject j = pick(o, "Id", "OrderCode", "CreateTime", "StartDate", "EndDate", "MaxCheckInTime", "LinkName",
				"LinkPhone", "RoomCount", "UnitPrice", "PayTime", "PayedPrice", "RefundMoney", "IsComment",
				"CommentScore", "CommentContent", "Status");
		j.put("HotelName", h.getString("Name"));
		j.put("HotelAddress", h.getString("Address"));
		j.put("RoomName", room.getString("Name"));
		j.put("RoomImg", room.getString("RoomImg"));
		j.put("StayCount", stay);
		j.put("TotalPrice", hotelTotal(o));
		j.put("UnPayPrice", o.getInt("Status") == 1 ? hotelTotal(o) : 0);
		j.put("ReturnScore", room.getLong("ReturnScore") * stay * o.getInt("RoomCount"));
		// Refund is possible until 18:00 of the day before arrival.
		j.put("LatesCancelTime", day(nights(day(0), o.getString("StartDate")) - 1) + " 18:00:00");
		j.put("StatusName", HOTEL_STATUS[o.getInt("Status")]);
		JSONArray persons = new JSONArray();
		for (JSONObject person : list(o.getJSONArray("LstPersons"))) {
			JSONObject type = find(arr("IdentityTypes"), "IdentityType", person.optLong("IdentityType"));
			JSONObject p = pick(person, "Name", "IdentityType", "IdentityCode");
			p.put("IdentityTypeName", type == null ? "" : type.getString("Name"));
			persons.put(p);
		}
		j.put("LstPersons", persons);
		return j;
	}

	private static JSONObject myHotelOrder(Req r, String key, Object value) throws JSONException {
		for (JSONObject o : list(arr("HotelOrders"))) {
			if (String.valueOf(o.get(key)).equals(String.valueOf(value))
					&& o.getString("MemberId").equals(r.member.getString("MemberId"))) {
				return o;
			}
		}
		return null;
	}

	private static Reply confirmHotelOrder(Req r) throws JSONException {
		JSONObject hotel = null;
		JSONObject room = null;
		for (JSONObject h : list(arr("Hotels"))) {
			JSONObject found = find(h.getJSONArray("Rooms"), "Id", lng(r, 0, "RoomId"));
			if (found != null) {
				hotel = h;
				room = found;
			}
		}
		int count = (int) lng(r, 0, "RoomCount");
		String start = str(r, "StartDate");
		String end = str(r, "EndDate");
		if (room == null) {
			return fail("房型不存在");
		}
		if (count < 1) {
			return fail("请选择房间数量");
		}
		if (room.getInt("RoomCount") < count) {
			return fail(room.getInt("RoomCount") == 0 ? "该房型已满房" : "该房型只剩" + room.getInt("RoomCount") + "间");
		}
		if (nights(day(0), start) < 0 || nights(start, end) < 1) {
			return fail("入住或离店日期不正确");
		}
		JSONArray orders = arr("HotelOrders");
		long id = nextId(orders, "Id");
		JSONObject o = new JSONObject();
		o.put("Id", id);
		o.put("OrderCode", "HO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
		o.put("MemberId", r.member.getString("MemberId"));
		o.put("HotelId", hotel.getLong("Id"));
		o.put("RoomId", room.getLong("Id"));
		o.put("RoomCount", count);
		o.put("UnitPrice", room.getDouble("Price"));
		o.put("StartDate", start);
		o.put("EndDate", end);
		o.put("MinCheckInTime", str(r, "MinCheckInTime"));
		o.put("MaxCheckInTime", str(r, "MaxCheckInTime"));
		o.put("LinkName", str(r, "Contact"));
		o.put("LinkPhone", str(r, "Phone"));
		o.put("PersonCount", lng(r, 1, "PersonCount"));
		Object persons = r.params.get("lstpersons");
		o.put("LstPersons", persons instanceof JSONArray ? persons : new JSONArray());
		o.put("Status", 1);
		o.put("CreateTime", now());
		o.put("PayTime", "");
		o.put("PayedPrice", 0);
		o.put("RefundMoney", "0.00");
		o.put("IsComment", false);
		o.put("CommentScore", 0);
		o.put("CommentContent", "");
		orders.put(o);
		room.put("RoomCount", room.getInt("RoomCount") - count);
		return ok(o.getString("OrderCode"), "下单成功");
	}

	/** Lottery points: the member's discount amount, used first when the member asks for it. */
	private static double lotteryPrice(JSONObject m, JSONObject o) throws JSONException {
		return money(Math.min(m.getDouble("AmountDiscount"), hotelTotal(o)));
	}

	private static Reply hotelPayInit(Req r) throws JSONException {
		JSONObject o = myHotelOrder(r, "OrderCode", str(r, "code", "OrderCode"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.getInt("Status") != 1) {
			return fail("订单" + HOTEL_STATUS[o.getInt("Status")] + "，不能支付");
		}
		JSONObject j = new JSONObject();
		j.put("OrderCode", o.getString("OrderCode"));
		j.put("TotalPrice", hotelTotal(o));
		j.put("LotteryPrice", lotteryPrice(r.member, o));
		j.put("LotteryScore", (int) (lotteryPrice(r.member, o) / r.member.getDouble("Ratio")));
		return ok(j);
	}

	private static Reply payHotelOrder(Req r) throws JSONException {
		JSONObject o = myHotelOrder(r, "OrderCode", str(r, "OrderCode", "code"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.getInt("Status") != 1) {
			return fail("订单" + HOTEL_STATUS[o.getInt("Status")] + "，不能支付");
		}
		double lottery = "true".equalsIgnoreCase(str(r, "IsLottery")) ? lotteryPrice(r.member, o) : 0;
		String error = charge(r.member, str(r, "Password", "PayPassword"), lottery, money(hotelTotal(o) - lottery));
		if (error != null) {
			return fail(error);
		}
		o.put("LotteryPaid", lottery);
		o.put("PayedPrice", hotelTotal(o));
		o.put("PayTime", now());
		o.put("Status", 4);
		return ok(1, "支付成功");
	}

	private static Reply hotelOrders(Req r) throws JSONException {
		int status = (int) lng(r, 0, "status");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : list(arr("HotelOrders"))) {
			if ((status == 0 || o.getInt("Status") == status)
					&& o.getString("MemberId").equals(r.member.getString("MemberId"))) {
				found.add(o);
			}
		}
		sortBy(found, "Id", false);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : found) {
			JSONObject j = pick(o, "Id", "Status");
			j.put("RoomImg", roomOf(o).getString("RoomImg"));
			j.put("HotelName", hotelOf(o).getString("Name"));
			j.put("RoomName", roomOf(o).getString("Name"));
			j.put("DisplayTime", o.getString("CreateTime"));
			j.put("TotalPrice", hotelTotal(o));
			j.put("StatusName", HOTEL_STATUS[o.getInt("Status")]);
			rows.add(j);
		}
		return ok(paged(rows, (int) lng(r, 1, "pageIndex", "page"), (int) lng(r, 10, "pageSize", "size"), "LstOrder"));
	}

	private static Reply hotelOrderDetailOf(Req r) throws JSONException {
		JSONObject o = myHotelOrder(r, "Id", lng(r, 0, "id"));
		return o == null ? fail("订单不存在") : ok(hotelOrderDetail(o));
	}

	/** Closes the order, gives back what was paid and frees its rooms. */
	private static void closeHotelOrder(JSONObject m, JSONObject o) throws JSONException {
		double lottery = o.optDouble("LotteryPaid", 0);
		m.put("AmountDiscount", money(m.getDouble("AmountDiscount") + lottery));
		m.put("AmountExpense", money(m.getDouble("AmountExpense") + o.getDouble("PayedPrice") - lottery));
		JSONObject room = roomOf(o);
		room.put("RoomCount", room.getInt("RoomCount") + o.getInt("RoomCount"));
		o.put("Status", 3);
	}

	private static Reply cancelHotelOrder(Req r) throws JSONException {
		JSONObject o = myHotelOrder(r, "Id", lng(r, 0, "Id"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.getInt("Status") != 1 && o.getInt("Status") != 2) {
			return fail("订单" + HOTEL_STATUS[o.getInt("Status")] + "，不能取消");
		}
		closeHotelOrder(r.member, o);
		return ok(hotelOrderDetail(o), "订单已取消");
	}

	private static Reply refundHotelOrder(Req r) throws JSONException {
		JSONObject o = myHotelOrder(r, "Id", lng(r, 0, "Id"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.getInt("Status") != 4) {
			return fail("订单" + HOTEL_STATUS[o.getInt("Status")] + "，不能退款");
		}
		if (hotelOrderDetail(o).getString("LatesCancelTime").compareTo(now()) < 0) {
			return fail("已过最晚取消时间，不能退款");
		}
		closeHotelOrder(r.member, o);
		return ok(hotelOrderDetail(o), "退款成功，积分已退回");
	}

	private static Reply commentHotelOrder(Req r) throws JSONException {
		JSONObject o = myHotelOrder(r, "Id", lng(r, 0, "Id"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.getInt("Status") != 5) {
			return fail("订单" + HOTEL_STATUS[o.getInt("Status")] + "，不能评价");
		}
		String content = str(r, "Content", "CommentContent");
		if (content.length() == 0) {
			return fail("请填写评价内容");
		}
		double score = dbl(r, 5, "Score", "CommentScore");
		o.put("IsComment", true);
		o.put("CommentScore", score);
		o.put("CommentContent", content);
		o.put("Status", 6);
		JSONObject c = new JSONObject();
		c.put("CommentContext", content);
		c.put("CommentScore", score);
		c.put("CommentTime", now());
		c.put("UserHeadUrl", r.member.getString("HeadUrl"));
		c.put("RoomName", roomOf(o).getString("Name"));
		c.put("UserName", r.member.getString("UserName"));
		hotelOf(o).getJSONArray("Comments").put(c);
		return ok(hotelOrderDetail(o), "评价成功");
	}

	// ------------------------------------------------------------------ pages and images

	private static String page(String name) throws JSONException {
		String title;
		StringBuilder body = new StringBuilder();
		long id = 0;
		try {
			id = Long.parseLong(name.substring(name.indexOf('/') + 1));
		} catch (NumberFormatException e) {
		}
		JSONObject p = name.startsWith("product/") ? product(id) : null;
		JSONObject h = name.startsWith("hotel/") ? find(arr("Hotels"), "Id", id) : null;
		if (p != null) {
			title = p.getString("Name");
			body.append("<p>价格：￥").append(String.format("%.2f", p.getDouble("Price"))).append("</p><p>")
					.append(html(p.getString("Intro"))).append("</p>");
			for (int i = 0; i < p.getJSONArray("LstImgUrl").length(); i++) {
				body.append("<p><img src=\"").append(p.getJSONArray("LstImgUrl").getString(i)).append("\" width=\"100%\"></p>");
			}
		} else if (h != null) {
			title = h.getString("Name");
			body.append("<p>地址：").append(html(h.getString("Address"))).append("</p><p>").append(html(h.getString("Intro"))).append("</p><ul>");
			for (JSONObject room : list(h.getJSONArray("Rooms"))) {
				body.append("<li>").append(html(room.getString("Name"))).append("（").append(html(room.getString("BedType")))
						.append("，").append(html(room.getString("BreadfastType"))).append("）￥").append(String.format("%.2f", room.getDouble("Price"))).append("</li>");
			}
			body.append("</ul>");
		} else if (sDb.getJSONObject("Pages").has(name)) {
			JSONObject pg = sDb.getJSONObject("Pages").getJSONObject(name);
			title = pg.getString("Title");
			body.append("<p>").append(html(pg.getString("Body"))).append("</p>");
		} else {
			title = "页面不存在";
			body.append("<p>您访问的页面不存在或已下线。</p>");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ html(title) + "</title></head><body><h2>" + html(title) + "</h2>" + body + "</body></html>";
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}

	/** A solid-colour PNG, its colour from the image name, its size from a "/{W}x{H}/Cut" suffix. */
	private static byte[] png(String path) throws IOException {
		int w = 240;
		int h = 240;
		String name = path;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(.*)/(\\d{1,4})x(\\d{1,4})/cut$").matcher(path);
		if (m.matches()) {
			name = m.group(1);
			w = Math.max(1, Math.min(1200, Integer.parseInt(m.group(2))));
			h = Math.max(1, Math.min(1200, Integer.parseInt(m.group(3))));
		}
		int rgb = COLORS[(name.hashCode() & 0x7fffffff) % COLORS.length];
		for (int i = 0; i < COLORS.length; i++) {
			rgb = name.contains("/color-" + COLOR_NAMES[i] + ".") ? COLORS[i] : rgb;
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(zipped);
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		for (int y = 0; y < h; y++) {
			z.write(row);
		}
		z.close();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream ihdr = new DataOutputStream(header);
		ihdr.writeInt(w);
		ihdr.writeInt(h);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(data, "IHDR", header.toByteArray());
		chunk(data, "IDAT", zipped.toByteArray());
		chunk(data, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(UTF8);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	// ------------------------------------------------------------------ helpers

	private static Reply ok(Object data) {
		return ok(data, "");
	}

	private static Reply ok(Object data, String msg) {
		Reply reply = new Reply();
		reply.data = data;
		reply.msg = msg;
		return reply;
	}

	private static Reply fail(String msg) {
		Reply reply = new Reply();
		reply.code = 1;
		reply.msg = msg;
		return reply;
	}

	private static JSONArray arr(String key) throws JSONException {
		return sDb.getJSONArray(key);
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	/** The first object whose key has the value, compared as text. */
	private static JSONObject find(JSONArray a, String key, Object value) throws JSONException {
		String wanted = String.valueOf(value);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Object v = o.opt(key);
			if (v instanceof Number && value instanceof Number) {
				if (((Number) v).doubleValue() == ((Number) value).doubleValue()) {
					return o;
				}
			} else if (v != null && String.valueOf(v).equals(wanted)) {
				return o;
			}
		}
		return null;
	}

	private static long nextId(JSONArray a, String key) throws JSONException {
		long max = 0;
		for (int i = 0; i < a.length(); i++) {
			max = Math.max(max, a.getJSONObject(i).optLong(key));
		}
		return max + 1;
	}

	private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			out.put(key, src.get(key));
		}
		return out;
	}

	private static void sortBy(List<JSONObject> items, final String key, final boolean ascending) {
		Collections.sort(items, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				Object x = a.opt(key);
				Object y = b.opt(key);
				int c = x instanceof Number ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
						: String.valueOf(x).compareTo(String.valueOf(y));
				return ascending ? c : -c;
			}
		});
	}

	/** A page of items (api.md 1.8): pages start at 1, and 0 or less counts as 1. */
	private static JSONObject paged(List<JSONObject> items, int pageIndex, int pageSize, String listKey)
			throws JSONException {
		pageIndex = Math.max(1, pageIndex);
		pageSize = pageSize > 0 ? pageSize : 10;
		JSONArray page = new JSONArray();
		for (int i = (pageIndex - 1) * pageSize; i < items.size() && i < pageIndex * pageSize; i++) {
			page.put(items.get(i));
		}
		JSONObject j = new JSONObject();
		j.put("CurrentPageIndex", pageIndex);
		j.put("PageSize", pageSize);
		j.put("TotalItemCount", items.size());
		j.put("TotalPageCount", (items.size() + pageSize - 1) / pageSize);
		j.put(listKey, page);
		return j;
	}

	private static String str(Req r, String... names) {
		for (String name : names) {
			Object v = r.params.get(name.toLowerCase(Locale.ROOT));
			if (v != null && v != JSONObject.NULL) {
				return String.valueOf(v).trim();
			}
		}
		return "";
	}

	private static long lng(Req r, long def, String... names) {
		try {
			return (long) Double.parseDouble(str(r, names));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double dbl(Req r, double def, String... names) {
		try {
			return Double.parseDouble(str(r, names));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static List<String> split(String text) {
		List<String> out = new ArrayList<String>();
		for (String part : text.split("[,\\s]+")) {
			if (part.length() > 0) {
				out.add(part);
			}
		}
		return out;
	}

	private static double money(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The date so many days from today, as yyyy-MM-dd. */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
