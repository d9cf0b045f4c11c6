/*
 * Stand-in for the Selravan platform (login page, mobile API, osapi), a sign-in service that can't
 * be had here: the JDK's HTTP server on 127.0.0.1, keeping its users and messages in memory.
 * Point the SDK at it with the system property SelravanUtil.PLATFORM_URL_PROPERTY = getUrl().
 */
package com.selravan.platform;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selravan.game.sdk.util.EncryptorUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlatformStandIn {

    private static final Pattern OSAPI_MESSAGES = Pattern.compile("/osapi/messages/([^/]+)/([^/]+)");

    private final Gson mGson = new Gson();
    private final String mConsumerKey;
    private final String mConsumerSecret;
    private final HttpServer mServer;
    private final List<Map<String, String>> mUsers = new CopyOnWriteArrayList<>();
    private final List<JsonObject> mMessages = new CopyOnWriteArrayList<>();
    private volatile long mNewestVersionCode;

    public PlatformStandIn(String consumerKey, String consumerSecret) throws IOException {
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/login/", exchange -> answer(exchange, 200, login()));
        mServer.createContext("/mobileapi/", exchange -> answer(exchange, 200, mobileApi(exchange)));
        mServer.createContext("/osapi/", this::osapi);
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The newest version code that the config command names (0 until set). */
    public void setNewestVersionCode(long versionCode) {
        mNewestVersionCode = versionCode;
    }

    /** The messages kept so far, each with its id, sender and collection. */
    public List<JsonObject> getMessages() {
        return mMessages;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** A new user, as the login page hands it back: the Login result, encrypted with the secret's first 16 chars. */
    private String login() {
        final Map<String, String> user = new LinkedHashMap<>();
        user.put("session_id", newId());
        user.put("autologin_token", newId());
        user.put("oauth_token", newId());
        user.put("oauth_token_secret", newId());
        user.put("user_id", Integer.toString(10000 + mUsers.size()));
        mUsers.add(user);
        return EncryptorUtil.encrypt(mGson.toJson(ok(user)), mConsumerSecret.substring(0, 16));
    }

    private String mobileApi(HttpExchange exchange) throws IOException {
        if (!mConsumerKey.equals(oauthParameter(exchange, "oauth_consumer_key"))) {
            return ng(401, "unknown consumer");
        }
        final JsonObject request = mGson.fromJson(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        final JsonObject params = request.getAsJsonObject("params");
        switch (request.get("command").getAsString()) {
            case "Login":
                final Map<String, String> user = findUser("autologin_token",
                        params.has("autologin_token") ? params.get("autologin_token").getAsString() : null);
                return user == null ? ng(1002, "invalid autologin token") : mGson.toJson(ok(user));
            case "ConfigGet":
                final Map<String, Object> config = new LinkedHashMap<>();
                config.put("maintenance", false);
                config.put("maintenance_config", new LinkedHashMap<>());
                final Map<String, Object> version = new LinkedHashMap<>();
                version.put("version_code", mNewestVersionCode);
                version.put("update_url", "https://www.selravan-r18.com/games/update/");
                config.put("version_config", version);
                return mGson.toJson(ok(config));
            case "UserSt":
                final Map<String, String> st = new LinkedHashMap<>();
                st.put("st", newId());
                return mGson.toJson(ok(st));
            default:
                return ng(404, "unknown command");
        }
    }

    private void osapi(HttpExchange exchange) throws IOException {
        final Map<String, String> user = findUser("oauth_token", oauthParameter(exchange, "oauth_token"));
        final Matcher path = OSAPI_MESSAGES.matcher(exchange.getRequestURI().getPath());
        if (user == null || !mConsumerKey.equals(oauthParameter(exchange, "oauth_consumer_key"))) {
            answer(exchange, 401, "{\"error\":\"unauthorized\"}");
        } else if (!path.matches() || !"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 404, "{\"error\":\"not found\"}");
        } else {
            final JsonObject message = mGson.fromJson(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            message.addProperty("id", newId());
            message.addProperty("sender", "@me".equals(path.group(1)) ? user.get("user_id") : path.group(1));
            message.addProperty("collection", path.group(2));
            mMessages.add(message);
            answer(exchange, 200, mGson.toJson(message));
        }
    }

    private Map<String, String> findUser(String key, String value) {
        for (Map<String, String> user : mUsers) {
            if (user.get(key).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static String oauthParameter(HttpExchange exchange, String name) {
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final Matcher matcher = Pattern.compile(name + "=\"([^\"]*)\"").matcher(authorization == null ? "" : authorization);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static Map<String, Object> ok(Object result) {
        final Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "ok");
        answer.put("result", result);
        return answer;
    }

    private String ng(int errorNo, String errorMessage) {
        final Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "ng");
        answer.put("error_no", errorNo);
        answer.put("error_message", errorMessage);
        return mGson.toJson(answer);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
