/*
 * Stand-in for the app's web API hosts, its Circle blog and the geo-IP service, none of which can
 * be reached here: one small HTTP server on the JDK's com.sun.net.httpserver that routes by the
 * Host header and computes every answer from the data files in stubs/server/data and the request.
 * The app reaches it through the api.redirect system property (see network.ServiceGenerator).
 */
package com.cydalia.youthopportunities.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final String BLOG_HOST = "blog.example";
    public static final String GEO_IP_HOST = "ip-api.example";
    private static final Pattern API_PATH = Pattern.compile("^/(?:([A-Za-z]{2})/)?wp-json/(.+)$");

    private final HttpServer server;
    private final List<JSONObject> posts;
    private final List<JSONObject> circle;
    private final List<JSONObject> ranges;

    /**
     * Starts a server on a free loopback port and points the app's HTTP client at it.
     */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer("stubs/server/data/");
        System.setProperty("api.redirect", "http://127.0.0.1:" + stub.server.getAddress().getPort());
        return stub;
    }

    private StubServer(String dataFolder) throws IOException {
        posts = read(dataFolder + "posts.json");
        circle = read(dataFolder + "circle.json");
        ranges = read(dataFolder + "geoip.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static List<JSONObject> read(String file) throws IOException {
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
            return list;
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body;
        int status = 200;
        try {
            if (host.equals(GEO_IP_HOST)) {
                body = country(exchange.getRemoteAddress().getAddress());
            } else if (host.equals(BLOG_HOST)) {
                body = circlePage(query);
            } else {
                body = api(exchange.getRequestURI().getPath(), query);
            }
        } catch (JSONException e) {
            body = null;
        } catch (IllegalArgumentException e) {
            status = 400;
            body = null;
        }
        if (body == null) {
            body = "{\"code\":\"" + (status == 400 ? "rest_invalid_param" : "rest_no_route") + "\"}";
            status = status == 400 ? 400 : 404;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Only the content type is set here. The X-WP-Total and X-WP-TotalPages headers that
        // WordPress sends with collections are never added.
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private String country(InetAddress client) throws JSONException {
        long address = toNumber(client.getHostAddress());
        for (JSONObject range : ranges) {
            if (address >= toNumber(range.getString("from")) && address <= toNumber(range.getString("to"))) {
                return new JSONObject().put("countryCode", range.getString("countryCode")).toString();
            }
        }
        return new JSONObject().put("status", "fail").toString();
    }

    private static long toNumber(String ipv4) {
        long value = 0;
        for (String part : ipv4.split("\\.")) {
            value = value * 256 + Long.parseLong(part);
        }
        return value;
    }

    private String api(String path, Map<String, String> query) throws JSONException {
        Matcher matcher = API_PATH.matcher(path);
        if (!matcher.matches()) {
            return null;
        }
        String country = matcher.group(1) == null ? "" : matcher.group(1).toUpperCase(Locale.US);
        String route = matcher.group(2);
        Predicate<JSONObject> inFeed = post -> post.optString("country").equals(country);
        Comparator<JSONObject> latest = Comparator.comparing((JSONObject post) -> post.optString("date")).reversed();
        if (route.equals("yo/v1/latest")) {
            return listPage(inFeed, latest, query);
        } else if (route.equals("yo/v1/trending")) {
            return listPage(inFeed, Comparator.comparingInt((JSONObject post) -> post.optInt("shares")).reversed(), query);
        } else if (route.equals("yo/v1/deadline")) {
            long now = System.currentTimeMillis() / 1000;
            return listPage(inFeed.and(post -> !post.isNull("deadline") && post.optLong("deadline") > now),
                    Comparator.comparingLong((JSONObject post) -> post.optLong("deadline")), query);
        } else if (route.startsWith("yo/v1/category/")) {
            int category = Integer.parseInt(route.substring("yo/v1/category/".length()));
            return listPage(inFeed.and(post -> post.optJSONObject("category").optInt("id") == category), latest, query);
        } else if (route.startsWith("wp/v2/posts/")) {
            String id = route.substring("wp/v2/posts/".length());
            for (JSONObject post : posts) {
                if (post.optString("id").equals(id)) {
                    return details(post).toString();
                }
            }
            // An unknown post id falls through to handle's 404 with code rest_no_route. WordPress
            // itself answers an unknown post id with 404 and code rest_post_invalid_id.
            return null;
        } else if (route.equals("wp/v2/posts") && query.containsKey("search")) {
            JSONArray found = new JSONArray();
            for (JSONObject post : posts) {
                if (inFeed.test(post) && matches(post.optString("title"), query.get("search"))) {
                    found.put(details(post));
                }
            }
            return found.toString();
        }
        return null;
    }

    /**
     * A title matches when it holds every word of the search, ignoring case.
     */
    private static boolean matches(String title, String search) {
        // Only the title is searched here, whereas WordPress search also matches a post's excerpt
        // and content.
        String lower = title.toLowerCase(Locale.US);
        for (String word : search.toLowerCase(Locale.US).trim().split("\\s+")) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private List<JSONObject> page(List<JSONObject> all, Map<String, String> query) {
        // No upper bound is placed on per_page, whereas WordPress rejects values above 100 with a
        // 400.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        if (page < 1 || perPage < 1) {
            throw new IllegalArgumentException("page and per_page start at 1");
        }
        int from = (page - 1) * perPage;
        // A page past the end gives an empty list here, whereas WordPress answers it on its posts
        // routes with a 400 and code rest_post_invalid_page_number.
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + perPage));
    }

    private String listPage(Predicate<JSONObject> filter, Comparator<JSONObject> order, Map<String, String> query)
            throws JSONException {
        List<JSONObject> selected = new ArrayList<>();
        for (JSONObject post : posts) {
            if (filter.test(post)) {
                selected.add(post);
            }
        }
        selected.sort(order);
        JSONArray array = new JSONArray();
        for (JSONObject post : page(selected, query)) {
            array.put(new JSONObject()
                    .put("id", post.get("id"))
                    .put("title", post.get("title"))
                    .put("deadline", post.get("deadline"))
                    .put("region", post.get("region"))
                    .put("category", post.get("category"))
                    .put("thumbnail", thumbs(post)));
        }
        return array.toString();
    }

    private static JSONObject thumbs(JSONObject post) throws JSONException {
        String image = post.getString("image");
        return new JSONObject().put("thumbnail-square", image + "?size=square")
                .put("medium", image + "?size=medium").put("full", image);
    }

    private static final String[] DETAIL_FIELDS = {"deadline", "benefits", "application-process", "further_queries",
            "eligibilities", "eligible_regions", "apply-link", "official-link", "start_date", "end_date",
            "funding-type", "category", "region", "location"};

    private static JSONObject details(JSONObject post) throws JSONException {
        JSONObject details = new JSONObject()
                .put("id", post.get("id"))
                .put("link", "https://www.opportunities.example/post/" + post.get("id"))
                .put("title", new JSONObject().put("rendered", post.get("title")))
                .put("content", new JSONObject().put("rendered", post.get("content")))
                .put("has-deadline", post.isNull("deadline") ? JSONObject.NULL : Boolean.TRUE)
                .put("thumb", thumbs(post))
                .put("mashsb_shares", post.get("shares"));
        for (String field : DETAIL_FIELDS) {
            details.put(field, post.get(field));
        }
        return details;
    }

    private String circlePage(Map<String, String> query) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject item : page(circle, query)) {
            JSONObject author = new JSONObject().put("name", item.get("author"))
                    .put("avatar_urls", new JSONObject().put("48", "https://img.example/avatar/" + item.get("id")));
            JSONArray media = new JSONArray();
            if (!item.isNull("image")) {
                media.put(new JSONObject().put("link", item.get("image")).put("source_url", item.get("image")));
            }
            JSONObject embedded = new JSONObject().put("author", new JSONArray().put(author))
                    .put("wp:featuredmedia", media)
                    .put("wp:term", new JSONArray().put(new JSONArray().put(new JSONObject().put("name", item.get("term")))));
            array.put(new JSONObject()
                    .put("id", item.get("id"))
                    .put("date", item.get("date"))
                    .put("title", new JSONObject().put("rendered", item.get("title")))
                    .put("content", new JSONObject().put("rendered", item.get("content")))
                    .put("excerpt", new JSONObject().put("rendered", item.get("excerpt")))
                    .put("_embedded", embedded));
        }
        return array.toString();
    }
}
