/*
 * Stand-in for the hospital web API that api/ApiUrls names (the real server at a fixed address, which
 * no run or test may call). It answers POST /webapi/Hospital/<Name> for every name in ApiUrls with
 * the JSON the app's entity classes read, checks the Authorization header the way
 * NetUtils.buildAuthorization builds it, and serves the files its answers point to (update APK,
 * contract PDFs, images, article pages) at GET paths on itself. Its data comes from seed.json beside
 * it and changes only in memory while it runs.
 *
 * Start: java -cp <gson jar> stubs/server/HospitalServer.java [--port 8010] [--new-version] [--seed file]
 * (or the compiled class server.HospitalServer), from the project root; -Dserver.port,
 * -Dserver.newVersion=true and -Dseed.file do the same. Tests use start(0) and stop().
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HospitalServer {

    /** The salt NetUtils.buildAuthorization adds after PhoneCode and token. */
    public static final String SALT = "YOUR_AUTH_SALT";
    public static final String API_PREFIX = "/webapi/Hospital/";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final List<String> NAMES = Arrays.asList("Login", "ChangePwd", "GetAdImageText", "GetNews",
            "GetNodes", "GetMedicineList", "GetMedicineData", "GetInstrumentList", "GetInstrumentData",
            "GetMedicineStockData", "GetInstrumentStockData", "GetMedicineOrdersList", "GetMedicineOrderData",
            "GetInstrumentOrdersList", "GetInstrumentOrderData", "GetGeneOrdersList", "GetGeneOrderData",
            "GetMedicineStatistics", "GetInstrumentStatistics", "GetGeneStatistics", "RegisterScan",
            "RegisterEnter", "OutGoingScan", "OutGoingEnter", "GetSampleScan", "GetSampleEnter", "GetVersion",
            "GetRetailListByRelation");

    private static HttpServer httpServer;
    private static volatile boolean newVersion = Boolean.getBoolean("server.newVersion");
    /** Prints a line per request; main turns it on, tests leave it off. */
    private static volatile boolean log;

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("server.port", 8010);
        for (int i = 0; i < args.length; i++) {
            if ("--new-version".equals(args[i])) {
                newVersion = true;
            } else if ("--port".equals(args[i]) && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if ("--seed".equals(args[i]) && i + 1 < args.length) {
                System.setProperty("seed.file", args[++i]);
            } else {
                System.err.println("usage: HospitalServer [--port 8010] [--new-version] [--seed file]");
                System.exit(2);
            }
        }
        log = true;
        int bound = start(port);
        System.out.println("Hospital API stand-in on http://127.0.0.1:" + bound + API_PREFIX
                + " (newer build announced: " + (newVersion ? "yes" : "no") + ")");
    }

    /**
     * Loads the seed afresh and listens on 127.0.0.1 at the port (0 takes a free one); a running
     * server is stopped first. Returns the port bound.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // No executor: requests are handled one at a time on the server's own thread, so the data
        // needs no locking.
        server.createContext("/", new Handler(new Store(loadSeed())));
        server.start();
        httpServer = server;
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
    }

    /** Whether GetVersion announces the newer build of the seed instead of the current one. */
    public static void setNewVersion(boolean announce) {
        newVersion = announce;
    }

    static JsonObject loadSeed() throws IOException {
        String path = System.getProperty("seed.file");
        InputStream in;
        if (path != null) {
            in = new FileInputStream(path);
        } else if (new File(DEFAULT_SEED).isFile()) {
            in = new FileInputStream(DEFAULT_SEED);
        } else {
            in = HospitalServer.class.getResourceAsStream("seed.json");
            if (in == null) {
                throw new FileNotFoundException(DEFAULT_SEED + " (run from the project root or set -Dseed.file)");
            }
        }
        Reader reader = new InputStreamReader(in, UTF_8);
        try {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }

    public static String md5(String src) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5Bytes(src)) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    static byte[] md5Bytes(String src) {
        try {
            return MessageDigest.getInstance("MD5").digest(src.getBytes(UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static class Handler implements HttpHandler {

        private final Store store;

        Handler(Store store) {
            this.store = store;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                String host = exchange.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
                String method = exchange.getRequestMethod();
                if (path.startsWith(API_PREFIX)) {
                    String name = path.substring(API_PREFIX.length());
                    if (!NAMES.contains(name)) {
                        send(exchange, 404, "text/plain; charset=utf-8", ("no such call: " + name).getBytes(UTF_8));
                    } else if (!"POST".equals(method)) {
                        send(exchange, 405, "text/plain; charset=utf-8", "POST only".getBytes(UTF_8));
                    } else {
                        Reply reply = store.call(name, readAll(exchange.getRequestBody()),
                                exchange.getRequestHeaders().getFirst("Authorization"), base);
                        send(exchange, reply.code, "application/json; charset=utf-8", reply.body.getBytes(UTF_8));
                        if (log) {
                            System.out.println(method + " " + path + " -> " + reply.code + " "
                                    + (reply.body.length() > 160 ? reply.body.substring(0, 160) + "..." : reply.body));
                        }
                    }
                } else if ("GET".equals(method)) {
                    byte[] bytes = store.file(path);
                    if (bytes == null) {
                        send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(UTF_8));
                    } else {
                        // Files may be read from any origin, as pdf.js' file-origin viewer does.
                        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
                        send(exchange, 200, contentType(path), bytes);
                    }
                } else {
                    send(exchange, 405, "text/plain; charset=utf-8", "GET only".getBytes(UTF_8));
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
            } finally {
                exchange.close();
            }
        }

        private static String contentType(String path) {
            if (path.endsWith(".png")) return "image/png";
            if (path.endsWith(".pdf")) return "application/pdf";
            if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
            return "text/html; charset=utf-8";
        }

        private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }

        private static String readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF_8);
        }
    }

    static class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /** One login: the token the app signs with, for one device (PhoneCode) and user. */
    static class Session {
        String token;
        final String enterpriseId;
        final String userName;

        Session(String enterpriseId, String userName) {
            this.token = newToken();
            this.enterpriseId = enterpriseId;
            this.userName = userName;
        }
    }

    /** One call: its body, the base URL the caller reached this server at, and its login. */
    static class Request {
        final JsonObject body;
        final String base;
        Session session;

        Request(JsonObject body, String base) {
            this.body = body;
            this.base = base;
        }

        String p(String key) {
            return str(body, key);
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** A path on this server made absolute; anything else is returned as it is. */
        String url(String path) {
            return path.startsWith("/") ? base + path : path;
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** True when part is empty or found in one of the values, ignoring case. */
    static boolean matches(String part, String... values) {
        if (part == null || part.trim().isEmpty()) {
            return true;
        }
        String needle = part.trim().toLowerCase(Locale.ROOT);
        for (String value : values) {
            if (value != null && value.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            JsonElement e = src.get(key);
            o.add(key, e == null ? JsonNull.INSTANCE : e.deepCopy());
        }
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static class Store {

        private static final Pattern RELATIVE_DAY = Pattern.compile("^today([+-]\\d+)?(T.*)?$");
        private static final Pattern DATE = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$");

        final JsonObject version;
        final List<JsonObject> nodes;
        final List<JsonObject> enterprises;
        final List<JsonObject> banners;
        final List<JsonObject> news;
        final List<JsonObject> medicines;
        final List<JsonObject> instruments;
        final List<JsonObject> medicineOrders;
        final List<JsonObject> instrumentOrders;
        final List<JsonObject> geneOrders;
        final List<JsonObject> retailers;
        /** Paths under /files/ that the seed names, served as generated files. */
        final Set<String> files = new HashSet<>();
        /** Logins by PhoneCode. */
        final Map<String, Session> sessions = new HashMap<>();

        Store(JsonObject seed) {
            resolve(seed);
            version = seed.getAsJsonObject("Version");
            nodes = list(seed, "Nodes");
            enterprises = list(seed, "Enterprises");
            banners = list(seed, "Banners");
            news = list(seed, "News");
            medicines = list(seed, "Medicines");
            instruments = list(seed, "Instruments");
            medicineOrders = list(seed, "MedicineOrders");
            instrumentOrders = list(seed, "InstrumentOrders");
            geneOrders = list(seed, "GeneOrders");
            retailers = list(seed, "Retailers");
            for (JsonObject enterprise : enterprises) {
                for (JsonObject user : list(enterprise, "Users")) {
                    user.addProperty("PasswordMd5", md5(str(user, "Password")));
                }
            }
        }

        private static List<JsonObject> list(JsonObject o, String key) {
            List<JsonObject> rows = new ArrayList<>();
            if (o.has(key)) {
                for (JsonElement e : o.getAsJsonArray(key)) {
                    rows.add(e.getAsJsonObject());
                }
            }
            return rows;
        }

        /**
         * Turns "today-1T09:30:00" into yesterday's date at that time (dates in the seed are days
         * relative to the day the server starts) and collects the /files/ paths the seed names.
         */
        private void resolve(JsonElement element) {
            if (element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                        entry.setValue(new JsonPrimitive(resolveString(value.getAsString())));
                    } else {
                        resolve(value);
                    }
                }
            } else if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    JsonElement value = array.get(i);
                    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                        array.set(i, new JsonPrimitive(resolveString(value.getAsString())));
                    } else {
                        resolve(value);
                    }
                }
            }
        }

        private String resolveString(String value) {
            if (value.startsWith("/files/")) {
                files.add(value);
            }
            Matcher m = RELATIVE_DAY.matcher(value);
            if (!m.matches()) {
                return value;
            }
            Calendar day = Calendar.getInstance();
            if (m.group(1) != null) {
                day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
            }
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
            return m.group(2) == null ? date : date + m.group(2);
        }

        // ---------------------------------------------------------------- calls

        Reply call(String name, String text, String authorization, String base) {
            JsonObject body;
            try {
                JsonElement parsed = JsonParser.parseString(text.isEmpty() ? "{}" : text);
                if (!parsed.isJsonObject()) {
                    return refuse(400, "请求格式错误");
                }
                body = parsed.getAsJsonObject();
            } catch (RuntimeException e) {
                return refuse(400, "请求格式错误");
            }
            Request r = new Request(body, base);
            String phoneCode = r.p("PhoneCode");
            if (name.equals("Login") || name.equals("GetVersion")) {
                // Sent without a token: the header is md5(PhoneCode + salt) and the request number.
                if (!signed(authorization, phoneCode, "")) {
                    return refuse(400, "身份验证失败");
                }
            } else {
                Session session = sessions.get(phoneCode);
                if (session == null || !signed(authorization, phoneCode, session.token)
                        || !session.userName.equals(r.p("UserName"))
                        || !session.enterpriseId.equals(r.p("EnterpriseId"))) {
                    return refuse(400, "身份验证失败");
                }
                r.session = session;
            }
            switch (name) {
                case "Login": return login(r);
                case "GetVersion": return version(r);
                case "ChangePwd": return changePwd(r);
                case "GetAdImageText": return banners(r);
                case "GetNews": return news(r);
                case "GetNodes": return nodes(r);
                case "GetMedicineList": return products(r, medicines);
                case "GetInstrumentList": return products(r, instruments);
                case "GetMedicineData": return product(r, medicines);
                case "GetInstrumentData": return product(r, instruments);
                case "GetMedicineStockData": return stock(r, medicines, medicineOrders);
                case "GetInstrumentStockData": return stock(r, instruments, instrumentOrders);
                case "GetMedicineOrdersList": return orders(r, medicineOrders, medicines);
                case "GetInstrumentOrdersList": return orders(r, instrumentOrders, instruments);
                case "GetGeneOrdersList": return orders(r, geneOrders, null);
                case "GetMedicineOrderData": return order(r, medicineOrders, medicines);
                case "GetInstrumentOrderData": return order(r, instrumentOrders, instruments);
                case "GetGeneOrderData": return geneOrder(r);
                case "GetMedicineStatistics": return saleStatistics(r, medicineOrders, medicines);
                case "GetInstrumentStatistics": return saleStatistics(r, instrumentOrders, instruments);
                case "GetGeneStatistics": return geneStatistics(r);
                case "RegisterScan": return registerScan(r);
                case "RegisterEnter": return registerEnter(r);
                case "OutGoingScan": return outGoingScan(r);
                case "OutGoingEnter": return outGoingEnter(r);
                case "GetSampleScan": return sampleScan(r);
                case "GetSampleEnter": return sampleEnter(r);
                case "GetRetailListByRelation": return retailers(r);
                default: return refuse(404, "no such call: " + name);
            }
        }

        /** The header NetUtils.buildAuthorization makes: md5(PhoneCode + token + salt) then digits. */
        static boolean signed(String authorization, String phoneCode, String token) {
            if (authorization == null || authorization.length() <= 32) {
                return false;
            }
            String hash = authorization.substring(0, 32);
            String number = authorization.substring(32);
            return hash.equalsIgnoreCase(md5(phoneCode + token + SALT)) && number.matches("\\d+");
        }

        static Reply refuse(String message) {
            return refuse(200, message);
        }

        static Reply refuse(int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("message", message);
            return new Reply(code, o.toString());
        }

        static Reply ok(Request r, JsonElement messageJson, int total) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.addProperty("message", "");
            o.addProperty("token", r.session == null ? "" : r.session.token);
            o.addProperty("Total", total);
            o.addProperty("TotalCoin", 0);
            o.add("messageJson", messageJson == null ? JsonNull.INSTANCE : messageJson);
            return new Reply(200, o.toString());
        }

        /** One page of rows (PageIndex from 1, PageRows; no PageRows gives every row) with Total. */
        static Reply page(Request r, List<JsonObject> rows) {
            int index = Math.max(1, r.num("PageIndex", 1));
            int size = r.num("PageRows", 0);
            int from = size > 0 ? Math.min(rows.size(), (index - 1) * size) : 0;
            int to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
            JsonArray array = new JsonArray();
            for (JsonObject row : rows.subList(from, to)) {
                array.add(row);
            }
            return ok(r, array, rows.size());
        }

        private List<JsonObject> own(Request r, List<JsonObject> rows) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject row : rows) {
                if (str(row, "EnterpriseId").equals(r.session.enterpriseId)) {
                    mine.add(row);
                }
            }
            return mine;
        }

        private JsonObject find(List<JsonObject> rows, String key, String value) {
            for (JsonObject row : rows) {
                if (str(row, key).equals(value)) {
                    return row;
                }
            }
            return null;
        }

        private JsonObject enterprise(String id) {
            return find(enterprises, "EnterpriseId", id);
        }

        private JsonObject user(Session session) {
            return find(list(enterprise(session.enterpriseId), "Users"), "UserName", session.userName);
        }

        private Reply login(Request r) {
            JsonObject enterprise = enterprise(r.p("EnterpriseId"));
            if (enterprise == null) {
                return refuse("企业ID不存在");
            }
            JsonObject user = find(list(enterprise, "Users"), "UserName", r.p("UserName"));
            if (user == null) {
                return refuse("用户名不存在");
            }
            if (!str(user, "PasswordMd5").equalsIgnoreCase(r.p("Pwd"))) {
                return refuse("密码错误");
            }
            // One token per login; every reply of that login carries it and the app saves it again.
            r.session = new Session(str(enterprise, "EnterpriseId"), str(user, "UserName"));
            sessions.put(r.p("PhoneCode"), r.session);
            JsonObject m = new JsonObject();
            m.addProperty("CompanyName", str(enterprise, "CompanyName"));
            m.addProperty("Name", str(user, "Name"));
            m.addProperty("EnterpriseId", str(enterprise, "EnterpriseId"));
            m.addProperty("StaffId", str(user, "StaffId"));
            return ok(r, m, 1);
        }

        private Reply version(Request r) {
            // SplashActivity saves the token of this reply, so it is the device's login token.
            r.session = sessions.get(r.p("PhoneCode"));
            JsonObject v = version.getAsJsonObject(newVersion ? "Newer" : "Current").deepCopy();
            v.addProperty("Url", r.url(str(v, "Url")));
            return ok(r, v, 1);
        }

        private Reply changePwd(Request r) {
            JsonObject user = user(r.session);
            if (!str(user, "PasswordMd5").equalsIgnoreCase(r.p("OldPassWord"))) {
                return refuse("原密码错误");
            }
            if (r.p("NewPassWord").isEmpty()) {
                return refuse("新密码不能为空");
            }
            user.addProperty("PasswordMd5", r.p("NewPassWord").toLowerCase(Locale.ROOT));
            // This login goes on under a new token.
            r.session.token = newToken();
            return ok(r, null, 0);
        }

        private Reply banners(Request r) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject banner : banners) {
                JsonObject o = pick(banner, "Title", "Id", "Url", "PageJump", "TitleImage");
                o.addProperty("Url", r.url(str(banner, "Url")));
                o.addProperty("TitleImage", r.url(str(banner, "TitleImage")));
                rows.add(o);
            }
            return page(r, rows);
        }

        private Reply news(Request r) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject item : news) {
                if (matches(r.p("KeyWords"), str(item, "Title"))) {
                    JsonObject o = pick(item, "Title", "Id", "Url", "TitleImage");
                    o.addProperty("Url", r.url(str(item, "Url")));
                    o.addProperty("TitleImage", r.url(str(item, "TitleImage")));
                    rows.add(o);
                }
            }
            return page(r, rows);
        }

        private Reply nodes(Request r) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement key : enterprise(r.session.enterpriseId).getAsJsonArray("Nodes")) {
                JsonObject node = find(nodes, "Key", key.getAsString());
                if (node != null) {
                    rows.add(pick(node, "Id", "Name"));
                }
            }
            return page(r, rows);
        }

        private Reply products(Request r, List<JsonObject> all) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : own(r, all)) {
                if (matches(r.p("KeyWords"), str(p, "Name"), str(p, "GenericName"), str(p, "ProductCode"),
                        str(p, "ApprovalNumber"))) {
                    JsonObject o = pick(p, "Id", "Name", "ApprovalNumber", "ProductCode", "CompanyName", "SmallImg1Url");
                    o.addProperty("SmallImg1Url", r.url(str(p, "SmallImg1Url")));
                    rows.add(o);
                }
            }
            return page(r, rows);
        }

        private Reply product(Request r, List<JsonObject> all) {
            JsonObject p = find(own(r, all), "Id", r.p("Id"));
            if (p == null) {
                return refuse("未找到该产品（" + r.p("Id") + "）");
            }
            JsonObject o = p.deepCopy();
            o.remove("RealStock");
            for (String key : new String[] {"SmallImg1Url", "SmallImg2Url", "BigImg1Url", "BigImg2Url"}) {
                o.addProperty(key, r.url(str(p, key)));
            }
            return ok(r, o, 1);
        }

        /** Units ordered but not shipped yet (status 0 to 2) per product id. */
        private Map<String, Integer> pending(Request r, List<JsonObject> orders) {
            Map<String, Integer> counts = new HashMap<>();
            for (JsonObject order : own(r, orders)) {
                int status = integer(order, "OrderStatus");
                if (status >= 0 && status <= 2) {
                    for (JsonObject line : list(order, "Products")) {
                        add(counts, str(line, "ProductId"), Integer.parseInt(str(line, "SaleCount")));
                    }
                }
            }
            return counts;
        }

        private static void add(Map<String, Integer> counts, String key, int n) {
            Integer old = counts.get(key);
            counts.put(key, (old == null ? 0 : old) + n);
        }

        private Reply stock(Request r, List<JsonObject> all, List<JsonObject> orders) {
            Map<String, Integer> pending = pending(r, orders);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : own(r, all)) {
                if (matches(r.p("KeyWords"), str(p, "Name"), str(p, "GenericName"), str(p, "ProductCode"),
                        str(p, "ApprovalNumber")) && matches(r.p("CompanyName"), str(p, "CompanyName"))) {
                    JsonObject o = pick(p, "Name", "ApprovalNumber", "SmallImg1Url", "ProductCode", "CompanyName");
                    o.addProperty("SmallImg1Url", r.url(str(p, "SmallImg1Url")));
                    int real = integer(p, "RealStock");
                    Integer ordered = pending.get(str(p, "Id"));
                    o.addProperty("SaleStock", String.valueOf(real - (ordered == null ? 0 : ordered)));
                    o.addProperty("RealStock", String.valueOf(real));
                    rows.add(o);
                }
            }
            return page(r, rows);
        }

        private static void newestFirst(List<JsonObject> rows) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = str(b, "PaymentTime").compareTo(str(a, "PaymentTime"));
                    return c != 0 ? c : str(a, "Id").compareTo(str(b, "Id"));
                }
            });
        }

        private String productNames(JsonObject order, List<JsonObject> products) {
            StringBuilder sb = new StringBuilder();
            for (JsonObject line : list(order, "Products")) {
                JsonObject p = find(products, "Id", str(line, "ProductId"));
                if (p != null) {
                    sb.append(str(p, "Name")).append(' ');
                }
            }
            return sb.toString();
        }

        /** Medicine, instrument (products given) and gene (products null) order lists. */
        private Reply orders(Request r, List<JsonObject> all, List<JsonObject> products) {
            int status = r.num("OrderStatus", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : own(r, all)) {
                if (status != -1 && integer(order, "OrderStatus") != status) {
                    continue;
                }
                String extra = products == null ? str(order, "Title") + " " + str(order, "HospitalName")
                        : str(order, "DiseaseName") + " " + productNames(order, products);
                if (matches(r.p("KeyWords"), str(order, "Id"), str(order, "PatientName"),
                        str(order, "PatientIdCard"), extra)) {
                    JsonObject o = pick(order, "Id", "OrderStatus", "PatientName", "PaymentTime");
                    if (products == null) {
                        o.add("Title", order.get("Title"));
                    }
                    rows.add(o);
                }
            }
            newestFirst(rows);
            return page(r, rows);
        }

        private JsonArray lines(Request r, JsonObject order, List<JsonObject> products, boolean qr) {
            JsonArray array = new JsonArray();
            for (JsonObject line : list(order, "Products")) {
                JsonObject p = find(products, "Id", str(line, "ProductId"));
                JsonObject o = new JsonObject();
                o.addProperty("ProductId", str(line, "ProductId"));
                o.addProperty("SaleCount", str(line, "SaleCount"));
                o.addProperty("ProductName", p == null ? "" : str(p, "Name"));
                o.addProperty("CompanyName", p == null ? "" : str(p, "CompanyName"));
                o.addProperty("SmallImg1Url", p == null ? "" : r.url(str(p, "SmallImg1Url")));
                if (qr) {
                    o.addProperty("ApprovalNumber", p == null ? "" : str(p, "ApprovalNumber"));
                }
                array.add(o);
            }
            return array;
        }

        private Reply order(Request r, List<JsonObject> all, List<JsonObject> products) {
            JsonObject order = find(own(r, all), "Id", r.p("Id"));
            if (order == null) {
                return refuse("未找到该订单（" + r.p("Id") + "）");
            }
            JsonObject o = pick(order, "Id", "OrderStatus", "PatientName", "PatientIdCard", "PaymentTime");
            o.add("Products", lines(r, order, products, false));
            return ok(r, o, 1);
        }

        private Reply geneOrder(Request r) {
            JsonObject order = find(own(r, geneOrders), "Id", r.p("Id"));
            if (order == null) {
                return refuse("未找到该订单（" + r.p("Id") + "）");
            }
            return ok(r, pick(order, "Id", "OrderStatus", "PatientName", "PatientIdCard", "PaymentTime", "Title",
                    "SampleTypeName", "SimpleGetTime"), 1);
        }

        /** BeginDate/EndDate (yyyy-MM-dd, either may be empty) as a range, or a refusal. */
        private static String[] range(Request r) {
            String begin = r.p("BeginDate").trim();
            String end = r.p("EndDate").trim();
            if ((!begin.isEmpty() && !DATE.matcher(begin).matches()) || (!end.isEmpty() && !DATE.matcher(end).matches())) {
                return null;
            }
            return new String[] {begin, end};
        }

        private static boolean inRange(String time, String[] range) {
            if (time.length() < 10) {
                return false;
            }
            String day = time.substring(0, 10);
            return (range[0].isEmpty() || day.compareTo(range[0]) >= 0) && (range[1].isEmpty() || day.compareTo(range[1]) <= 0);
        }

        private static Reply badRange(String[] range) {
            if (range == null) {
                return refuse("日期格式应为yyyy-MM-dd");
            }
            if (!range[0].isEmpty() && !range[1].isEmpty() && range[0].compareTo(range[1]) > 0) {
                return refuse("结束日期不能早于开始日期");
            }
            return null;
        }

        private static void mostFirst(List<JsonObject> rows, final String tieKey) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = Integer.parseInt(str(b, "SaleCount")) - Integer.parseInt(str(a, "SaleCount"));
                    return c != 0 ? c : str(a, tieKey).compareTo(str(b, tieKey));
                }
            });
        }

        /** Units sold per product in paid orders (status 1 and on) paid within the dates. */
        private Reply saleStatistics(Request r, List<JsonObject> orders, List<JsonObject> products) {
            String[] range = range(r);
            Reply bad = badRange(range);
            if (bad != null) {
                return bad;
            }
            Map<String, Integer> sold = new LinkedHashMap<>();
            for (JsonObject order : own(r, orders)) {
                if (integer(order, "OrderStatus") >= 1 && inRange(str(order, "PaymentTime"), range)) {
                    for (JsonObject line : list(order, "Products")) {
                        add(sold, str(line, "ProductId"), Integer.parseInt(str(line, "SaleCount")));
                    }
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : own(r, products)) {
                Integer count = sold.get(str(p, "Id"));
                if (count != null && matches(r.p("ProductName"), str(p, "Name"), str(p, "GenericName"))
                        && matches(r.p("CompanyName"), str(p, "CompanyName"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ProductId", str(p, "Id"));
                    o.addProperty("ProductName", str(p, "Name"));
                    o.addProperty("ApprovalNumber", str(p, "ApprovalNumber"));
                    o.addProperty("ProductCode", str(p, "ProductCode"));
                    o.addProperty("SaleCount", String.valueOf(count));
                    o.addProperty("CompanyName", str(p, "CompanyName"));
                    o.addProperty("SmallImg1Url", r.url(str(p, "SmallImg1Url")));
                    rows.add(o);
                }
            }
            mostFirst(rows, "ProductCode");
            return page(r, rows);
        }

        /** Samples taken (gene orders past status 1) per hospital within the dates. */
        private Reply geneStatistics(Request r) {
            String[] range = range(r);
            Reply bad = badRange(range);
            if (bad != null) {
                return bad;
            }
            Map<String, Integer> taken = new LinkedHashMap<>();
            for (JsonObject order : own(r, geneOrders)) {
                if (integer(order, "OrderStatus") >= 2 && inRange(str(order, "SimpleGetTime"), range)
                        && matches(r.p("CompanyName"), str(order, "HospitalName"))) {
                    add(taken, str(order, "HospitalName"), 1);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : taken.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("SaleCount", String.valueOf(entry.getValue()));
                o.addProperty("CompanyName", entry.getKey());
                rows.add(o);
            }
            mostFirst(rows, "CompanyName");
            return page(r, rows);
        }

        private Reply unknownCode(Request r) {
            return refuse("未找到该二维码对应的订单（" + r.p("Code") + "）");
        }

        private JsonObject qrResult(Request r, JsonObject order, List<JsonObject> products) {
            JsonObject o = pick(order, "Id", "PatientName", "PatientIdCard", "DiseaseName", "OrderStatus");
            o.add("Details", lines(r, order, products, true));
            return o;
        }

        /** Status names of medicine and instrument orders as the QR detail screens name them. */
        private static String statusName(int status) {
            String[] names = {"未付款", "已付款", "已挂号", "已收货", "已出库"};
            return status >= 0 && status < names.length ? names[status] : String.valueOf(status);
        }

        /** Answers any status; QRCaptureActivity picks the detail or the unpaid/registered dialog. */
        private Reply registerScan(Request r) {
            JsonObject order = find(own(r, medicineOrders), "Code", r.p("Code"));
            return order == null ? unknownCode(r) : ok(r, qrResult(r, order, medicines), 1);
        }

        private Reply registerEnter(Request r) {
            JsonObject order = find(own(r, medicineOrders), "Code", r.p("Code"));
            if (order == null) {
                return unknownCode(r);
            }
            int status = integer(order, "OrderStatus");
            if (status != 1) {
                return refuse("订单" + statusName(status) + "，不能挂号");
            }
            order.addProperty("OrderStatus", 2);
            return ok(r, null, 0);
        }

        private JsonObject outGoingOrder(Request r) {
            JsonObject order = find(own(r, medicineOrders), "Code", r.p("Code"));
            return order != null ? order : find(own(r, instrumentOrders), "Code", r.p("Code"));
        }

        private Reply outGoingScan(Request r) {
            JsonObject order = outGoingOrder(r);
            if (order == null) {
                return unknownCode(r);
            }
            return ok(r, qrResult(r, order, medicineOrders.contains(order) ? medicines : instruments), 1);
        }

        /** Ships an order waiting to go out (status 2): status 4, and the units leave the real stock. */
        private Reply outGoingEnter(Request r) {
            JsonObject order = outGoingOrder(r);
            if (order == null) {
                return unknownCode(r);
            }
            int status = integer(order, "OrderStatus");
            if (status != 2) {
                return refuse("订单" + statusName(status) + "，不能出库");
            }
            order.addProperty("OrderStatus", 4);
            order.addProperty("OutGoingTime", now());
            List<JsonObject> products = medicineOrders.contains(order) ? medicines : instruments;
            for (JsonObject line : list(order, "Products")) {
                JsonObject p = find(products, "Id", str(line, "ProductId"));
                if (p != null) {
                    p.addProperty("RealStock", integer(p, "RealStock") - Integer.parseInt(str(line, "SaleCount")));
                }
            }
            return ok(r, null, 0);
        }

        private Reply sampleScan(Request r) {
            JsonObject order = find(own(r, geneOrders), "Code", r.p("Code"));
            if (order == null) {
                return unknownCode(r);
            }
            JsonObject o = pick(order, "OrderStatus", "SampleTypeName", "Contactor", "Mobile", "PatientName",
                    "PatientIdCard", "HospitalName", "CreationTime");
            o.addProperty("TemplateName", str(order, "Title"));
            o.addProperty("GetSampleTime", str(order, "SimpleGetTime"));
            return ok(r, o, 1);
        }

        /** Takes the sample of an order waiting for it (status 1 -> 2, sampled now). */
        private Reply sampleEnter(Request r) {
            JsonObject order = find(own(r, geneOrders), "Code", r.p("Code"));
            if (order == null) {
                return unknownCode(r);
            }
            if (integer(order, "OrderStatus") != 1) {
                return refuse("该订单已取样，不能重复取样");
            }
            order.addProperty("OrderStatus", 2);
            order.addProperty("SimpleGetTime", now());
            return ok(r, null, 0);
        }

        private static double coordinate(Request r, String key, double fallback) {
            try {
                return Double.parseDouble(r.p(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** Retailers of the enterprise inside the box (Min/MaxLatitude, Min/MaxLongitude) matching KeyWords. */
        private Reply retailers(Request r) {
            double minLat = coordinate(r, "MinLatitude", -90);
            double maxLat = coordinate(r, "MaxLatitude", 90);
            double minLon = coordinate(r, "MinLongitude", -180);
            double maxLon = coordinate(r, "MaxLongitude", 180);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject retailer : own(r, retailers)) {
                double lat = Double.parseDouble(str(retailer, "Latitude"));
                double lon = Double.parseDouble(str(retailer, "Longitude"));
                if (lat >= minLat && lat <= maxLat && lon >= minLon && lon <= maxLon
                        && matches(r.p("KeyWords"), str(retailer, "CompanyName"), str(retailer, "Address"),
                        str(retailer, "Contacts"))) {
                    JsonObject o = retailer.deepCopy();
                    o.remove("EnterpriseId");
                    o.addProperty("HeadImg", r.url(str(retailer, "HeadImg")));
                    o.addProperty("ContractFile", r.url(str(retailer, "ContractFile")));
                    rows.add(o);
                }
            }
            return page(r, rows);
        }

        // ---------------------------------------------------------------- files

        /** The bytes at a GET path: a file the seed names under /files/ or an article page. */
        byte[] file(String path) throws IOException {
            if (path.startsWith("/news/")) {
                JsonObject item = find(news, "Url", path);
                if (item == null) {
                    return null;
                }
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(item, "Title")
                        + "</title></head><body><h2>" + str(item, "Title") + "</h2><p>"
                        + str(item, "CreationTime").replace('T', ' ') + "</p>" + str(item, "Body") + "</body></html>";
                return html.getBytes(UTF_8);
            }
            if (!files.contains(path)) {
                return null;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.endsWith(".png")) {
                return png(path);
            } else if (path.endsWith(".pdf")) {
                return pdf("Contract " + name.substring(0, name.length() - 4));
            } else if (path.endsWith(".apk")) {
                return apk(name);
            }
            return null;
        }

        /** A 64x64 PNG in a colour drawn from the path, with a white frame. */
        static byte[] png(String key) throws IOException {
            byte[] hash = md5Bytes(key);
            int size = 64;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    boolean frame = x < 3 || y < 3 || x >= size - 3 || y >= size - 3;
                    for (int c = 0; c < 3; c++) {
                        raw.write(frame ? 255 : 40 + (hash[c] & 0xFF) * 3 / 4);
                    }
                }
            }
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(deflated);
            deflater.write(raw.toByteArray());
            deflater.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, size);
            writeInt(header, size);
            header.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", deflated.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        }

        private static void writeInt(ByteArrayOutputStream out, int value) {
            out.write(value >>> 24);
            out.write(value >>> 16);
            out.write(value >>> 8);
            out.write(value);
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
            writeInt(out, data.length);
            byte[] typeBytes = type.getBytes(UTF_8);
            out.write(typeBytes);
            out.write(data);
            CRC32 crc = new CRC32();
            crc.update(typeBytes);
            crc.update(data);
            writeInt(out, (int) crc.getValue());
        }

        /** A one-page PDF showing one line of ASCII text. */
        static byte[] pdf(String text) {
            String content = "BT /F1 18 Tf 60 760 Td (" + text.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\")
                    .replace("(", "\\(").replace(")", "\\)") + ") Tj 0 -30 Td /F1 12 Tf (Signed copy kept by the enterprise.) Tj ET";
            String[] objects = {
                    "<< /Type /Catalog /Pages 2 0 R >>",
                    "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                    "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
            StringBuilder sb = new StringBuilder("%PDF-1.4\n");
            int[] offsets = new int[objects.length];
            for (int i = 0; i < objects.length; i++) {
                offsets[i] = sb.length();
                sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            int xref = sb.length();
            sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
            for (int offset : offsets) {
                sb.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
            }
            sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            return sb.toString().getBytes(Charset.forName("US-ASCII"));
        }

        /** A small zip standing in for the APK of a build. */
        static byte[] apk(String name) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write(("Build " + name + " served by the hospital API stand-in.\n").getBytes(UTF_8));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        }
    }
}
