// Stand-in for the app's backend (the if_*.php endpoints at http://api.example/ and
// http://server.example/, and the forecast page /yebo/yebo.html), which can't be had. A small
// HTTP server on a loopback port (JDK com.sun.net.httpserver): the app's fixed URLs reach it
// through the JVM's standard http.proxyHost/http.proxyPort settings and it routes them by path.
// Every answer is computed from the request, from data.tsv beside it (stations with readings
// and forecasts, addresses, ad settings) and from what users sent during this run (uids, fcm
// tokens, nicknames, reports, likes, push settings), kept in memory.
package misebackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MiseBackend {
    static final String[] GRADE8 = {"최고", "좋음", "양호", "보통", "나쁨", "상당히 나쁨", "매우 나쁨", "최악"};
    static final double[] PM10_8 = {15, 30, 40, 50, 75, 100, 150};
    static final double[] PM25_8 = {8, 15, 20, 25, 37, 50, 75};
    // 예보 등급 1..6 (좋음, 보통, 나쁨, 상당히 나쁨, 매우나쁨, 최악)의 PM10 상한
    static final double[] PM10_FORECAST = {30, 50, 75, 100, 150};
    static final String YOIL = "일월화수목금토";

    static class Station {
        String name;
        double lat, lng, so2, co, o3, no2, pm10, pm25;
        int temp, weather;
        int[][] forecast = new int[7][4];   // PM10, 날씨, 최저, 최고
    }

    static class Addr {
        String addr;
        String lat, lng;
    }

    static class Report {
        String uid, nick, station, temp;
        double pm25, pm10;
        int weather;
        String month;
    }

    final List<Station> stations = new ArrayList<>();
    final List<Addr> addrs = new ArrayList<>();
    public volatile String adType;
    String adImagePath, adLink;

    final Map<String, String> fcmTokens = new ConcurrentHashMap<>();
    final Map<String, String> nicks = new ConcurrentHashMap<>();
    final List<Report> reports = new ArrayList<>();
    final Map<String, Integer> likes = new ConcurrentHashMap<>();   // "uid|month" -> 좋아요 수
    final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    public final List<String> requests = new ArrayList<>();
    private HttpServer server;

    public static MiseBackend start() throws IOException {
        MiseBackend backend = new MiseBackend();
        backend.load();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void load() throws IOException {
        try (InputStream in = MiseBackend.class.getResourceAsStream("data.tsv")) {
            BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                if (f[0].equals("station")) {
                    Station s = new Station();
                    s.name = f[1];
                    s.lat = Double.parseDouble(f[2]);
                    s.lng = Double.parseDouble(f[3]);
                    s.so2 = Double.parseDouble(f[4]);
                    s.co = Double.parseDouble(f[5]);
                    s.o3 = Double.parseDouble(f[6]);
                    s.no2 = Double.parseDouble(f[7]);
                    s.pm10 = Double.parseDouble(f[8]);
                    s.pm25 = Double.parseDouble(f[9]);
                    s.temp = Integer.parseInt(f[10]);
                    s.weather = Integer.parseInt(f[11]);
                    String[] days = f[12].split(",");
                    for (int d = 0; d < 7; d++) {
                        String[] v = days[d].split(":");
                        for (int k = 0; k < 4; k++) s.forecast[d][k] = Integer.parseInt(v[k]);
                    }
                    stations.add(s);
                } else if (f[0].equals("addr")) {
                    Addr a = new Addr();
                    a.addr = f[1];
                    a.lat = f[2];
                    a.lng = f[3];
                    addrs.add(a);
                } else if (f[0].equals("ad")) {
                    adType = f[1];
                    adImagePath = f[2];
                    adLink = f[3];
                }
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        synchronized (requests) {
            requests.add(path + (q.isEmpty() ? "" : "?" + q));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            synchronized (this) {
                switch (path) {
                    case "/if_kakao_pos2addr.php": body = json(pos2addr(q)); break;
                    case "/if_kakao_search_addr.php": body = json(searchAddr(q)); break;
                    case "/if_data_all_v4.php": body = json(dataAll(q, host)); break;
                    case "/if_widget.php": body = json(widget(q)); break;
                    case "/if_report.php": body = json(report(q)); break;
                    case "/if_change_nick.php": body = json(changeNick(q)); break;
                    case "/if_like.php": body = like(q).getBytes(StandardCharsets.UTF_8); type = "text/plain; charset=utf-8"; break;
                    case "/if_rank.php": body = json(rank()); break;
                    case "/if_config.php": body = json(config(q)); break;
                    case "/yebo/yebo.html": body = yebo().getBytes(StandardCharsets.UTF_8); type = "text/html; charset=utf-8"; break;
                    default:
                        if (path.equals(adImagePath)) {
                            try (InputStream in = MiseBackend.class.getResourceAsStream("banner.png")) {
                                body = in.readAllBytes();
                            }
                            type = "image/png";
                        } else {
                            code = 404;
                            body = "not found".getBytes(StandardCharsets.UTF_8);
                        }
                }
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] json(JSONObject obj) {
        return obj.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    private static double[] point(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double dist(double lat1, double lng1, double lat2, double lng2) {
        double dx = (lng1 - lng2) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double dy = lat1 - lat2;
        return dx * dx + dy * dy;
    }

    Station nearestStation(double[] p) {
        Station best = null;
        for (Station s : stations) {
            if (best == null || dist(p[0], p[1], s.lat, s.lng) < dist(p[0], p[1], best.lat, best.lng)) best = s;
        }
        return best;
    }

    Addr nearestAddr(double[] p) {
        Addr best = null;
        double bestD = 0;
        for (Addr a : addrs) {
            double d = dist(p[0], p[1], Double.parseDouble(a.lat), Double.parseDouble(a.lng));
            if (best == null || d < bestD) {
                best = a;
                bestD = d;
            }
        }
        return best;
    }

    static int grade(double v, double[] limits) {
        for (int i = 0; i < limits.length; i++) {
            if (v <= limits[i]) return i + 1;
        }
        return limits.length + 1;
    }

    static String month(Calendar c) {
        return new SimpleDateFormat("yyyy년 M월", Locale.KOREA).format(c.getTime());
    }

    private JSONObject pos2addr(Map<String, String> q) throws Exception {
        double[] p = point(q.getOrDefault("lat", ""), q.getOrDefault("lng", ""));
        if (p == null) return status("ERROR");
        String uid = q.getOrDefault("uid", "");
        while (uid.isEmpty() || (!q.getOrDefault("uid", "").equals(uid) && fcmTokens.containsKey(uid))) {
            uid = "mb" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        }
        fcmTokens.put(uid, q.getOrDefault("fcm", ""));
        return status("OK").put("uid", uid).put("addr", nearestAddr(p).addr);
    }

    private JSONObject searchAddr(Map<String, String> q) throws Exception {
        String text = q.getOrDefault("q", "").trim();
        JSONArray list = new JSONArray();
        for (Addr a : addrs) {
            if (!text.isEmpty() && a.addr.contains(text)) {
                list.put(new JSONObject().put("addr", a.addr).put("lat", a.lat).put("lng", a.lng));
            }
        }
        return status("OK").put("list", list);
    }

    private Report latestReport(String station) {
        for (int i = reports.size() - 1; i >= 0; i--) {
            if (reports.get(i).station.equals(station)) return reports.get(i);
        }
        return null;
    }

    private JSONObject dataAll(Map<String, String> q, String host) throws Exception {
        Calendar now = Calendar.getInstance();
        JSONArray list = new JSONArray();
        for (String piece : q.getOrDefault("latlngs", "").split(";")) {
            if (piece.trim().isEmpty()) continue;
            String[] ll = piece.split(",", -1);
            double[] p = ll.length == 2 ? point(ll[0], ll[1]) : null;
            if (p == null) return status("ERROR");
            Station s = nearestStation(p);
            JSONObject o = new JSONObject()
                    .put("s_name", s.name)
                    .put("d_datetime", new SimpleDateFormat("yyyy-MM-dd HH:00", Locale.KOREA).format(now.getTime()))
                    .put("d_so2", s.so2).put("d_co", s.co).put("d_o3", s.o3).put("d_no2", s.no2)
                    .put("d_pm10", s.pm10).put("d_pm25", s.pm25)
                    .put("curr_temp", String.valueOf(s.temp));
            Calendar day = (Calendar) now.clone();
            for (int d = 1; d <= 7; d++) {
                int[] f = s.forecast[d - 1];
                o.put("date" + d, new SimpleDateFormat("MM.dd", Locale.KOREA).format(day.getTime()))
                        .put("yoil" + d, String.valueOf(YOIL.charAt(day.get(Calendar.DAY_OF_WEEK) - 1)))
                        .put("face" + d, grade(f[0], PM10_FORECAST))
                        .put("weather" + d, f[1])
                        .put("temp_low" + d, String.valueOf(f[2]))
                        .put("temp_high" + d, String.valueOf(f[3]));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            Report r = latestReport(s.name);
            o.put("user_pm25", r == null ? 0 : r.pm25).put("user_pm10", r == null ? 0 : r.pm10)
                    .put("user_temp", r == null ? "0" : r.temp).put("user_weather", r == null ? 0 : r.weather)
                    .put("m_uid", r == null ? "" : r.uid).put("m_nick", r == null ? "" : r.nick);
            list.put(o);
        }
        return status("OK")
                .put("curr_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA).format(now.getTime()))
                .put("ad_type", adType)
                .put("ad_img", "http://" + host + adImagePath)
                .put("ad_link", adLink)
                .put("list", list);
    }

    private JSONObject widget(Map<String, String> q) throws Exception {
        double[] p = point(q.getOrDefault("lat", ""), q.getOrDefault("lng", ""));
        if (p == null) return status("ERROR");
        Station s = nearestStation(p);
        int f10 = grade(s.pm10, PM10_8), f25 = grade(s.pm25, PM25_8);
        return status("OK").put("temp", String.valueOf(s.temp)).put("weather", s.weather)
                .put("pm10", String.valueOf((int) s.pm10)).put("pm25", String.valueOf((int) s.pm25))
                .put("msg_pm10", GRADE8[f10 - 1]).put("msg_pm25", GRADE8[f25 - 1])
                .put("face_pm10", f10).put("face_pm25", f25);
    }

    private JSONObject report(Map<String, String> q) throws Exception {
        Station s = null;
        for (Station st : stations) {
            if (st.name.equals(q.get("sname"))) s = st;
        }
        String uid = q.getOrDefault("id", "");
        int wt;
        Report r = new Report();
        try {
            r.pm25 = Double.parseDouble(q.getOrDefault("pm25", ""));
            r.pm10 = Double.parseDouble(q.getOrDefault("pm10", ""));
            r.temp = String.valueOf(Integer.parseInt(q.getOrDefault("temp", "")));
            wt = Integer.parseInt(q.getOrDefault("wt", ""));
        } catch (NumberFormatException e) {
            return status("INVALID");
        }
        if (s == null || uid.isEmpty() || wt < 0 || wt > 8) return status("INVALID");
        r.uid = uid;
        r.nick = q.getOrDefault("nick", uid);
        r.station = s.name;
        r.weather = wt;
        r.month = month(Calendar.getInstance());
        reports.add(r);
        return status("OK");
    }

    private JSONObject changeNick(Map<String, String> q) throws Exception {
        String uid = q.getOrDefault("id", "");
        String nick = q.getOrDefault("nick", "");
        if (nick.isEmpty() || nick.length() > 12 || !nick.matches("[\\p{L}\\p{Nd}]+")) return status("INVALID");
        for (Map.Entry<String, String> e : nicks.entrySet()) {
            if (e.getValue().equals(nick) && !e.getKey().equals(uid)) return status("DUP");
        }
        nicks.put(uid, nick);
        return status("OK");
    }

    private String like(Map<String, String> q) {
        String uid = q.getOrDefault("id", "");
        for (Report r : reports) {
            if (r.uid.equals(uid)) {
                likes.merge(uid + "|" + month(Calendar.getInstance()), 1, Integer::sum);
                return "OK";
            }
        }
        return "NO_USER";
    }

    private JSONObject rank() throws Exception {
        String month = month(Calendar.getInstance());
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> lastNick = new HashMap<>();
        for (Report r : reports) {
            if (!r.month.equals(month)) continue;
            counts.merge(r.uid, 1, Integer::sum);
            lastNick.put(r.uid, r.nick);
        }
        List<String> uids = new ArrayList<>(counts.keySet());
        uids.sort((a, b) -> counts.get(a).equals(counts.get(b))
                ? likes.getOrDefault(b + "|" + month, 0) - likes.getOrDefault(a + "|" + month, 0)
                : counts.get(b) - counts.get(a));
        JSONObject o = status("OK").put("month", month);
        for (int i = 1; i <= 8; i++) {
            String uid = i <= uids.size() ? uids.get(i - 1) : null;
            o.put("nick" + i, uid == null ? "-" : lastNick.get(uid))
                    .put("count" + i, uid == null ? 0 : counts.get(uid))
                    .put("like" + i, uid == null ? 0 : likes.getOrDefault(uid + "|" + month, 0));
        }
        return o;
    }

    private JSONObject config(Map<String, String> q) throws Exception {
        String uid = q.getOrDefault("id", "");
        String mode = q.getOrDefault("mode", "");
        if (uid.isEmpty()) return status("ERROR");
        Map<String, String> c = configs.get(uid);
        if (mode.equals("R")) {
            if (c == null) return status("NONE");
            JSONObject o = status("OK");
            for (Map.Entry<String, String> e : c.entrySet()) o.put(e.getKey(), e.getValue());
            return o;
        }
        if (!mode.equals("I") && !mode.equals("U")) return status("ERROR");
        if (c == null) {
            c = new LinkedHashMap<>();
            c.put("conf_interval", "1");
            c.put("conf_yn", "Y");
            c.put("conf_type", "C");
            c.put("conf_addr", "");
            c.put("conf_lat", "");
            c.put("conf_lng", "");
            c.put("conf_up", "2");
            c.put("conf_down", "5");
            c.put("conf_start", "8");
            c.put("conf_end", "22");
            configs.put(uid, c);
        } else if (mode.equals("I")) {
            return status("OK");
        }
        String[][] fields = {{"ci", "conf_interval"}, {"cy", "conf_yn"}, {"ct", "conf_type"}, {"ca", "conf_addr"},
                {"clat", "conf_lat"}, {"clng", "conf_lng"}, {"cu", "conf_up"}, {"cd", "conf_down"},
                {"cs", "conf_start"}, {"ce", "conf_end"}};
        for (String[] f : fields) {
            if (q.containsKey(f[0])) c.put(f[1], q.get(f[0]));
        }
        return status("OK");
    }

    private String yebo() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>미세먼지 예보</title></head><body><h3>미세먼지 예보</h3><table border=\"1\"><tr><th>측정소</th>");
        String[] faces = {"좋음", "보통", "나쁨", "상당히 나쁨", "매우나쁨", "최악"};
        Calendar day = Calendar.getInstance();
        for (int d = 1; d < 7; d++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            sb.append("<th>").append(new SimpleDateFormat("MM.dd", Locale.KOREA).format(day.getTime()))
                    .append("(").append(YOIL.charAt(day.get(Calendar.DAY_OF_WEEK) - 1)).append(")</th>");
        }
        sb.append("</tr>");
        for (Station s : stations) {
            sb.append("<tr><td>").append(s.name).append("</td>");
            for (int d = 1; d < 7; d++) {
                sb.append("<td>").append(faces[grade(s.forecast[d][0], PM10_FORECAST) - 1]).append("</td>");
            }
            sb.append("</tr>");
        }
        return sb.append("</table></body></html>").toString();
    }
}
