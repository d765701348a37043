// Stand-in for the game centre's API server (certification and version upgrade), which the app
// reaches at the base URL the shell's provider gives as api_env. It listens on 127.0.0.1 on a free
// port and answers from what it is sent:
//   POST certification/check  {"game_id"}        -> {"status": none|adult|minor, "va_hint"}
//   POST certification        {"id_card":{id,name}} -> {"code":200}, or 403 {"code":403015} for an
//                                                    invalid ID number, 403016 when the card may
//                                                    not be changed any more
//   GET  certification                            -> the device's ID card, or 404 {"code":404001}
//   POST va/upgrade           {"game_id","version_name"} -> {"code","data","desc","detail"}
// The ID card is kept per device (the Device header); adult or minor comes from the birth date in
// the ID number. A first card may be changed once (revise). va_hint is "launch" unless a run sets
// another hint for the game.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CertApiServer {

    private static final class Card {
        String id;
        String name;
        boolean revise;
    }

    private final Map<String, Card> cards = new HashMap<>();
    private final Map<String, String> hints = new HashMap<>();
    private final Map<String, String> latestVersions = new HashMap<>();
    private ServerSocket socket;

    public synchronized CertApiServer start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> serve(client), "cert-api-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "cert-api-server");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** Forgets every card, hint and version, as a fresh server would. */
    public synchronized void reset() {
        cards.clear();
        hints.clear();
        latestVersions.clear();
    }

    /** The hint the check gives for this game ("" for none). */
    public synchronized void setHint(String gameId, String hint) {
        hints.put(gameId, hint);
    }

    /** The newest version of a game, for the upgrade answer. */
    public synchronized void setLatestVersion(String gameId, String versionName) {
        latestVersions.put(gameId, versionName);
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String[] parts = requestLine.split(" ");
            String path = parts[1];
            int q = path.indexOf('?');
            if (q >= 0) {
                path = path.substring(0, q);
            }
            Object[] answer;
            try {
                answer = handle(parts[0], path, headers.get("device"), new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                answer = new Object[]{400, "{\"code\":400,\"desc\":\"bad request\"}"};
            }
            byte[] out = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + answer[0] + " " + ((int) answer[0] == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: application/json; charset=utf-8\r\n"
                    + "Content-Length: " + out.length + "\r\n"
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private synchronized Object[] handle(String method, String path, String device, String body) throws JSONException {
        String key = device == null ? "" : device;
        if ("POST".equals(method) && path.equals("/certification/check")) {
            String gameId = new JSONObject(body).optString("game_id");
            Card card = cards.get(key);
            String status = card == null ? "none" : (isMinor(card.id) ? "minor" : "adult");
            String hint = hints.containsKey(gameId) ? hints.get(gameId) : "launch";
            return new Object[]{200, new JSONObject().put("status", status).put("va_hint", hint).toString()};
        }
        if ("POST".equals(method) && path.equals("/certification")) {
            JSONObject idCard = new JSONObject(body).getJSONObject("id_card");
            String id = idCard.optString("id");
            String name = idCard.optString("name");
            if (!isValidId(id)) {
                return error(403, 403015, "身份信息无效");
            }
            Card old = cards.get(key);
            if (name.trim().length() < 2 || (old != null && !old.revise)) {
                return error(403, 403016, "实名信息校验失败");
            }
            Card card = new Card();
            card.id = id.toUpperCase(Locale.ROOT);
            card.name = name;
            card.revise = old == null;
            cards.put(key, card);
            return new Object[]{200, new JSONObject().put("code", 200).toString()};
        }
        if ("GET".equals(method) && path.equals("/certification")) {
            Card card = cards.get(key);
            if (card == null) {
                return error(404, 404001, "未实名");
            }
            return new Object[]{200, new JSONObject().put("id", card.id).put("name", card.name)
                    .put("revise", card.revise).put("minor", isMinor(card.id)).toString()};
        }
        if ("POST".equals(method) && path.equals("/va/upgrade")) {
            JSONObject req = new JSONObject(body);
            String gameId = req.optString("game_id");
            String version = req.optString("version_name");
            String latest = latestVersions.get(gameId);
            JSONObject res = new JSONObject();
            if (latest == null) {
                res.put("code", 404).put("desc", "unknown game").put("detail", gameId);
            } else if (compareVersions(version, latest) < 0) {
                res.put("code", 200).put("data", latest).put("desc", "upgrade").put("detail", version + " < " + latest);
            } else {
                res.put("code", 200).put("data", version).put("desc", "latest").put("detail", "");
            }
            return new Object[]{200, res.toString()};
        }
        return error(404, 404, "no such endpoint");
    }

    private static Object[] error(int status, int code, String desc) throws JSONException {
        return new Object[]{status, new JSONObject().put("code", code).put("desc", desc).toString()};
    }

    /** 17 digits, a check character (GB 11643) and a real birth date not in the future. */
    static boolean isValidId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        char check = "10X98765432".charAt(sum % 11);
        if (Character.toUpperCase(id.charAt(17)) != check) {
            return false;
        }
        Calendar birth = birthDate(id);
        return birth != null && !birth.after(Calendar.getInstance());
    }

    private static Calendar birthDate(String id) {
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setLenient(false);
        c.set(year, month - 1, day);
        try {
            c.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return null;
        }
        return year >= 1900 ? c : null;
    }

    /** Under 18 on today's date. */
    static boolean isMinor(String id) {
        Calendar adult = birthDate(id);
        adult.add(Calendar.YEAR, 18);
        return adult.after(Calendar.getInstance());
    }

    private static int compareVersions(String left, String right) {
        String[] leftParts = left.split("\\.");
        String[] rightParts = right.split("\\.");
        for (int i = 0; i < Math.max(leftParts.length, rightParts.length); i++) {
            int leftPart = i < leftParts.length ? parse(leftParts[i]) : 0;
            int rightPart = i < rightParts.length ? parse(rightParts[i]) : 0;
            if (leftPart != rightPart) {
                return Integer.compare(leftPart, rightPart);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                buf.write(b);
            }
        }
        if (b == -1 && buf.size() == 0) {
            return null;
        }
        return buf.toString("UTF-8");
    }
}
