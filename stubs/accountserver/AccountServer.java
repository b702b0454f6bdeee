/*
 * Serves JSON over the JDK HttpServer, routing every /api/ path through one handler. Register and
 * login need no token, and each issues a fresh UUID token that maps to the account in memory.
 * Every other path needs an "Authorization: Bearer" header naming a live token and gets a 401
 * otherwise. Logout drops only the token it was called with. Emails are lowercased at register,
 * login and subscribe, so matching ignores case. Device and contact data is collected in public
 * lists that tests can read. All state is lost when the process ends.
 */
package accountserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor's account server (Constants.BASE_URL), which can't be had here. It keeps
 * accounts in memory and answers the app's calls: register, login, logout, me, device
 * registration and contact. It answers unpaid: login is refused with the subscription answer (403
 * no_active_subscription) until a test's own call to subscribe gives the account a subscription;
 * no account has a trial. Listens on 127.0.0.1; the app is pointed at it with the system property
 * elvitia.base_url.
 */
public final class AccountServer {
    private static final Gson GSON = new Gson();

    private static final class Account {
        final String name;
        final String email;
        final String password;
        volatile JsonObject subscription;

        Account(String name, String email, String password) {
            this.name = name;
            this.email = email;
            this.password = password;
        }
    }

    private final Map<String, Account> accountsByEmail = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    /** Device names and contact messages received, by account email, in arrival order. */
    public final Map<String, List<String>> devices = new ConcurrentHashMap<>();
    public final Map<String, List<String>> messages = new ConcurrentHashMap<>();
    private final HttpServer server;

    private AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one). */
    public static AccountServer start(int port) throws IOException {
        return new AccountServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** For tests only: gives the account an active subscription, which login, me and logout then carry. */
    public void subscribe(String email, String plan, String status, String expiryDate) {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("plan", plan);
        subscription.addProperty("status", status);
        subscription.addProperty("expiry_date", expiryDate);
        accountsByEmail.get(email.toLowerCase()).subscription = subscription;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject body = "POST".equals(exchange.getRequestMethod())
                ? GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class)
                : null;
        if (body == null) body = new JsonObject();
        switch (path) {
            case "/api/register":
                register(exchange, body);
                return;
            case "/api/login":
                login(exchange, body);
                return;
            default:
                break;
        }
        Account account = accountsByToken.get(bearerToken(exchange));
        if (account == null) {
            send(exchange, 401, error("Unauthenticated."));
            return;
        }
        switch (path) {
            case "/api/me":
                send(exchange, 200, profile(account, null));
                break;
            case "/api/logout":
                accountsByToken.remove(bearerToken(exchange));
                send(exchange, 200, profile(account, null));
                break;
            case "/api/devices":
                devices.computeIfAbsent(account.email, k -> new CopyOnWriteArrayList<>())
                        .add(text(body, "device_name"));
                send(exchange, 200, new JsonObject());
                break;
            case "/api/contact":
                if (text(body, "subject").isBlank() || text(body, "message").isBlank()) {
                    send(exchange, 422, error("Subject and message are required."));
                    return;
                }
                messages.computeIfAbsent(account.email, k -> new CopyOnWriteArrayList<>())
                        .add(text(body, "subject") + ": " + text(body, "message"));
                JsonObject answer = new JsonObject();
                answer.addProperty("message", "Thank you, " + account.name + ". We received your message.");
                send(exchange, 200, answer);
                break;
            default:
                send(exchange, 404, error("Not found."));
        }
    }

    private void register(HttpExchange exchange, JsonObject body) throws IOException {
        String name = text(body, "name");
        String email = text(body, "email").toLowerCase();
        String password = text(body, "password");
        if (name.isBlank() || email.isBlank() || password.length() < 6) {
            send(exchange, 422, error("Name, email and a password of 6 or more characters are required."));
            return;
        }
        Account account = new Account(name, email, password);
        if (accountsByEmail.putIfAbsent(email, account) != null) {
            send(exchange, 422, error("The email has already been taken."));
            return;
        }
        send(exchange, 201, profile(account, newToken(account)));
    }

    private void login(HttpExchange exchange, JsonObject body) throws IOException {
        Account account = accountsByEmail.get(text(body, "email").toLowerCase());
        if (account == null || !account.password.equals(text(body, "password"))) {
            send(exchange, 401, error("Invalid email or password."));
            return;
        }
        if (account.subscription == null) {
            JsonObject refused = error("Your account has no active subscription.");
            refused.addProperty("code", "no_active_subscription");
            refused.addProperty("subscription_url", baseUrl() + "subscribe");
            send(exchange, 403, refused);
            return;
        }
        send(exchange, 200, profile(account, newToken(account)));
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        accountsByToken.put(token, account);
        return token;
    }

    private static JsonObject profile(Account account, String token) {
        JsonObject user = new JsonObject();
        user.addProperty("name", account.name);
        user.addProperty("email", account.email);
        user.add("subscription", account.subscription);
        user.addProperty("trial_started", false);
        JsonObject answer = new JsonObject();
        if (token != null) answer.addProperty("token", token);
        answer.add("user", user);
        return answer;
    }

    private static String bearerToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("Account stand-in listening on " + server.baseUrl());
    }
}
