// Stand-in for the Magento shop (SOAP API v2, at the path and port of the string `url` in
// src/main/res/values/strings.xml) and for the shop owner's HTTP endpoints (/app/login, /app/update,
// /app/gcm, /app/order, /app/enquiry, /app/location and the images under /media/). Its state lives
// in memory, seeded from stubs/shop/seed.json at start.
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShopServer {

	static final String STRINGS = "src/main/res/values/strings.xml";
	static final String SEED = "stubs/shop/seed.json";
	static final int[] COLOURS = { 0x3F51B5, 0x009688, 0xFF9800, 0xE91E63, 0x8BC34A, 0x607D8B };

	static boolean running;
	static int port = 8765;
	static String soapPath = "/api/v2_soap/", apiUser = "apiuser", apiKey = "apikey123";
	static JSONObject data;
	static final Set<String> sessions = new HashSet<String>();
	static final Set<String> media = new HashSet<String>();
	// login name -> the IMEI of the first device it logged in from
	static final Map<String, String> devices = new HashMap<String, String>();
	static final Map<String, List<JSONObject>> recorded = new HashMap<String, List<JSONObject>>();

	static class Fault extends RuntimeException {
		final String code;
		Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Starts the shop and blocks (README command). */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Shop stand-in on http://127.0.0.1:" + port + soapPath);
		Thread.currentThread().join();
	}

	/** Starts the shop once per JVM; a shop already listening on the port from this JVM counts as running. */
	public static synchronized void start() {
		if (running)
			return;
		try {
			Map<String, String> res = strings();
			if (res.containsKey("url")) {
				URI url = URI.create(res.get("url"));
				port = url.getPort() > 0 ? url.getPort() : 80;
				soapPath = url.getPath();
			}
			if (res.containsKey("login_username"))
				apiUser = res.get("login_username");
			if (res.containsKey("apikey"))
				apiKey = res.get("apikey");
			String raw = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("\"@(/media/[^\"]+)\"").matcher(raw);
			while (m.find())
				media.add(m.group(1));
			data = new JSONObject(raw.replace("\"@/", "\"http://127.0.0.1:" + port + "/"));
			HttpServer server;
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			} catch (BindException e) {
				// another class loader of this JVM (e.g. a Robolectric sandbox) started it already
				if (String.valueOf(port).equals(System.getProperty("shop.port"))) {
					running = true;
					return;
				}
				throw e;
			}
			server.createContext("/", ShopServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "shop");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			System.setProperty("shop.port", String.valueOf(port));
			running = true;
		} catch (Exception e) {
			throw new IllegalStateException("shop stand-in did not start", e);
		}
	}

	static Map<String, String> strings() throws Exception {
		Map<String, String> res = new HashMap<String, String>();
		File f = new File(STRINGS);
		if (!f.exists())
			return res;
		NodeList l = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(f).getElementsByTagName("string");
		for (int i = 0; i < l.getLength(); i++) {
			Element e = (Element) l.item(i);
			res.put(e.getAttribute("name"), e.getTextContent().trim());
		}
		return res;
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		byte[] body = x.getRequestBody().readAllBytes();
		int code = 200;
		String type = "text/plain; charset=utf-8";
		byte[] out;
		try {
			synchronized (ShopServer.class) {
				// Every request on this path, GET included, is read as a SOAP call, so asking for
				// the WSDL gets a SOAP fault instead of the WSDL that Magento serves.
				if (path.replaceAll("/$", "").equals(soapPath.replaceAll("/$", ""))) {
					type = "text/xml; charset=utf-8";
					String reply;
					try {
						Element call = null;
						for (Node n = body(body).getFirstChild(); n != null && call == null; n = n.getNextSibling())
							if (n instanceof Element)
								call = (Element) n;
						if (call == null)
							throw new Fault("Client", "No method in the SOAP body");
						String method = call.getLocalName().trim();
						StringBuilder b = new StringBuilder("<ns1:" + method + "Response>");
						xml(b, "result", soap(method, call));
						reply = b.append("</ns1:" + method + "Response>").toString();
					} catch (Exception e) {
						Fault f = e instanceof Fault ? (Fault) e : new Fault("Server", String.valueOf(e));
						code = 500;
						reply = "<SOAP-ENV:Fault><faultcode>" + f.code + "</faultcode><faultstring>" + esc(f.getMessage())
								+ "</faultstring><faultactor></faultactor></SOAP-ENV:Fault>";
					}
					out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SOAP-ENV:Envelope"
							+ " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"urn:Magento\""
							+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
							+ " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\""
							+ " SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body>"
							+ reply + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
				} else if (media.contains(path)) {
					// Each listed media path gets made-up content of its kind instead of a stored
					// file: a one-colour PNG whose colour comes from the path's hash, or fixed
					// bytes for the other kinds.
					if (path.endsWith(".png")) {
						type = "image/png";
						out = png(COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)]);
					} else if (path.endsWith(".mp4")) {
						type = "video/mp4";
						out = new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };
					} else {
						type = "application/octet-stream";
						out = new byte[22];
						System.arraycopy(new byte[] { 'P', 'K', 5, 6 }, 0, out, 0, 4);
					}
				} else {
					String reply = app(path, form(x.getRequestURI().getRawQuery(), body));
					if (reply == null) {
						code = 404;
						reply = "Not Found";
					}
					out = reply.getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			code = 400;
			out = ("Bad request: " + e).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(out);
		}
	}

	/** The element inside the SOAP Body. */
	static Element body(byte[] body) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
			f.setNamespaceAware(true);
			NodeList l = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body)).getElementsByTagNameNS("*", "Body");
			return (Element) l.item(0);
		} catch (Exception e) {
			throw new Fault("Client", "Bad SOAP request");
		}
	}

	// ---- SOAP API ----

	static Object soap(String method, Element m) throws Exception {
		if (method.equals("login")) {
			if (!apiUser.equals(arg(m, "username")) || !apiKey.equals(arg(m, "apiKey")))
				throw new Fault("2", "Access denied.");
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.add(session);
			return session;
		}
		// Sessions here never expire, and no call is checked against an access role, while in
		// Magento an idle API session times out and each call is checked against the user's role.
		if (!sessions.contains(arg(m, "sessionId")))
			throw new Fault("5", "Session expired. Try to relogin.");
		switch (method) {
		case "catalogCategoryTree":
			return node(category(arg(m, "parentId") == null ? "1" : arg(m, "parentId")));
		case "catalogCategoryInfo": {
			JSONObject c = category(arg(m, "categoryId"));
			String kids = "";
			for (JSONObject k : children(c.getString("category_id")))
				kids += (kids.isEmpty() ? "" : ",") + k.getString("category_id");
			// The storeView and attributes arguments are ignored, and is_active is always 1, as in
			// node, while Magento reports the category's own flag.
			return obj("category_id", c.get("category_id"), "is_active", "1", "position", c.get("position"), "level", "" + level(c),
					"parent_id", c.get("parent_id"), "name", c.get("name"), "image", c.has("image") ? c.getString("image").replaceAll(".*/", "") : null,
					"children", kids);
		}
		case "catalogCategoryAssignedProducts": {
			// Magento's call takes only a category and lists each product's id, type, set, sku and
			// position. This one also lets the category be left out, filters by searchText over
			// the name and descriptions, and returns most of the product's fields.
			String cat = arg(m, "categoryId"), text = arg(m, "searchText");
			if (cat != null)
				category(cat);
			JSONArray r = new JSONArray();
			for (JSONObject p : list("products")) {
				if (cat != null && !p.getJSONArray("categories").toString().contains("\"" + cat + "\""))
					continue;
				if (text != null && !(p.optString("name") + "\n" + p.optString("description") + "\n" + p.optString("short_description"))
						.toLowerCase().contains(text.toLowerCase()))
					continue;
				JSONObject o = pick(p, "product_id", "type", "set", "sku", "name", "description", "short_description", "price", "qty",
						"status", "image", "video", "position");
				if (p.has("options"))
					o.put("associated_prod", p.getJSONObject("options").toString());
				r.put(o);
			}
			return r;
		}
		case "catalogProductInfo": {
			// The storeView and attributes arguments are ignored, so every seeded attribute is
			// added whatever was asked for.
			JSONObject p = product(m), o = pick(p, "product_id", "sku", "set", "type", "categories", "name", "description",
					"short_description", "price", "qty", "status", "image", "video", "created_at", "updated_at");
			JSONObject attrs = p.optJSONObject("attributes");
			for (Iterator<String> i = attrs == null ? new ArrayList<String>().iterator() : attrs.keys(); i.hasNext();) {
				String k = i.next();
				o.put(k, attrs.getString(k));
			}
			if (p.has("options"))
				o.put("associated_prod", p.getJSONObject("options").toString());
			return o;
		}
		case "catalogProductAttributeMediaList": {
			JSONArray r = new JSONArray();
			for (JSONObject i : list(product(m).getJSONArray("media")))
				r.put(pick(i, "file", "label", "position", "url"));
			return r;
		}
		case "catalogProductAttributeTierPriceInfo": {
			JSONObject p = product(m);
			JSONArray r = new JSONArray();
			for (JSONObject t : list(p.getJSONArray("tiers")))
				r.put(obj("product_id", p.get("product_id"), "customer_group_id", "all", "website", "all", "qty", t.get("qty"), "price", t.get("price")));
			return r;
		}
		case "customerGroupList":
			return data.getJSONArray("groups");
		case "customerCustomerList": {
			JSONArray r = new JSONArray();
			// Only the simple filter's key/value pairs are applied, each as an exact string match,
			// and a complex_filter with operators, which Magento also accepts, is ignored.
			for (JSONObject c : filter(list("customers"), child(m, "filters"))) {
				JSONObject o = new JSONObject(c.toString());
				// The customer entity alone: city, postcode, telephone and company are address
				// attributes, read with customerAddressList.
				for (String k : new String[] { "addresses", "city", "postcode", "telephone", "company" })
					o.remove(k);
				r.put(o);
			}
			return r;
		}
		case "customerAddressList": {
			JSONObject c = find("customers", "customer_id", arg(m, "customerId"));
			if (c == null)
				throw new Fault("102", "Customer not exists.");
			return c.getJSONArray("addresses");
		}
		case "customerCustomerCreate": {
			Element d = child(m, "customerData");
			if (d == null)
				throw new Fault("100", "Invalid customer data.");
			int id = next(list("customers"), "customer_id");
			JSONObject c = obj("customer_id", "" + id);
			// Fields are copied as sent, with none required or checked, and the password is
			// dropped, while Magento validates the data and stores a password hash.
			for (Node n = d.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && !n.getLocalName().trim().equals("password"))
					c.put(n.getLocalName().trim(), n.getTextContent());
			if (c.has("email") && find("customers", "email", c.getString("email")) != null)
				throw new Fault("100", "This customer email already exists");
			c.put("created_at", now());
			c.put("addresses", new JSONArray());
			data.getJSONArray("customers").put(c);
			return Integer.valueOf(id);
		}
		case "salesOrderList": {
			JSONArray r = new JSONArray();
			// The same exact-match filter as the customer list is used, and complex_filter is
			// ignored here too.
			for (JSONObject o : filter(list("orders"), child(m, "filters"))) {
				JSONObject c = new JSONObject(o.toString());
				c.remove("items");
				c.remove("status_history");
				r.put(c);
			}
			return r;
		}
		case "salesOrderInfo":
			return order(arg(m, "orderIncrementId"));
		case "salesOrderAddComment": {
			JSONObject o = order(arg(m, "orderIncrementId"));
			String status = arg(m, "status"), notify = arg(m, "notify");
			if (status != null)
				o.put("status", status);
			o.put("updated_at", now());
			// notify only sets is_customer_notified, so no mail goes out, unlike Magento, which
			// emails the customer when asked.
			o.getJSONArray("status_history").put(obj("comment", arg(m, "comment"), "created_at", now(), "is_customer_notified",
					"1".equals(notify) || "true".equals(notify) ? "1" : "0", "status", o.get("status")));
			return Boolean.TRUE;
		}
		default:
			throw new Fault("3", "Invalid api path.");
		}
	}

	/** A category tree node with its children, ordered by position. */
	static JSONObject node(JSONObject c) throws JSONException {
		JSONArray kids = new JSONArray();
		for (JSONObject k : children(c.getString("category_id")))
			kids.put(node(k));
		return obj("category_id", c.get("category_id"), "parent_id", c.get("parent_id"), "name", c.get("name"), "is_active", "1",
				"position", c.get("position"), "level", "" + level(c), "image", c.opt("image"), "children", kids);
	}

	static List<JSONObject> children(String id) throws JSONException {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject c : list("categories"))
			if (c.getString("parent_id").equals(id))
				r.add(c);
		r.sort((a, b) -> Integer.parseInt(a.optString("position")) - Integer.parseInt(b.optString("position")));
		return r;
	}

	static int level(JSONObject c) throws JSONException {
		JSONObject parent = find("categories", "category_id", c.getString("parent_id"));
		return parent == null ? 0 : level(parent) + 1;
	}

	static JSONObject category(String id) throws JSONException {
		JSONObject c = find("categories", "category_id", id);
		if (c == null)
			throw new Fault("102", "Category not exists.");
		return c;
	}

	static JSONObject product(Element m) throws JSONException {
		String id = arg(m, "productId") != null ? arg(m, "productId") : arg(m, "product");
		JSONObject p = find("products", "sku".equals(arg(m, "identifierType")) ? "sku" : "product_id", id);
		if (p == null)
			throw new Fault("101", "Product not exists.");
		return p;
	}

	static JSONObject order(String incrementId) throws JSONException {
		JSONObject o = find("orders", "increment_id", incrementId);
		if (o == null)
			throw new Fault("100", "Requested order not exists.");
		return o;
	}

	/** Keeps the entries matching every key/value pair of a filters element (filter of associativeEntity). */
	static List<JSONObject> filter(List<JSONObject> all, Element filters) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		List<String[]> pairs = new ArrayList<String[]>();
		NodeList l = filters == null ? null : filters.getElementsByTagNameNS("*", "*");
		for (int i = 0; l != null && i < l.getLength(); i++) {
			Element e = (Element) l.item(i);
			if (arg(e, "key") != null)
				pairs.add(new String[] { arg(e, "key"), arg(e, "value") == null ? "" : arg(e, "value") });
		}
		next: for (JSONObject o : all) {
			for (String[] p : pairs)
				if (!o.optString(p[0]).equals(p[1]))
					continue next;
			r.add(o);
		}
		return r;
	}

	static Element child(Element m, String name) {
		for (Node n = m.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getLocalName().trim().equals(name))
				return (Element) n;
		return null;
	}

	/** A property's text; null when absent, empty or nil. */
	static String arg(Element m, String name) {
		Element e = child(m, name);
		if (e == null || "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")))
			return null;
		String t = e.getTextContent().trim();
		return t.isEmpty() ? null : t;
	}

	/** Objects become elements with one child per key, arrays SOAP-ENC arrays of items, leaves typed texts. */
	static void xml(StringBuilder b, String name, Object v) {
		b.append('<').append(name);
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			// Every array is typed xsd:anyType and objects carry no xsi:type, while Magento's v2
			// replies name the WSDL type of each array and structure.
			b.append(" SOAP-ENC:arrayType=\"xsd:anyType[").append(a.length()).append("]\" xsi:type=\"SOAP-ENC:Array\">");
			for (int i = 0; i < a.length(); i++)
				xml(b, "item", a.opt(i));
		} else if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			b.append('>');
			for (Iterator<String> i = o.keys(); i.hasNext();) {
				String k = i.next();
				xml(b, k, o.opt(k));
			}
		} else {
			String t = v instanceof Boolean ? "boolean" : v instanceof Integer ? "int" : v instanceof Long ? "long" : "string";
			b.append(" xsi:type=\"xsd:").append(t).append("\">").append(esc(String.valueOf(v)));
		}
		b.append("</").append(name).append('>');
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- the shop owner's HTTP endpoints ----

	static String app(String path, Map<String, String> f) throws Exception {
		switch (path) {
		case "/app/login":
			return login(f.get("name"), f.get("imei"));
		case "/app/update": {
			JSONObject a = data.getJSONObject("app");
			double v = version(f.get("appversion")), latest = version(a.getString("version"));
			JSONObject d = obj("version", latest, "URL", a.get("url"), "force_upgrade", v < version(a.getString("min_version")) ? 1 : 0,
					"upgrade", v < latest ? 1 : 0);
			return obj("userdetails", new JSONArray().put(d)).toString();
		}
		case "/app/gcm":
			if (f.get("regId") == null || f.get("regId").isEmpty() || !f.containsKey("action"))
				throw new IllegalArgumentException("action and regId needed");
			record("gcm", f);
			return "OK";
		case "/app/order":
			return placeOrder(f);
		case "/app/enquiry":
			record("enquiry", f);
			return "OK";
		case "/app/location":
			record("location", f);
			return "OK";
		case "/stub/recorded": {
			StringBuilder b = new StringBuilder();
			List<JSONObject> l = recorded.get(f.get("kind"));
			for (int i = 0; l != null && i < l.size(); i++)
				b.append(l.get(i)).append('\n');
			return b.toString();
		}
		}
		return null;
	}

	/** The app's login codes as the body: 404 bad request, 403 no such user, 204 disabled, 203 other device, 202 no customer, else the JSON. */
	static String login(String name, String imei) throws JSONException {
		if (name == null || name.isEmpty() || imei == null || imei.isEmpty() || imei.equals("null"))
			return "404";
		JSONObject u = find("users", "name", name);
		if (u == null)
			return "403";
		if (!u.optBoolean("active"))
			return "204";
		String bound = devices.get(name);
		if (bound != null && !bound.equals(imei))
			return "203";
		devices.put(name, imei);
		if (!u.has("custid"))
			return "202";
		JSONObject c = find("customers", "customer_id", u.getString("custid"));
		JSONObject g = find("groups", "customer_group_id", c.getString("group_id"));
		JSONObject d = obj("custid", c.get("customer_id"), "groupid", c.get("group_id"), "customerName",
				c.getString("firstname") + " " + c.getString("lastname"), "groupname", g.get("customer_group_code"));
		return obj("customersdetails", new JSONArray().put(d)).toString();
	}

	/** Turns an order form into a pending sales order; replies its increment id. */
	static String placeOrder(Map<String, String> f) throws JSONException {
		JSONArray items = new JSONArray(f.containsKey("items") ? f.get("items") : "[]");
		if (items.length() == 0)
			throw new IllegalArgumentException("no items");
		List<JSONObject> orders = list("orders");
		int id = next(orders, "order_id"), item = 1;
		for (JSONObject o : orders)
			item = Math.max(item, next(list(o.getJSONArray("items")), "item_id"));
		String inc = "" + next(orders, "increment_id"), now = now();
		JSONArray lines = new JSONArray();
		double total = 0, qty = 0;
		for (JSONObject i : list(items)) {
			double p = Double.parseDouble(i.getString("price")), q = Double.parseDouble(i.getString("qty"));
			total += p * q;
			qty += q;
			lines.put(obj("item_id", "" + item++, "order_id", "" + id, "product_id", i.opt("product_id"), "sku", i.opt("sku"),
					"name", i.opt("name"), "price", num(p), "qty_ordered", num(q)));
		}
		if (f.get("total") != null && !f.get("total").isEmpty())
			total = Double.parseDouble(f.get("total"));
		data.getJSONArray("orders").put(obj("increment_id", inc, "order_id", "" + id, "customer_id", f.get("customer_id"),
				"customer_firstname", f.get("shop_name"), "customer_lastname", f.get("city"), "billing_lastname", f.get("customer_name"),
				"shipping_firstname", f.get("shop_name"), "store_id", "1", "created_at", now, "updated_at", now, "status", "pending",
				"grand_total", num(total), "total_qty_ordered", num(qty), "items", lines, "status_history",
				new JSONArray().put(obj("comment", "Order placed from the app", "created_at", now, "is_customer_notified", "0", "status", "pending"))));
		record("order", f);
		return inc;
	}

	static void record(String kind, Map<String, String> f) throws JSONException {
		JSONObject r = new JSONObject(f);
		r.put("received_at", now());
		if (!recorded.containsKey(kind))
			recorded.put(kind, new ArrayList<JSONObject>());
		recorded.get(kind).add(r);
	}

	/** Query string and form body (the body wins) as one map. */
	static Map<String, String> form(String query, byte[] body) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (String s : new String[] { query, new String(body, StandardCharsets.UTF_8) }) {
			if (s == null)
				continue;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (kv.isEmpty() || i == 0)
					continue;
				String k = decode(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : decode(kv.substring(i + 1));
				if (!v.isEmpty() || !f.containsKey(k))
					f.put(k, v);
			}
		}
		return f;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---- helpers ----

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			if (from.has(k))
				o.put(k, from.get(k));
		return o;
	}

	static List<JSONObject> list(String name) throws JSONException {
		return list(data.getJSONArray(name));
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			r.add(a.getJSONObject(i));
		return r;
	}

	static JSONObject find(String name, String key, String value) throws JSONException {
		for (JSONObject o : list(name))
			if (o.has(key) && String.valueOf(o.get(key)).equals(value))
				return o;
		return null;
	}

	static int next(List<JSONObject> l, String key) {
		int max = 0;
		for (JSONObject o : l)
			max = Math.max(max, Integer.parseInt(o.optString(key, "0")));
		return max + 1;
	}

	static double version(String v) {
		try {
			return Double.parseDouble(v);
		} catch (Exception e) {
			return 0;
		}
	}

	static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A solid-colour 96x96 PNG. */
	static byte[] png(int rgb) throws IOException {
		int w = 96, h = 96;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int o = y * (1 + w * 3) + 1 + x * 3;
				raw[o] = (byte) (rgb >> 16);
				raw[o + 1] = (byte) (rgb >> 8);
				raw[o + 2] = (byte) rgb;
			}
		ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
