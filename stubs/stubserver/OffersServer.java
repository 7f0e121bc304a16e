package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's offers server (the PHP calls under http://203.0.113.10/buscoo/CouponStar/,
 * http://203.0.113.1/buscoo/CouponStar/ and http://203.0.113.1/api/CouponStar/), which can't be had.
 * It listens on 127.0.0.1 and is reached as the JVM's HTTP proxy, so requests arrive in proxy form
 * (GET http://203.0.113.10/buscoo/CouponStar/get_city.php HTTP/1.1); calls are told apart by the
 * file name alone. Every answer is computed from the data file (stubs/offers-data.txt, or the
 * path in system property offers.data) and the request: distances, filters, paging, and coupon
 * counts per device. Answers are ISO-8859-1 text with the tags the app's code cuts out with
 * Scraper. Any /images/NAME path answers a placeholder PNG of one colour.
 */
public class OffersServer {

	static final int PAGE_SIZE = 3; // locations per page of the paged lists
	static final double NEAR_KM = 2; // get_nearest_offer radius (the app notifies within 2 km)
	static final double GAS_KM = 25; // get_gas_station radius

	private static HttpServer server;
	private static int port;
	private static Map<String, List<Map<String, String>>> data;
	private static Map<String, Integer> left; // offer id -> coupons left
	private static Map<String, Integer> attempts; // offer id + "|" + device id -> activations
	private static Set<String> devices;

	/**
	 * Starts the server once (per class loader, so once per JVM outside Robolectric's sandboxes), points
	 * http.proxyHost/http.proxyPort at it on every call, and returns its port.
	 */
	public static synchronized int start() {
		if (server == null) {
			load();
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.createContext("/", OffersServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "offers-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			port = server.getAddress().getPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Reloads the data file (from offers.data's path as it is now) and forgets devices and attempts. */
	public static synchronized void reset() {
		load();
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println(start());
		Thread.currentThread().join();
	}

	private static void load() {
		Map<String, List<Map<String, String>>> d = new HashMap<>();
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(System.getProperty("offers.data", "stubs/offers-data.txt")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] parts = line.split("\\|");
			Map<String, String> rec = new LinkedHashMap<>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				rec.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
			}
			d.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(rec);
		}
		data = d;
		left = new HashMap<>();
		for (Map<String, String> o : all("offer"))
			left.put(o.get("id"), Integer.parseInt(o.getOrDefault("left", o.get("total"))));
		attempts = new HashMap<>();
		devices = new HashSet<>();
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		int status = 200;
		byte[] body;
		String type = "text/xml; charset=ISO-8859-1";
		try {
			if (path.contains("/images/") && name.endsWith(".png")) {
				body = png(name);
				type = "image/png";
			} else {
				String text;
				synchronized (OffersServer.class) {
					text = answer(name, query(ex.getRequestURI().getRawQuery()));
				}
				if (text == null) {
					status = 404;
					text = "Not found";
				}
				body = text.getBytes(StandardCharsets.ISO_8859_1);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.ISO_8859_1);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private static String answer(String call, Map<String, String> q) {
		StringBuilder sb = new StringBuilder();
		switch (call) {
		case "get_category.php":
			for (Map<String, String> c : all("category"))
				sb.append(block("category", "cat_id", c.get("id"), "cat_name", c.get("name")));
			break;
		case "get_city.php":
			for (Map<String, String> c : all("city")) {
				long n = all("offer").stream().filter(o -> locs(o.get("shop")).stream()
						.anyMatch(l -> l.get("city").equalsIgnoreCase(c.get("name")))).count();
				if (n > 0)
					sb.append(block("city", "city_name", c.get("name"), "offer_cnt", n));
			}
			break;
		case "EspaiMarket_cat.php":
			for (Map<String, String> m : all("mall")) {
				long n = rows(null, l -> m.get("id").equals(l.get("mall")), null).stream().map(r -> r.shop).distinct().count();
				sb.append(block("Mall", "mall_id", m.get("id"), "mall_name", m.get("name"), "shop_count", n));
			}
			break;
		case "get_shop_bypagination_sort.php": {
			double km = num(q, "distance");
			page(sb, rows(q, l -> true, null).stream().filter(r -> r.km <= km).toList(), q.get("locid"));
			break;
		}
		case "get_shopby_city_bypagination_sort.php":
			page(sb, rows(q, l -> l.get("city").equalsIgnoreCase(q.getOrDefault("val", "").trim()), null), q.get("locid"));
			break;
		case "get_shopby_mall.php":
			for (Row r : rows(q, l -> q.get("mallid").equals(l.get("mall")), null))
				shopRow(sb, r, "loc_distance", "cat_name");
			break;
		case "get_cat_details.php": {
			double km = num(q, "distance");
			for (Row r : rows(q, l -> true, ids(q.get("val"))))
				if (r.km <= km)
					shopRow(sb, r, "loc_dist", "offer_category");
			break;
		}
		case "get_off_details1.php":
			offerDetails(sb, q);
			break;
		case "get_offerid_bycat.php": {
			Set<String> cats = ids(q.get("catid"));
			sb.append("<Allofferids>\n");
			for (Map<String, String> c : all("category"))
				if (cats == null || cats.contains(c.get("id"))) {
					sb.append("<category>").append(tags("catid", c.get("id")));
					for (Map<String, String> o : all("offer"))
						if (o.get("cat").equals(c.get("id")))
							sb.append(tags("offerid", o.get("id")));
					sb.append("</category>\n");
				}
			sb.append("</Allofferids>\n");
			break;
		}
		case "get_off_info.php": {
			Map<String, String> o = byId("offer", q.get("offerid"));
			if (o != null) {
				Map<String, String> l = locs(o.get("shop")).get(0); // the shop's first (main) location
				sb.append(block("offer", "cat_name", byId("category", o.get("cat")).get("name"),
						"shop_name", byId("shop", o.get("shop")).get("name"), "Lats", l.get("lat"), "Long", l.get("long")));
			}
			break;
		}
		case "get_nearest_offer.php":
			for (Row r : rows(q, l -> true, ids(q.get("catid"))))
				if (r.km <= NEAR_KM)
					for (Map<String, String> o : r.offers)
						sb.append(block("off_details", "shop_id", r.shop.get("id"), "loc_id", r.loc.get("id"),
								"offer_id", o.get("id"), "shop_name", r.shop.get("name"), "loc_name", r.loc.get("name"),
								"offer_name", o.get("name"), "loc_lat", r.loc.get("lat"), "loc_long", r.loc.get("long")));
			break;
		case "insert_deviceid.php":
			sb.append(tags("status", devices.add(q.get("deviceid")) ? "Device inserted" : "Device already present"));
			break;
		case "coupon_info.php": {
			Map<String, String> o = byId("offer", q.get("offerid"));
			if (o == null)
				return "Offer not present";
			sb.append(block("coupon", "total_coupons", o.get("total"), "left_coupons", left.get(o.get("id")),
					"per_user", o.get("per_user"), "attempt", attempts.getOrDefault(o.get("id") + "|" + q.get("deviceid"), 0)));
			break;
		}
		case "coupon_activated.php":
			activate(sb, q);
			break;
		case "get_gas_station.php": {
			double lat = num(q, "lat"), lon = num(q, "long");
			all("gas").stream().filter(g -> km(lat, lon, g) <= GAS_KM)
					.sorted(Comparator.comparingDouble(g -> Double.parseDouble(g.get("price"))))
					.forEach(g -> sb.append(block("gas", "ID", g.get("id"), "gasAddress", g.get("address"),
							"gas_lat", g.get("lat"), "gas_long", g.get("long"), "price", g.get("price"), "hourse", g.get("hours"))));
			break;
		}
		default:
			return null;
		}
		return sb.toString();
	}

	/** A shop's location, its distance from the request's lat/long, and the shop's offers shown there. */
	private static class Row {
		final Map<String, String> loc, shop;
		final double km;
		final List<Map<String, String>> offers;

		Row(Map<String, String> loc, double km, List<Map<String, String>> offers) {
			this.loc = loc;
			this.shop = byId("shop", loc.get("shop"));
			this.km = km;
			this.offers = offers;
		}
	}

	/** Locations that pass the filter and have offers (of cats, unless null), nearest to q's lat/long first. */
	private static List<Row> rows(Map<String, String> q, Predicate<Map<String, String>> filter, Set<String> cats) {
		List<Row> rows = new ArrayList<>();
		for (Map<String, String> l : all("loc")) {
			List<Map<String, String>> offers = offers(l.get("shop"), cats);
			if (filter.test(l) && !offers.isEmpty())
				rows.add(new Row(l, q == null ? 0 : km(num(q, "lat"), num(q, "long"), l), offers));
		}
		rows.sort(Comparator.comparingDouble(r -> r.km));
		return rows;
	}

	/** One page of rows after location locid (0 or absent: the first); last_loc_id while more follow. */
	private static void page(StringBuilder sb, List<Row> rows, String locid) {
		int from = 0;
		if (locid != null && !locid.equals("0")) {
			from = rows.size();
			for (int i = 0; i < rows.size(); i++)
				if (rows.get(i).loc.get("id").equals(locid))
					from = i + 1;
		}
		int to = Math.min(from + PAGE_SIZE, rows.size());
		if (to < rows.size())
			sb.append(tags("last_loc_id", rows.get(to - 1).loc.get("id"))).append("\n");
		for (Row r : rows.subList(from, to))
			shopRow(sb, r, "loc_distance", "cat_name");
	}

	/** A list row: the location, and its newest offer with the number of offers shown there. */
	private static void shopRow(StringBuilder sb, Row r, String distTag, String catTag) {
		Map<String, String> o = r.offers.stream().max(Comparator.comparing(x -> date(x.get("valid_from")))).get();
		sb.append(block("shop", "shop_id", r.shop.get("id"), "shop_name", r.shop.get("name"),
				"shop_logo", image(r.shop.get("logo")), "loc_id", r.loc.get("id"), "loc_name", r.loc.get("name"),
				"loc_lat", r.loc.get("lat"), "loc_long", r.loc.get("long"), "loc_add", r.loc.get("street"),
				distTag, String.format(Locale.US, "%.2f", r.km), "offer_id", o.get("id"), "offer_name", o.get("name"),
				"offercount", r.offers.size(), catTag, byId("category", o.get("cat")).get("name"),
				"valid_from", o.get("valid_from")));
	}

	/** get_off_details1.php?shopid=&locid=: the shop at that location, then all the shop's offers. */
	private static void offerDetails(StringBuilder sb, Map<String, String> q) {
		Map<String, String> s = byId("shop", q.get("shopid"));
		if (s == null)
			return;
		List<Map<String, String>> ls = locs(s.get("id"));
		Map<String, String> main = ls.get(0), l = main;
		for (Map<String, String> x : ls)
			if (x.get("id").equals(q.get("locid")))
				l = x;
		String distance = q.containsKey("lat") && q.containsKey("long")
				? String.format(Locale.US, "%.2f", km(num(q, "lat"), num(q, "long"), l)) : "";
		sb.append(block("shop", "shop_id", s.get("id"), "shop_name", s.get("name"), "shop_telno", s.get("phone"),
				"shop_mobile", s.get("mobile"), "shop_website", s.get("web"), "shop_logo", image(s.get("logo")),
				"shop_loc", main.get("name"), "shop_addNum", main.get("num"), "shop_add", main.get("street") + " " + main.get("num"),
				"shop_lat", main.get("lat"), "shop_long", main.get("long"), "shop_country", s.get("country"),
				"shop_postal", main.get("postal"), "shop_city", main.get("city"), "shop_addStreet", main.get("street"),
				"distance", distance, "loc_name", l.get("name"), "loc_lat", l.get("lat"), "loc_long", l.get("long"),
				"loc_add", l.get("street"), "loc_id", l.get("id"), "loc_street", l.get("num"), "loc_city", l.get("city"),
				"loc_email", l.get("email"), "loc_phone", l.get("phone"), "loc_postalcode", l.get("postal")));
		for (Map<String, String> o : offers(s.get("id"), null))
			sb.append(block("offer", "offer_id", o.get("id"), "offer_name", o.get("name"),
					"offer_category", byId("category", o.get("cat")).get("name"), "offer_pic_url", image(o.get("pic")),
					"offer_condition_1", o.get("cond1"), "offer_condition_2", o.get("cond2"), "offer_condition_3", o.get("cond3"),
					"offer_begin_date", o.get("begin"), "offer_end_date", o.get("end"), "offer_description", o.get("desc"),
					"offer_url", o.get("url")));
	}

	/** coupon_activated.php?offerid=&deviceid=: takes one coupon and counts one attempt for the device. */
	private static void activate(StringBuilder sb, Map<String, String> q) {
		Map<String, String> o = byId("offer", q.get("offerid"));
		String key = q.get("offerid") + "|" + q.get("deviceid");
		if (o == null) {
			sb.append(tags("status", "Offer not present"));
		} else if (attempts.getOrDefault(key, 0) >= Integer.parseInt(o.get("per_user"))) {
			sb.append(tags("status", "you have already used coupons"));
		} else if (left.get(o.get("id")) <= 0) {
			sb.append(tags("status", "Coupon is not available"));
		} else {
			left.merge(o.get("id"), -1, Integer::sum);
			attempts.merge(key, 1, Integer::sum);
			int number = Integer.parseInt(o.get("total")) - left.get(o.get("id"));
			sb.append(tags("status", "Coupon is Activated", "barcode_imgPath", image("barcode_" + o.get("id") + "_" + number)));
		}
		sb.append("\n");
	}

	private static List<Map<String, String>> all(String kind) {
		return data.getOrDefault(kind, List.of());
	}

	private static Map<String, String> byId(String kind, String id) {
		for (Map<String, String> r : all(kind))
			if (r.get("id").equals(id))
				return r;
		return null;
	}

	private static List<Map<String, String>> locs(String shopId) {
		return all("loc").stream().filter(l -> l.get("shop").equals(shopId)).toList();
	}

	/** The shop's offers, only those of cats when cats is not null. */
	private static List<Map<String, String>> offers(String shopId, Set<String> cats) {
		return all("offer").stream().filter(o -> o.get("shop").equals(shopId) && (cats == null || cats.contains(o.get("cat"))))
				.toList();
	}

	/** Comma-joined ids; null (no filter) for "all". */
	private static Set<String> ids(String list) {
		if (list == null || list.trim().equalsIgnoreCase("all"))
			return null;
		Set<String> s = new HashSet<>();
		for (String id : list.split(","))
			s.add(id.trim());
		return s;
	}

	private static double num(Map<String, String> q, String name) {
		return Double.parseDouble(q.get(name));
	}

	private static String date(String ddMMyyyy) { // dd-MM-yyyy -> yyyyMMdd, to compare
		String[] p = ddMMyyyy.split("-");
		return p[2] + p[1] + p[0];
	}

	/** tags("a", 1, "b", 2) gives <a>1</a><b>2</b>; a null value gives an empty element. */
	private static String tags(Object... nameValue) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nameValue.length; i += 2)
			sb.append('<').append(nameValue[i]).append('>').append(nameValue[i + 1] == null ? "" : nameValue[i + 1])
					.append("</").append(nameValue[i]).append('>');
		return sb.toString();
	}

	/** One block, on its own line: <name>tags</name>. */
	private static String block(String name, Object... nameValue) {
		return "<" + name + ">" + tags(nameValue) + "</" + name + ">\n";
	}

	private static String image(String name) {
		return "http://127.0.0.1:" + port + "/images/" + name + ".png";
	}

	/** Distance in km from lat/lon to a record's lat/long. */
	private static double km(double lat, double lon, Map<String, String> rec) {
		return km(lat, lon, Double.parseDouble(rec.get("lat")), Double.parseDouble(rec.get("long")));
	}

	/** Haversine distance in km. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** A placeholder PNG of one colour taken from the name; barcodes are wide, other images square. */
	static byte[] png(String name) throws IOException {
		int w = name.startsWith("barcode") ? 240 : 80, h = 80, c = name.hashCode() | 0x404040;
		byte[] raw = new byte[h * (1 + 3 * w)]; // each row: filter byte 0, then RGB pixels
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int i = y * (1 + 3 * w) + 1 + 3 * x;
				raw[i] = (byte) (c >> 16);
				raw[i + 1] = (byte) (c >> 8);
				raw[i + 2] = (byte) c;
			}
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
			z.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", deflated.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.write(ByteBuffer.allocate(4).putInt(body.length).array());
		out.write(t);
		out.write(body);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
