// Stand-in for the shop's member/push server (the endpoints of ServerConstants), which can't be had here.
// It does their work in memory: members join, log in (a session cookie named ck_mb_app), read their info, look up
// their id by e-mail and set push on or off; connects and push registrations are recorded.
// Answers: 200 {"returnCode":1,"returnMessage":"OK","responseData":{...},"entity":[...]},
// wrong input 400/401/404 {"returnCode":-1,"returnMessage":"..."}.
// Run by hand after `mvn compile`:  java -cp target/classes standin.shop.ShopServer [port]   (default 8080)
// and point the app at it with -Dapi.home=http://127.0.0.1:PORT
package standin.shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ShopServer {

    public static final String COOKIE_NAME = "ck_mb_app";
    public static final String CONNECT = "/pushStatic/Connection.php";
    public static final String PUSH_REGISTER = "/pushStatic/register.php";
    public static final String PUSH_LOGIN = "/register.php";

    private static final String[] MEMBER_FIELDS = {"mb_id", "mb_name", "mb_nick", "mb_email", "mb_hp", "mb_8", "mb_9", "mb_10"};

    private final HttpServer server;
    private final Map<String, Map<String, String>> members = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();

    private interface Endpoint {
        Answer serve(Map<String, String> params, Map<String, String> cookies);
    }

    /** A refused request: its status and message. */
    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Answer {
        final Map<String, Object> data = new LinkedHashMap<>();
        final List<Object> entity = new ArrayList<>();
        String setCookie;
    }

    public ShopServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/bbs/register_form_rest.php", this::join);
        route("/bbs/login_check_rest.php", this::login);
        route("/bbs/userInfo.php", (p, c) -> memberAnswer(loggedIn(p, c)));
        route("/bbs/password_lost2_rest.php", this::findPassword);
        route("/bbs/setting.php", this::setting);
        route(CONNECT, (p, c) -> record(CONNECT, p, "userID", "storeNumber"));
        route(PUSH_REGISTER, (p, c) -> record(PUSH_REGISTER, p, "userID", "token", "storeNumber"));
        route(PUSH_LOGIN, (p, c) -> record(PUSH_LOGIN, p, "userID", "token", "storeNumber", "type"));
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The parameters of each request that reached this recording endpoint, oldest first. */
    public List<Map<String, String>> records(String path) {
        return Collections.unmodifiableList(records.getOrDefault(path, Collections.emptyList()));
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop stand-in server at " + shop.url());
    }

    private Answer join(Map<String, String> p, Map<String, String> cookies) {
        String id = required(p, "mb_id");
        String password = required(p, "mb_password");
        if (!password.equals(p.get("mb_password_re"))) {
            throw new Refused(400, "passwords differ");
        }
        Map<String, String> member = new ConcurrentHashMap<>();
        for (String field : MEMBER_FIELDS) {
            member.put(field, p.getOrDefault(field, ""));
        }
        member.put("mb_8", "Y");
        member.put("mb_password", password);
        if (members.putIfAbsent(id, member) != null) {
            throw new Refused(400, "id taken: " + id);
        }
        return memberAnswer(member);
    }

    private Answer login(Map<String, String> p, Map<String, String> cookies) {
        Map<String, String> member = members.get(required(p, "mb_id"));
        if (member == null || !member.get("mb_password").equals(required(p, "mb_password"))) {
            throw new Refused(401, "wrong id or password");
        }
        if (p.containsKey("registrationKey")) {
            member.put("mb_10", p.get("registrationKey"));
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, member.get("mb_id"));
        Answer answer = memberAnswer(member);
        answer.setCookie = COOKIE_NAME + "=" + session + "; Path=/";
        return answer;
    }

    private Answer findPassword(Map<String, String> p, Map<String, String> cookies) {
        String email = required(p, "mb_email");
        for (Map<String, String> member : members.values()) {
            if (email.equalsIgnoreCase(member.get("mb_email"))) {
                Answer answer = new Answer();
                answer.data.put("mb_id", member.get("mb_id"));
                answer.data.put("mb_email", member.get("mb_email"));
                return answer;
            }
        }
        throw new Refused(404, "no member with e-mail " + email);
    }

    private Answer setting(Map<String, String> p, Map<String, String> cookies) {
        Map<String, String> member = loggedIn(p, cookies);
        member.put("mb_8", required(p, "mb_8"));
        return memberAnswer(member);
    }

    /** The member named by mb_id, when the session cookie is that member's. */
    private Map<String, String> loggedIn(Map<String, String> p, Map<String, String> cookies) {
        String id = required(p, "mb_id");
        String session = cookies.get(COOKIE_NAME);
        if (session == null || !id.equals(sessions.get(session))) {
            throw new Refused(401, "login required");
        }
        return members.get(id);
    }

    private Answer record(String path, Map<String, String> p, String... requiredNames) {
        for (String name : requiredNames) {
            required(p, name);
        }
        List<Map<String, String>> list = records.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>()));
        list.add(Collections.unmodifiableMap(new LinkedHashMap<>(p)));
        Answer answer = new Answer();
        answer.data.put("userID", p.get("userID"));
        answer.data.put("count", list.size());
        return answer;
    }

    private static Answer memberAnswer(Map<String, String> member) {
        Answer answer = new Answer();
        for (String field : MEMBER_FIELDS) {
            answer.data.put(field, member.get(field));
        }
        answer.entity.add(new LinkedHashMap<>(answer.data));
        return answer;
    }

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refused(400, "missing " + name);
        }
        return value;
    }

    private void route(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            int status = 200;
            Map<String, Object> body = new LinkedHashMap<>();
            try {
                Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
                params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                Answer answer = endpoint.serve(params, cookies(exchange));
                if (answer.setCookie != null) {
                    exchange.getResponseHeaders().add("Set-Cookie", answer.setCookie);
                }
                body.put("returnCode", 1);
                body.put("returnMessage", "OK");
                body.put("responseData", answer.data);
                body.put("entity", answer.entity);
            } catch (Refused refused) {
                status = refused.status;
                body.put("returnCode", -1);
                body.put("returnMessage", refused.getMessage());
            }
            send(exchange, status, json(body));
        });
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Map<String, String> cookies(HttpExchange exchange) {
        Map<String, String> cookies = new LinkedHashMap<>();
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String pair : header.split("[;,]")) {
                int eq = pair.indexOf('=');
                String name = eq > 0 ? pair.substring(0, eq).trim() : "";
                if (!name.isEmpty() && !name.startsWith("$")) {
                    cookies.put(name, pair.substring(eq + 1).trim().replace("\"", ""));
                }
            }
        }
        return cookies;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : value.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
