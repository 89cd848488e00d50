/*
 * Stand-in for the outside servers that the program calls (they cannot be had here): the update
 * server (HttpUtils' protocol), the app store's AMS server (register, applist, appdownaddress,
 * allpagecontents), the children-mode pickup server, and the file server for their APKs. It answers
 * from its own small catalogues, on 127.0.0.1; runs reach the fixed hosts of the code through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>. Being an app-store stand-in, it answers
 * unpaid for a priced app. Run alone: java -cp target/classes stubs.StandInServer [port] [apk dir]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StandInServer {
    /** An update the update server offers for an app key. */
    public static class Update {
        final int verCode;
        final String apk;
        final int needDialog;

        public Update(int verCode, String apk, int needDialog) {
            this.verCode = verCode;
            this.apk = apk;
            this.needDialog = needDialog;
        }
    }

    /** update server: app key -> newest version */
    public static final Map<String, Update> UPDATES = new HashMap<>();
    /** app store: package -> {name, version code, price, APK} */
    public static final Map<String, String[]> STORE = new LinkedHashMap<>();
    /** pickup server: task type -> {current version, index JSON} */
    public static final Map<String, String[]> PICKUP = new HashMap<>();

    static {
        UPDATES.put("ideacontrolguide", new Update(3, "ideacontrolguide.apk", 0));
        UPDATES.put("magicime", new Update(3, "magicime.apk", 0));
        STORE.put("com.example.tvgame", new String[] {"TV Game", "5", "0", "tvgame.apk"});
        STORE.put("com.example.paidgame", new String[] {"Paid Game", "2", "6.00", "tvgame.apk"});
        STORE.put("com.lenovo.magicime", new String[] {"Magic IME", "3", "0", "magicime.apk"});
        PICKUP.put("1", new String[] {"20150401120000", "{\"vods\":[{\"id\":101,\"name\":\"Counting songs\"},{\"id\":102,\"name\":\"Animal friends\"}]}"});
    }

    private final HttpServer http;
    private final int port;
    private final File apkDir;

    private StandInServer(int port, File apkDir) throws IOException {
        this.port = port;
        this.apkDir = apkDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static StandInServer start(int port, String apkDir) {
        try {
            return new StandInServer(port, new File(apkDir));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on " + port, e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, args.length > 1 ? args[1] : "target/apks");
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.endsWith("/adpserver/GetVIByAKFWPC")) {
                json(ex, updateAnswer(q.get("AppKey"), q.get("AppVerCode")));
            } else if (path.startsWith("/update/")) {
                Update u = UPDATES.get(path.substring(8, path.length() - 5));
                if (u == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    json(ex, updateJson(path.substring(8, path.length() - 5), u));
                }
            } else if (path.startsWith("/apks/")) {
                File f = new File(apkDir, path.substring(6));
                if (f.isFile()) {
                    send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else if (path.endsWith("/ams/api/register")) {
                json(ex, "{\"clientid\":" + quote(UUID.randomUUID().toString()) + ",\"pa\":" + quote("pa " + port)
                        + ",\"params\":[{\"key\":\"featureMaxSize\",\"value\":\"68\"}]}");
            } else if (path.endsWith("/ams/api/applist")) {
                json(ex, appList(Integer.parseInt(q.getOrDefault("si", "1")), Integer.parseInt(q.getOrDefault("c", "10"))));
            } else if (path.endsWith("/ams/3.0/appdownaddress.do")) {
                json(ex, downAddress(q.get("pn")));
            } else if (path.endsWith("/ams/api/allpagecontents")) {
                json(ex, pageContents());
            } else if (path.matches("/uploads/child/pickup/index/\\d+\\.json")) {
                String[] task = PICKUP.get(path.replaceAll("\\D", ""));
                send(ex, task == null ? 404 : 200, "application/json", task == null ? new byte[0] : task[1].getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/uploads/child/pickup/\\d+/1")) {
                String type = path.split("/")[4];
                String[] task = PICKUP.get(type);
                if (task == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    String line = "1," + url("/uploads/child/pickup/index/" + type + ".json") + "," + task[0];
                    send(ex, 200, "text/plain", Base64.getEncoder().encode(line.getBytes(StandardCharsets.UTF_8)));
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String updateAnswer(String appKey, String verCode) {
        Update u = appKey == null ? null : UPDATES.get(appKey);
        if (u == null) {
            return "{\"RES\":\"NOTFOUND\"}";
        }
        if (u.verCode <= Integer.parseInt(verCode == null ? "0" : verCode)) {
            return "{\"RES\":\"LATESTVERSION\"}";
        }
        return "{\"RES\":\"SUCCESS\",\"ChannelKey\":\"ALL\",\"VerCode\":\"" + u.verCode + "\",\"VerName\":\"" + u.verCode
                + ".0\",\"DownloadURL\":" + quote(url("/update/" + appKey + ".json")) + ",\"Size\":\"" + apkSize(u.apk)
                + "\",\"UpdateDesc\":\"version " + u.verCode + "\",\"FileName\":" + quote(u.apk)
                + ",\"CustKey\":\"\",\"ForceUpdate\":\"0\"}";
    }

    private String updateJson(String appKey, Update u) {
        return "{\"version\":" + u.verCode + ",\"name\":" + quote(appKey) + ",\"appName\":" + quote(appKey)
                + ",\"appSize\":\"" + apkSize(u.apk) + "\",\"displayVersion\":\"" + u.verCode + ".0\",\"summary\":\"update\""
                + ",\"device\":\"ALL\",\"pruduct\":\"TV\",\"screenshot\":\"\",\"url\":" + quote(url("/apks/" + u.apk))
                + ",\"needDialog\":" + u.needDialog + "}";
    }

    private long apkSize(String apk) {
        return new File(apkDir, apk).length();
    }

    private String appList(int start, int count) {
        StringBuilder list = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String[]> e : STORE.entrySet()) {
            i++;
            if (i < start || i >= start + count) {
                continue;
            }
            String[] a = e.getValue();
            list.append(list.length() == 0 ? "" : ",").append("{\"averageStar\":\"4\",\"developerId\":\"1\",\"developerName\":\"Example\"")
                    .append(",\"discount\":\"0\",\"fState\":\"0\",\"hState\":\"0\",\"iconAddr\":").append(quote(url("/icons/" + e.getKey())))
                    .append(",\"ispay\":\"").append("0".equals(a[2]) ? 0 : 1).append("\",\"lState\":\"0\",\"name\":").append(quote(a[0]))
                    .append(",\"packageName\":").append(quote(e.getKey())).append(",\"price\":").append(quote(a[2]))
                    .append(",\"publishDate\":\"2015-04-01\",\"size\":\"").append(apkSize(a[3])).append("\",\"version\":\"").append(a[1])
                    .append(".0\",\"versioncode\":\"").append(a[1]).append("\",\"vState\":\"0\",\"apptype\":\"game\"}");
        }
        boolean last = start + count > STORE.size();
        return "{\"datatype\":\"applist\",\"endpage\":" + (last ? 0 : 1) + ",\"allcount\":" + STORE.size() + ",\"datalist\":[" + list + "]}";
    }

    private String downAddress(String pkg) {
        String[] a = pkg == null ? null : STORE.get(pkg);
        if (a == null) {
            return "{\"error\":\"no such app\"}";
        }
        if (!"0".equals(a[2])) {
            return "{\"body\":" + quote("unpaid: " + pkg + " costs " + a[2]) + "}";
        }
        return "{\"downurl\":" + quote(url("/apks/" + a[3])) + ",\"app_name\":" + quote(a[0]) + ",\"app_size\":\"" + apkSize(a[3])
                + "\",\"app_versionname\":\"" + a[1] + ".0\",\"price\":\"0\",\"developerName\":\"Example\"}";
    }

    private String pageContents() {
        StringBuilder ads = new StringBuilder();
        for (Map.Entry<String, String[]> e : STORE.entrySet()) {
            ads.append(ads.length() == 0 ? "" : ",").append(content(e.getKey(), e.getValue()[0]));
        }
        return "{\"appTypeId\":-1,\"appTypeCode\":\"root\",\"menus\":["
                + menu("featured", "Featured", 1, "[{\"element\":{\"name\":\"ads\",\"code\":\"ad_featured\",\"layout\":4,\"elementType\":1},\"Contents\":[" + ads + "]}]")
                + "," + menu("games", "Games", 0, "[{\"element\":{\"name\":\"games\",\"code\":\"games_list\",\"layout\":1,\"elementType\":2},\"Contents\":["
                + content("com.example.tvgame", "TV Game") + "]}]") + "]}";
    }

    private static String menu(String code, String name, int isDefault, String elements) {
        return "{\"menu\":{\"name\":" + quote(name) + ",\"code\":" + quote(code) + ",\"iconPath\":null,\"defaultMenu\":" + isDefault
                + ",\"orderNum\":10},\"elements\":" + elements + "}";
    }

    private String content(String pkg, String name) {
        return "{\"name\":" + quote(name) + ",\"id\":" + Math.abs(pkg.hashCode() % 10000) + ",\"attribute\":\"3\",\"layout\":0,\"itemType\":1"
                + ",\"attributeType\":2,\"code\":" + quote(pkg) + ",\"remark\":" + quote(name) + ",\"iconPath\":" + quote(url("/icons/" + pkg))
                + ",\"targetUrl\":" + quote(url("/apps/" + pkg)) + ",\"enName\":" + quote(pkg) + ",\"hBannerPath\":null,\"vBannerPath\":null"
                + ",\"amsPageElementId\":0}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
