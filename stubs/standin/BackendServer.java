// Stands in for the app's remote backend (vehicle catalogue, registration and licence lookups)
// and for the government registration search web site with its captcha, served on loopback.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {
    public static final int PORT = 47211;
    private static final String BASE = "http://127.0.0.1:" + PORT;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Session id to {ViewState, captcha code}. */
    private static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>();
    /** 3x5 pixel digits, rows top to bottom. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111",
            "111001010010010", "111101111101111", "111101111001111"};
    private static ServerSocket server;

    private BackendServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
            Thread serving = new Thread(() -> serve(s), "standin-server");
            serving.setDaemon(true);
            serving.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // closed already
            }
            server = null;
        }
    }

    /** The code shown in the captcha picture of a session, or null for an unknown session. */
    public static String captchaCode(String session) {
        String[] s = session == null ? null : SESSIONS.get(session);
        return s == null ? null : s[1];
    }

    /** One request per connection, answered in turn, until stop() closes the socket. */
    private static void serve(ServerSocket s) {
        while (!s.isClosed()) {
            try (Socket socket = s.accept()) {
                handle(new Exchange(socket));
            } catch (IOException e) {
                // the socket was closed by stop(), or the client went away
            }
        }
    }

    private static void handle(Exchange ex) throws IOException {
        try {
            String path = ex.path;
            boolean get = "GET".equalsIgnoreCase(ex.method);
            if (get && path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", placeholder(path));
            } else if (path.equals("/site/search")) {
                if (get) {
                    searchPage(ex);
                } else {
                    searchResult(ex);
                }
            } else if (path.equals("/site/captcha")) {
                String[] s = SESSIONS.get(sessionId(ex));
                if (s == null) {
                    text(ex, 404, "text/plain", "no session");
                } else {
                    send(ex, 200, "image/png", captchaPng(s[1]));
                }
            } else if (path.equals("/rc")) {
                text(ex, 200, "text/plain", base64(registration(multipart(ex))));
            } else if (path.equals("/dl")) {
                text(ex, 200, "text/plain", base64(licence(multipart(ex))));
            } else if (path.matches("/[cb](new|brands|models|variants)")) {
                Map<String, String> f = multipart(ex);
                if (f.getOrDefault("auth", "").isEmpty()) {
                    text(ex, 403, "text/plain", "error: auth missing");
                } else {
                    JSONObject kind = load("catalogue.json").getJSONObject(path.charAt(1) == 'c' ? "cars" : "bikes");
                    text(ex, 200, "application/json; charset=utf-8", catalogue(kind, path.substring(2), f).toString());
                }
            } else {
                text(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            text(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---- catalogue ----

    private static JSONArray catalogue(JSONObject kind, String op, Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        if (op.equals("brands")) {
            JSONArray brands = kind.getJSONArray("brands");
            for (int i = 0; i < brands.length(); i++) {
                JSONObject b = brands.getJSONObject(i);
                out.put(new JSONObject().put("Make", b.getString("Make")).put("Logo", urls(b.getString("Logo"))));
            }
            return out;
        }
        String make = f.getOrDefault("make", "");
        String model = f.getOrDefault("model", "");
        JSONArray list = kind.getJSONArray(op.equals("variants") ? "variants" : "models");
        List<JSONObject> picked = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            boolean makeOk = o.getString("Make").equalsIgnoreCase(make);
            if (op.equals("new") || (op.equals("models") && makeOk)
                    || (op.equals("variants") && makeOk && o.getString("Model").equalsIgnoreCase(model))) {
                picked.add(o);
            }
        }
        if (op.equals("variants")) {
            picked.forEach(out::put);
            return out;
        }
        if (op.equals("new")) {
            picked.sort((a, b) -> b.optString("Launched").compareTo(a.optString("Launched")));
        }
        for (JSONObject o : picked) {
            out.put(new JSONObject().put("Make", o.getString("Make")).put("Model", o.getString("Model"))
                    .put("Price", o.getString("Price")).put("Image", urls(o.getString("Image"))));
        }
        return out;
    }

    /** "/img/a.png;/img/b.png" becomes the same list of absolute addresses on this server. */
    private static String urls(String paths) {
        StringBuilder sb = new StringBuilder();
        for (String p : paths.split(";")) {
            sb.append(sb.length() > 0 ? ";" : "").append(p.startsWith("/") ? BASE + p : p);
        }
        return sb.toString();
    }

    // ---- registration and licence lookups ----

    private static String registration(Map<String, String> f) throws Exception {
        String series = f.getOrDefault("rc_series", "");
        String number = f.getOrDefault("rc_number", "");
        if (series.isEmpty() || number.isEmpty() || f.getOrDefault("auth", "").isEmpty()) {
            return "<status>error</status>";
        }
        JSONObject r = findRegistration(series, number);
        if (r == null) {
            return "<status>reject</status>";
        }
        return "<status>success</status><regn_no>" + r.getString("series") + r.getString("number") + "</regn_no>"
                + "<owner_name>" + r.getString("owner") + "</owner_name><maker>" + r.getString("maker_model") + "</maker>"
                + "<vh_class>" + r.getString("vehicle_class") + "</vh_class><regn_dt>" + r.getString("reg_date") + "</regn_dt>"
                + "<rto>" + r.getString("authority") + "</rto><fuel_type>" + r.getString("fuel") + "</fuel_type>"
                + "<chasi_no>" + r.getString("chassis") + "</chasi_no><engine_no>" + r.getString("engine") + "</engine_no>";
    }

    /** Series compared upper-cased, number as its digits padded to four ("7" matches "0007"). */
    private static JSONObject findRegistration(String series, String number) throws Exception {
        String digits = number.replaceAll("\\D", "");
        if (digits.isEmpty() || digits.length() > 4) {
            return null;
        }
        String padded = "0000".substring(digits.length()) + digits;
        String s = series.replace(" ", "").toUpperCase(Locale.ROOT);
        // Records come from a JSON resource bundled under /standin/ and are read again on each
        // lookup, not from a live registry, so results depend only on that file and changes to it
        // show up on the next request.
        JSONArray all = new JSONArray(read("registrations.json"));
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("series").equals(s) && r.getString("number").equals(padded)) {
                return r;
            }
        }
        return null;
    }

    private static String licence(Map<String, String> f) throws Exception {
        String number = f.getOrDefault("l_no", "").replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
        String birth = f.getOrDefault("b_date", "");
        if (number.isEmpty() || birth.isEmpty() || f.getOrDefault("auth", "").isEmpty()) {
            return "<status>error</status>";
        }
        JSONArray all = new JSONArray(read("licences.json"));
        for (int i = 0; i < all.length(); i++) {
            JSONObject l = all.getJSONObject(i);
            if (l.getString("l_no").replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT).equals(number)
                    && l.getString("b_date").equals(birth)) {
                return "<status>success</status><lic_status>" + l.getString("status") + "</lic_status>"
                        + "<lic_name>" + l.getString("name") + "</lic_name><lic_doi>" + l.getString("issue_date") + "</lic_doi>"
                        + "<lic_doe>" + l.getString("expiry_date") + "</lic_doe><lic_auth>" + l.getString("authority")
                        + "</lic_auth><lic_class>" + l.getString("class") + "</lic_class>";
            }
        }
        return "<status>reject</status>";
    }

    // ---- registration web site ----

    private static void searchPage(Exchange ex) throws IOException {
        String id = String.format("%016X%016X", RANDOM.nextLong(), RANDOM.nextLong());
        String viewState = RANDOM.nextLong() + ":" + RANDOM.nextLong();
        String code = String.valueOf(10000 + RANDOM.nextInt(90000));
        SESSIONS.put(id, new String[] {viewState, code});
        ex.cookie = "JSESSIONID=" + id + "; path=/";
        text(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Vehicle Search</title></head><body>"
                + "<form id=\"form_rcdl\" method=\"post\" action=\"/site/search\">"
                + "<input type=\"text\" name=\"regn_no1_exact\"/><img src=\"/site/captcha\" alt=\"captcha\"/>"
                + "<input type=\"text\" name=\"txt_ALPHA_NUMERIC\"/>"
                + "<button id=\"form_rcdl:j_idt42\" type=\"submit\">Search Vehicle</button>"
                + "<input type=\"hidden\" name=\"javax.faces.ViewState\" id=\"j_id1:javax.faces.ViewState:0\" value=\""
                + viewState + "\"/></form></body></html>");
    }

    private static void searchResult(Exchange ex) throws Exception {
        Map<String, String> f = urlEncoded(new String(ex.body, StandardCharsets.UTF_8));
        String[] s = SESSIONS.get(sessionId(ex));
        String update;
        if (s == null || !s[1].equals(f.get("txt_ALPHA_NUMERIC")) || !s[0].equals(decodeFully(f.get("javax.faces.ViewState")))) {
            update = "<update id=\"userMessages\"><![CDATA[Verification Code Mismatch]]></update>";
        } else {
            Matcher m = Pattern.compile("(.*?)(\\d+)").matcher(f.getOrDefault("regn_no1_exact", "").replace(" ", ""));
            JSONObject r = m.matches() ? findRegistration(m.group(1), m.group(2)) : null;
            if (r == null) {
                update = "<update id=\"userMessages\"><![CDATA[No record found]]></update>";
            } else {
                String[][] rows = {{"Registering Authority:", "authority"}, {"Registration No:", null},
                        {"Registration Date:", "reg_date"}, {"Chassis No:", "chassis"}, {"Engine No:", "engine"},
                        {"Owner Name:", "owner"}, {"Vehicle Class:", "vehicle_class"}, {"Fuel Type:", "fuel"},
                        {"Maker / Model:", "maker_model"}, {"Fitness/REGN Upto:", "fitness_upto"}};
                StringBuilder t = new StringBuilder("<table>");
                for (String[] row : rows) {
                    String value = row[1] == null ? r.getString("series") + r.getString("number") : r.getString(row[1]);
                    t.append("<tr><td>").append(row[0]).append("</td><td>").append(value).append("</td></tr>");
                }
                update = "<update id=\"rcDetailsPanel\"><![CDATA[" + t + "</table>]]></update>";
            }
        }
        text(ex, 200, "text/xml; charset=utf-8",
                "<?xml version='1.0' encoding='UTF-8'?><partial-response><changes>" + update + "</changes></partial-response>");
    }

    /** The last known JSESSIONID over all Cookie headers; values glued together are split too. */
    private static String sessionId(Exchange ex) {
        String found = null;
        for (String header : ex.headers("cookie")) {
            String[] pieces = header.split("JSESSIONID=");
            for (int i = 1; i < pieces.length; i++) {
                String id = pieces[i].split("[;,\\s]", 2)[0];
                if (SESSIONS.containsKey(id)) {
                    found = id;
                }
            }
        }
        return found == null ? "" : found;
    }

    private static String decodeFully(String value) {
        String v = value == null ? "" : value;
        for (int i = 0; i < 5; i++) {
            String next = decode(v);
            if (next.equals(v)) {
                break;
            }
            v = next;
        }
        return v;
    }

    // ---- request bodies ----

    private static Map<String, String> urlEncoded(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(decode(pair.substring(0, eq)).trim(), decode(pair.substring(eq + 1)).trim());
            }
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data fields by name, values trimmed; a body without a boundary is read as urlencoded. */
    private static Map<String, String> multipart(Exchange ex) throws IOException {
        String body = new String(ex.body, StandardCharsets.ISO_8859_1);
        String type = String.join(";", ex.headers("content-type"));
        Matcher b = Pattern.compile("(?i)boundary=(\"([^\"]+)\"|[^;\\s]+)").matcher(type);
        if (!b.find()) {
            return urlEncoded(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        String boundary = "--" + (b.group(2) != null ? b.group(2) : b.group(1));
        Map<String, String> out = new HashMap<>();
        Pattern name = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?\\bname=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher n = name.matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
            if (n.find()) {
                String raw = part.substring(headerEnd + 4);
                if (raw.endsWith("\r\n")) {
                    raw = raw.substring(0, raw.length() - 2);
                }
                out.put(n.group(1), new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim());
            }
        }
        return out;
    }

    // ---- images ----

    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, 96, 64, 0xF0F0F0);
        fill(img, 16, 12, 64, 40, name.hashCode() & 0xB0B0B0);
        return png(img);
    }

    private static byte[] captchaPng(String code) throws IOException {
        int scale = 6;
        BufferedImage img = new BufferedImage(scale * (4 * code.length() + 3), scale * 9, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, img.getWidth(), img.getHeight(), 0xFFFFFF);
        for (int d = 0; d < code.length(); d++) {
            String bits = DIGITS[code.charAt(d) - '0'];
            for (int i = 0; i < 15; i++) {
                if (bits.charAt(i) == '1') {
                    fill(img, scale * (2 + 4 * d + i % 3), scale * (2 + i / 3), scale, scale, 0x000000);
                }
            }
        }
        return png(img);
    }

    private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                img.setRGB(i, j, rgb);
            }
        }
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static String read(String file) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/standin/" + file)) {
            if (in == null) {
                throw new IOException("missing resource /standin/" + file);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject load(String file) throws Exception {
        return new JSONObject(read(file));
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void text(Exchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(Exchange ex, int status, String type, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n");
        head.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length);
        if (ex.cookie != null) {
            head.append("\r\nSet-Cookie: ").append(ex.cookie);
        }
        head.append("\r\nConnection: close\r\n\r\n");
        OutputStream out = ex.socket.getOutputStream();
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** One HTTP/1.1 request read off a connection: request line, headers (names lower-cased) and body. */
    private static final class Exchange {
        final Socket socket;
        final String method, path;
        final List<String[]> headerLines = new ArrayList<>();
        final byte[] body;
        /** A Set-Cookie value to send with the reply. */
        String cookie;

        Exchange(Socket socket) throws IOException {
            this.socket = socket;
            InputStream in = socket.getInputStream();
            String[] requestLine = line(in).split(" ");
            method = requestLine[0];
            path = requestLine.length > 1 ? requestLine[1].split("\\?")[0] : "/";
            int length = 0;
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                String name = header.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                headerLines.add(new String[] {name, header.substring(colon + 1).trim()});
                if (name.equals("content-length")) {
                    length = Integer.parseInt(headerLines.get(headerLines.size() - 1)[1]);
                }
            }
            body = in.readNBytes(length);
        }

        List<String> headers(String name) {
            List<String> values = new ArrayList<>();
            for (String[] header : headerLines) {
                if (header[0].equals(name)) {
                    values.add(header[1]);
                }
            }
            return values;
        }

        private static String line(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
                if (c != '\r') {
                    sb.append((char) c);
                }
            }
            return sb.toString();
        }
    }
}
