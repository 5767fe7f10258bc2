// Stands in for the app's content server: the api.php API and the media files it serves.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ContentServer {

    private static final File DIR = new File("stubs/server");
    private static final String[] KINDS = {"wallpaper", "ringtone", "video"};
    private static final String[] USER_FIELDS = {"name", "email", "password", "phone", "city", "address"};

    private final HttpServer http;
    private final String base;
    public final JSONObject seed;
    private final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, List<JSONObject>> posts = new HashMap<>();
    private final Map<String, List<JSONObject>> categories = new HashMap<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final Set<String> favourites = new HashSet<>();

    private ContentServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seed = new JSONObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), UTF_8));
        for (File f : new File(DIR, "files").listFiles()) {
            files.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        for (String kind : KINDS) {
            posts.put(kind, objects(seed.getJSONArray(kind)));
            categories.put(kind, objects(seed.getJSONObject("categories").getJSONArray(kind)));
        }
        users.addAll(objects(seed.getJSONArray("users")));
        for (int i = 0; i < seed.getJSONArray("favourites").length(); i++) {
            favourites.add(seed.getJSONArray("favourites").getString(i));
        }
        http.createContext("/api.php", this::api);
        http.createContext("/files/", this::file);
        http.createContext("/images/", this::file);
        http.start();
    }

    public static ContentServer start() {
        try {
            return new ContentServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String apiUrl() {
        return base + "api.php";
    }

    public void stop() {
        http.stop(0);
    }

    private List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (o.optString(key).startsWith("files/")) {
                    o.put(key, base + o.getString(key));
                }
            }
            list.add(o);
        }
        return list;
    }

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.indexOf('/', 1) + 1);
        String type = URLConnection.guessContentTypeFromName(name);
        if (files.containsKey(name)) {
            send(ex, 200, type == null ? "application/octet-stream" : type, files.get(name));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
        }
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
            Pattern head = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int end = part.indexOf("\r\n\r\n");
                Matcher m = head.matcher(end < 0 ? "" : part.substring(0, end));
                if (m.find()) {
                    byte[] value = part.substring(end + 4, part.length() - 2).getBytes(ISO_8859_1);
                    form.put(m.group(1), m.group(2) == null ? new String(value, UTF_8) : store(m.group(2), value));
                }
            }
            send(ex, 200, "application/json", new JSONObject().put("FUNDRIVE_APP", answer(form)).toString().getBytes(UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private String store(String name, byte[] data) {
        String key = files.size() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, data);
        return base + "files/" + key;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    private Object answer(Map<String, String> form) throws Exception {
        String action = form.get("action"), userId = form.get("user_id"), id = form.get("post_id");
        String kind = action.contains("wall") ? "wallpaper" : action.contains("ringtone") ? "ringtone"
                : action.contains("video") ? "video" : action.equals("get_rating") ? form.get("tags") : form.get("type");
        JSONObject user = find(users, "user_id", userId);
        switch (action.replaceAll("wallpaper|wall|ringtone|video", "#")) {
            case "get_app_details":
            case "get_about":
                if (!seed.getString("package_name").equals(form.get("extra1"))) {
                    return status("-1", "This app is not registered with the server");
                }
                JSONObject info = new JSONObject(seed.getJSONObject(action.equals("get_about") ? "about" : "app").toString());
                return new JSONArray().put(info.put("success", "1").put("msg", ""));
            case "get_home":
                JSONObject home = new JSONObject();
                for (String k : KINDS) {
                    home.put(k + "s", list(k, userId, p -> true, "id"));
                }
                return home;
            case "get_#_latest":
                return list(kind, userId, p -> true, "id");
            case "get_#_popular":
                return list(kind, userId, p -> true, "total_views");
            case "get_#_by_cat_id":
            case "get_#_cat_id":
                return list(kind, userId, p -> p.optString("cid").equals(form.get("cat_id")), "id");
            case "get_search_#":
                String text = URLDecoder.decode(form.get("search_text"), "UTF-8").toLowerCase(Locale.ROOT);
                return list(kind, userId, p -> (p.optString(kind + "_title") + " " + p.optString("tags") + " "
                        + category(kind, p).optString("category_name")).toLowerCase(Locale.ROOT).contains(text), "id");
            case "get_users_post":
                return list(kind, userId, p -> p.optString("user_id").equals(userId), "id");
            case "users_favourite_post":
                return list(kind, userId, p -> favourites.contains(kind + "/" + p.optString("id") + "/" + userId), "id");
            case "get_single_#":
            case "get_download_#":
            case "get_#_download_id":
                String counter = action.contains("download") ? "total_download" : "total_views";
                for (JSONObject p : posts.get(kind)) {
                    if (p.optString("id").equals(id)) {
                        p.put(counter, p.optInt(counter) + 1);
                    }
                }
                return list(kind, userId, p -> p.optString("id").equals(id), "id");
            case "#_cat_list":
                return new JSONArray(categories.get(kind));
            case "get_rating":
                JSONObject rated = find(posts.get(kind), "id", id);
                rated.getJSONObject("ratings").put(form.get("device_id"), Double.parseDouble(form.get("rate")));
                return new JSONArray().put(entry("1", "Thanks for rating").put("rate_avg", rating(rated)));
            case "favourite_post":
                if (user == null) {
                    return status("-2", "User not found");
                }
                String key = kind + "/" + id + "/" + userId;
                boolean added = favourites.add(key);
                if (!added) {
                    favourites.remove(key);
                }
                return added ? status("1", "Added to favourites") : status("0", "Removed from favourites");
            case "user_register":
                if (find(users, "email", form.get("email")) != null) {
                    return status("0", "Email address already used");
                }
                JSONObject created = save(new JSONObject().put("user_id", String.valueOf(nextId(users, "user_id"))), form);
                users.add(created);
                return new JSONArray().put(entry("1", "Registered successfully").put("user_id", created.get("user_id"))
                        .put("name", created.get("name")).put("email", created.get("email")).put("auth_id", ""));
            case "user_login":
                JSONObject login = find(users, "email", form.get("email"));
                if (login == null || !login.optString("password").equals(form.get("password"))) {
                    return status("0", "Wrong email or password");
                }
                return new JSONArray().put(entry("1", "").put("user_id", login.get("user_id")).put("name", login.get("name")));
            case "user_profile":
                if (user == null) {
                    return status("-2", "User not found");
                }
                JSONObject profile = new JSONObject(user.toString());
                profile.remove("password");
                return new JSONArray().put(profile.put("success", "1").put("msg", ""));
            case "user_profile_update":
                JSONObject owner = find(users, "email", form.get("email"));
                if (user == null) {
                    return status("-2", "User not found");
                } else if (owner != null && owner != user) {
                    return status("0", "Email address already used");
                }
                save(user, form);
                return status("1", "Profile updated");
            case "upload_#":
                if (user == null) {
                    return status("-2", "User not found");
                }
                JSONObject post = new JSONObject().put("id", String.valueOf(nextId(posts.get(kind), "id")))
                        .put("user_id", userId).put("total_views", 0).put("total_download", 0).put("tags", "").put("ratings", new JSONObject());
                if (!kind.equals("wallpaper")) {
                    post.put(kind + "_duration", "");
                }
                posts.get(kind).add(edit(kind, post, form));
                return status("1", "Uploaded successfully");
            case "edit_uploaded_#":
                edit(kind, find(posts.get(kind), "id", id), form);
                return status("1", "Updated successfully");
            default:
                return status("0", "Unknown action");
        }
    }

    private JSONArray list(String kind, String userId, Predicate<JSONObject> filter, String order) throws JSONException {
        List<JSONObject> found = new ArrayList<>(posts.get(kind));
        found.removeIf(filter.negate());
        found.sort(Comparator.comparingInt(p -> -p.optInt(order)));
        JSONArray items = new JSONArray();
        for (JSONObject p : found) {
            JSONObject item = new JSONObject(p.toString());
            item.remove("ratings");
            items.put(item.put("user_name", find(users, "user_id", p.optString("user_id")).get("name"))
                    .put("category_name", category(kind, p).optString("category_name")).put("rate_avg", rating(p))
                    .put("is_favourite", favourites.contains(kind + "/" + p.get("id") + "/" + userId))
                    .put("post_status", p.get("user_id").equals(userId)));
        }
        return items;
    }

    private JSONObject category(String kind, JSONObject post) {
        JSONObject cat = find(categories.get(kind), "cid", post.optString("cid"));
        return cat == null ? new JSONObject() : cat;
    }

    private static String rating(JSONObject post) throws JSONException {
        JSONObject ratings = post.getJSONObject("ratings");
        double sum = 0;
        for (Iterator<String> keys = ratings.keys(); keys.hasNext(); ) {
            sum += ratings.getDouble(keys.next());
        }
        return ratings.length() == 0 ? "" : String.format(Locale.US, "%.1f", sum / ratings.length());
    }

    private static JSONObject save(JSONObject user, Map<String, String> form) throws JSONException {
        for (String field : USER_FIELDS) {
            if (!field.equals("password") || !form.get(field).isEmpty()) {
                user.put(field, form.get(field));
            }
        }
        return user;
    }

    private static JSONObject edit(String kind, JSONObject post, Map<String, String> form) throws JSONException {
        put(post, "cid", form.get("cat_id"));
        put(post, "tags", form.get("tags"));
        put(post, kind + "_title", form.get("title"));
        put(post, kind + "_type", form.get("type"));
        put(post, kind + "_url", form.get("address"));
        put(post, kind + "_url", form.get("media"));
        put(post, kind + "_thumbnail_b", form.get("image"));
        put(post, kind + "_thumbnail_s", form.get("image"));
        if (kind.equals("video")) {
            post.put("video_id", post.getString("video_url").replaceAll(".*(?:v=|/)([^&?/]+).*", "$1"));
        }
        return post;
    }

    private static void put(JSONObject o, String key, String value) throws JSONException {
        if (value != null && !value.isEmpty()) {
            o.put(key, value);
        }
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static int nextId(List<JSONObject> list, String key) {
        int max = 0;
        for (JSONObject o : list) {
            max = Math.max(max, o.optInt(key));
        }
        return max + 1;
    }

    private static JSONObject entry(String success, String msg) throws JSONException {
        return new JSONObject().put("success", success).put("msg", msg);
    }

    private static JSONArray status(String success, String msg) throws JSONException {
        return new JSONArray().put(entry(success, msg));
    }
}
