// Stand-in for the app's backend (/v1 on the api.* hosts), the one-on-one calendar host and the Strava and Fitbit OAuth and activity APIs.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import javax.imageio.ImageIO;
import javax.net.ssl.*;

/**
 * Answers HTTPS requests by their Host header, keeping all state in memory and handling each
 * request under one lock on the instance. The api.* hosts get a JSON backend built from a seed
 * file, plus generated PNG images, and the calendar hosts get listing and booking of instructor
 * sessions. The Strava and Fitbit hosts get OAuth authorize and token endpoints and activity list
 * and create endpoints, and any token they accept must come from this server's own token method.
 */
public class BackendServer implements HttpHandler {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern FITBIT_USER = Pattern.compile("/1/user/([^/]+)/activities(/list)?\\.json");

    private final JsonObject db;
    private final Map<Integer, List<Integer>> favorites = new HashMap<>();
    private final Set<String> codes = new HashSet<>();
    private final Map<String, JsonObject> accessTokens = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    private final Map<String, JsonArray> activities = new HashMap<>();
    private int nextId = 1000;

    static class Fail extends RuntimeException {
        final int status;
        private static final long serialVersionUID = 1L;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String location;
    }

    BackendServer(JsonObject seed) {
        db = seed;
        resolveDates(db, System.currentTimeMillis() / 60000 * 60000);
        for (JsonObject v : objs("videos")) {
            if (!v.has("videourl")) v.addProperty("videourl", "https://api.fitstream.example/media/" + i(v, "id") + ".m3u8");
            if (!v.has("image")) v.addProperty("image", "https://api.fitstream.example/images/video-" + i(v, "id") + ".png");
            v.addProperty("category", s(find("categories", "id", i(v, "categoryId")), "name"));
            v.addProperty("instructor", s(find("instructors", "id", i(v, "instructorId")), "name"));
        }
        for (JsonObject l : objs("live")) {
            l.addProperty("category", s(find("categories", "id", i(l, "categoryId")), "name"));
            l.addProperty("instructor", s(find("instructors", "id", i(l, "instructorId")), "name"));
            l.addProperty("createdAt", iso(ms(s(l, "date")) - 7L * 86400000));
            l.addProperty("updatedAt", s(l, "createdAt"));
        }
        for (JsonObject in : objs("instructors")) in.addProperty("workouts", where("videos", "instructorId", i(in, "id")).size());
        for (JsonObject c : objs("sessions")) {
            c.addProperty("instructor", s(find("instructors", "id", i(c, "instructorId")), "name"));
            c.addProperty("end", iso(ms(s(c, "start")) + i(c, "length") * 1000L));
        }
        for (JsonObject w : objs("workouts")) w.addProperty("updatedAt", iso(ms(s(w, "createdAt")) + i(w, "duration") * 1000L));
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("favorites").entrySet()) {
            List<Integer> ids = new ArrayList<>();
            for (JsonElement id : e.getValue().getAsJsonArray()) ids.add(id.getAsInt());
            favorites.put(Integer.parseInt(e.getKey()), ids);
        }
    }

    /** Every key "name@min": n becomes "name": the ISO-8601 UTC time n minutes from base. */
    private static void resolveDates(JsonElement e, long base) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) resolveDates(x, base);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        for (String k : new ArrayList<>(o.keySet())) {
            if (k.endsWith("@min")) o.addProperty(k.substring(0, k.length() - 4), iso(base + o.remove(k).getAsLong() * 60000));
            else resolveDates(o.get(k), base);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange ex) throws IOException {
        Reply r = new Reply();
        Object out;
        try {
            synchronized (this) {
                out = route(ex, r);
            }
        } catch (Fail f) {
            r.status = f.status;
            out = error(f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            r.status = 400;
            out = error("BadRequest");
        }
        if (out instanceof List) out = array((List<JsonObject>) out);
        byte[] body = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
        System.out.println(ex.getRequestMethod() + " " + host(ex) + ex.getRequestURI() + " -> " + r.status);
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object route(HttpExchange ex, Reply r) throws IOException {
        String host = host(ex), method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (host.equals("www.strava.com")) return oauth(ex, r, "strava", method, path, query);
        if (host.endsWith("fitbit.com")) return oauth(ex, r, "fitbit", method, path, query);
        if (host.equals("calendar.example") || host.equals("one.vendor.example")) return calendar(ex, method, path);
        if (host.startsWith("api.") && p[0].equals("images") && method.equals("GET")) return image(r, path);
        if (host.startsWith("api.") && p[0].equals("v1") && p.length > 1) return v1(ex, method, p, query);
        throw new Fail(404, "NotFound");
    }

    private Object v1(HttpExchange ex, String method, String[] p, Map<String, String> query) throws IOException {
        String res = p[1], arg = p.length > 2 ? p[2] : null;
        if (res.equals("login") && method.equals("GET")) return login(auth(ex));
        JsonObject me = me(ex);
        switch (method + " " + res + (arg == null ? "" : " *")) {
            case "GET plans *":
                return where("plans", "parentId", family(me, num(arg)));
            case "GET family *": {
                JsonArray out = new JsonArray();
                for (JsonObject m : where("members", "customerParentId", family(me, num(arg)))) out.add(view(m, false));
                return out;
            }
            case "GET mirrors *":
                return where("mirrors", "user", i(member(me, num(arg)), "customerId"));
            case "GET categories":
                return db.get("categories");
            case "GET celebrities":
                return where("instructors", "celebrity", 1);
            case "GET subcategories *":
                return subcategories(i(find("instructors", "id", num(arg)), "id"));
            case "GET videos *":
                return where("videos", "categoryId", i(find("categories", "id", num(arg)), "id"));
            case "GET instructors *":
                return where("videos", "instructorId", i(find("instructors", "id", num(arg)), "id"));
            case "GET ondemand *":
                return find("videos", "id", num(arg));
            case "GET live": {
                JsonArray upcoming = schedule();
                return upcoming.size() > 0 ? upcoming.get(0) : error("NoLiveClass");
            }
            case "GET live *":
                return find("live", "id", num(arg));
            case "GET schedule":
                return schedule();
            case "GET filters":
                return filterSections();
            case "GET filters *":
                if (arg.equals("videos")) return filteredVideos(me, query);
                break;
            case "GET favorites *":
                return favoriteVideos(i(member(me, num(arg)), "customerId"));
            case "POST favorites *":
            case "DELETE favorites *": {
                int user = i(member(me, num(arg)), "customerId");
                int video = i(find("videos", "id", i(json(ex), "video")), "id");
                List<Integer> ids = favorites.computeIfAbsent(user, k -> new ArrayList<>());
                if (method.equals("DELETE") && !ids.remove(Integer.valueOf(video))) throw new Fail(404, "FavoriteNotFound");
                if (method.equals("POST") && !ids.contains(video)) ids.add(video);
                return favoriteVideos(user);
            }
            case "GET ratings *":
                if (arg.equals("user") && p.length > 3) return userRatings(i(member(me, num(p[3])), "customerId"));
                break;
            case "POST ratings":
                return rate(me, json(ex));
            case "POST progress":
                return progress(me, json(ex));
            case "DELETE progress *": {
                JsonObject w = find("workouts", "_id", arg);
                member(me, i(w, "member"));
                arr("workouts").remove(w);
                JsonObject out = new JsonObject();
                out.addProperty("deleted", arg);
                return out;
            }
            default:
                break;
        }
        throw new Fail(404, "NotFound");
    }

    /** Basic email:password or Bearer token; errors the login screen reads come back as 200 {"error"}. */
    private JsonElement login(String auth) {
        if (auth.startsWith("Bearer ")) return view(member(auth.substring(7)), true);
        String credentials = "";
        try {
            if (auth.startsWith("Basic ")) credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
        }
        int colon = credentials.indexOf(':');
        if (colon < 0 || credentials.substring(0, colon).trim().isEmpty() || credentials.substring(colon + 1).trim().isEmpty()) return error("CredentialError");
        String email = credentials.substring(0, colon).trim(), password = credentials.substring(colon + 1);
        for (JsonObject m : objs("members")) {
            if (s(m, "customerEmail").equalsIgnoreCase(email)) return s(m, "password").equals(password) ? view(m, true) : error("PasswordError");
        }
        return error("UserNotFoundError");
    }

    private JsonObject me(HttpExchange ex) {
        String auth = auth(ex);
        if (!auth.startsWith("Bearer ")) throw new Fail(401, "TokenError");
        return member(auth.substring(7));
    }

    private JsonObject member(String token) {
        for (JsonObject m : objs("members")) if (s(m, "customerJwtToken").equals(token)) return m;
        throw new Fail(401, "TokenError");
    }

    /** The member with this id, if it belongs to the token holder's family. */
    private JsonObject member(JsonObject me, int id) {
        JsonObject m = find("members", "customerId", id);
        if (i(m, "customerParentId") != i(me, "customerParentId")) throw new Fail(403, "ForbiddenError");
        return m;
    }

    private int family(JsonObject me, int parentId) {
        if (where("members", "customerParentId", parentId).isEmpty()) throw new Fail(404, "FamilyNotFound");
        if (parentId != i(me, "customerParentId")) throw new Fail(403, "ForbiddenError");
        return parentId;
    }

    private static JsonObject view(JsonObject member, boolean withToken) {
        JsonObject out = member.deepCopy();
        out.remove("password");
        if (!withToken) out.remove("customerJwtToken");
        return out;
    }

    private JsonArray subcategories(int instructorId) {
        JsonArray out = new JsonArray();
        for (JsonObject sub : objs("subcategories")) {
            int count = 0;
            for (JsonObject v : where("videos", "instructorId", instructorId)) if (i(v, "subcategory") == i(sub, "id")) count++;
            if (count == 0) continue;
            JsonObject o = sub.deepCopy();
            o.addProperty("count", count);
            out.add(o);
        }
        return out;
    }

    /** Classes that have not ended, earliest first (a class live now comes before later ones). */
    private JsonArray schedule() {
        List<JsonObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject l : objs("live")) if (ms(s(l, "date")) + i(l, "length") * 1000L > now) list.add(l);
        list.sort(Comparator.comparingLong(l -> ms(s(l, "date"))));
        return array(list);
    }

    private JsonArray filterSections() {
        JsonArray out = new JsonArray();
        for (JsonObject section : objs("filterSections")) {
            JsonObject o = section.deepCopy();
            if (i(o, "headerId") == -1) {
                JsonArray items = new JsonArray();
                for (JsonObject in : where("instructors", "celebrity", 0)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("filterId", i(in, "id"));
                    item.addProperty("filterName", s(in, "name"));
                    items.add(item);
                }
                o.add("filters", items);
            }
            out.add(o);
        }
        return out;
    }

    /** ?category=&instructors=[..]&filters=[..]&times=[..]: a time matches a length within 150 s. */
    private JsonArray filteredVideos(JsonObject me, Map<String, String> q) {
        List<Integer> instructors = ints(q.get("instructors")), types = ints(q.get("filters")), times = ints(q.get("times"));
        String category = q.get("category");
        List<JsonObject> pool = objs("videos");
        if (category != null && num(category) == -1) pool = objs(favoriteVideos(i(me, "customerId")));
        else if (category != null) pool = where("videos", "categoryId", i(find("categories", "id", num(category)), "id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : pool) {
            boolean type = types.isEmpty(), time = times.isEmpty();
            for (JsonElement t : v.getAsJsonArray("filters")) type |= types.contains(t.getAsInt());
            for (int t : times) time |= Math.abs(i(v, "length") - t) < 150;
            if (type && time && (instructors.isEmpty() || instructors.contains(i(v, "instructorId")))) out.add(v);
        }
        return array(out);
    }

    private JsonArray favoriteVideos(int user) {
        JsonArray out = new JsonArray();
        for (int id : favorites.getOrDefault(user, new ArrayList<>())) out.add(find("videos", "id", id));
        return out;
    }

    /** The member's own votes, latest first, each with the video's totals over all members. */
    private JsonArray userRatings(int user) {
        JsonArray out = new JsonArray();
        for (JsonObject r : where("ratings", "user", user)) out.add(rating(r));
        JsonArray latestFirst = new JsonArray();
        for (int k = out.size() - 1; k >= 0; k--) latestFirst.add(out.get(k));
        return latestFirst;
    }

    private JsonObject rating(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("ratingsUser", i(r, "user"));
        o.addProperty("ratingsVideo", i(r, "video"));
        o.addProperty("ratingsUp", i(r, "up"));
        o.addProperty("ratingsDown", i(r, "down"));
        int up = 0, down = 0;
        for (JsonObject x : where("ratings", "video", i(r, "video"))) {
            up += i(x, "up");
            down += i(x, "down");
        }
        o.addProperty("thumbsUp", up);
        o.addProperty("thumbsDown", down);
        return o;
    }

    /** {"user","video","up","down"}: replaces the member's vote on that video; 0/0 withdraws it. */
    private JsonObject rate(JsonObject me, JsonObject body) {
        int user = i(member(me, i(body, "user")), "customerId"), video = i(find("videos", "id", i(body, "video")), "id");
        int up = i(body, "up"), down = i(body, "down");
        if (up < 0 || down < 0 || up + down > 1) throw new Fail(400, "RatingError");
        for (JsonObject r : where("ratings", "user", user)) if (i(r, "video") == video) arr("ratings").remove(r);
        JsonObject r = new JsonObject();
        r.addProperty("user", user);
        r.addProperty("video", video);
        r.addProperty("up", up);
        r.addProperty("down", down);
        if (up + down == 1) arr("ratings").add(r);
        return rating(r);
    }

    /** {"user": full name} of a member of the token holder's family: that member's workouts, latest first. */
    private JsonArray progress(JsonObject me, JsonObject body) {
        String name = s(body, "user");
        JsonObject member = null;
        for (JsonObject m : where("members", "customerParentId", i(me, "customerParentId"))) if (s(m, "customerFullName").equals(name)) member = m;
        if (member == null) throw new Fail(404, "UserNotFoundError");
        List<JsonObject> list = where("workouts", "member", i(member, "customerId"));
        list.sort(Comparator.comparingLong(w -> -ms(s(w, "createdAt"))));
        JsonArray out = new JsonArray();
        for (JsonObject w : list) {
            JsonObject o = new JsonObject();
            JsonObject src = i(w, "liveId") != 0 ? first("live", "id", i(w, "liveId")) : first("videos", "id", i(w, "video"));
            if (src != null) {
                for (String k : new String[]{"name", "image", "instructor"}) o.add(k, src.get(k));
                o.add("length", src.get("length"));
            }
            JsonObject workout = w.deepCopy();
            workout.remove("member");
            workout.addProperty("user", name);
            o.add("workout", workout);
            out.add(o);
        }
        return out;
    }

    private Object calendar(HttpExchange ex, String method, String path) throws IOException {
        JsonObject me = me(ex);
        if (path.equals("/api-calendar/getInstructorsThatHaveCalendars")) {
            JsonArray out = new JsonArray();
            for (JsonObject in : objs("instructors")) if (!where("sessions", "instructorId", i(in, "id")).isEmpty()) out.add(in);
            return out;
        }
        if (path.equals("/api-calendar/bookSession") && method.equals("POST")) {
            JsonObject session = find("sessions", "id", i(json(ex), "sessionId"));
            if (i(session, "booked") != 0) throw new Fail(409, "AlreadyBooked");
            session.addProperty("booked", 1);
            session.addProperty("bookedBy", i(me, "customerId"));
            return session;
        }
        if (!path.equals("/api-calendar/getCalendarByInstructorId")) throw new Fail(404, "NotFound");
        if (!method.equals("POST")) throw new Fail(405, "MethodNotAllowed");
        int id = i(find("instructors", "id", i(json(ex), "instructorId")), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : where("sessions", "instructorId", id)) if (ms(s(c, "end")) > System.currentTimeMillis()) list.add(c);
        list.sort(Comparator.comparingLong(c -> ms(s(c, "start"))));
        return array(list);
    }

    /** authorize (302 back with a code), token (code or refresh token), activities (kept per provider). */
    private Object oauth(HttpExchange ex, Reply r, String provider, String method, String path, Map<String, String> q) throws IOException {
        boolean strava = provider.equals("strava");
        // Real Strava and Fitbit show a sign-in and consent page at authorize. This stub redirects
        // with a code at once and accepts any redirect_uri without matching it to a registered
        // app. Its codes stay valid until used, with no expiry.
        if (method.equals("GET") && path.endsWith("/authorize")) {
            String redirect = q.get("redirect_uri");
            if (q.get("client_id") == null || redirect == null) throw new Fail(400, "invalid_request");
            String code = provider + "-code-" + UUID.randomUUID();
            codes.add(code);
            r.status = 302;
            r.location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                    + (q.containsKey("state") ? "&state=" + URLEncoder.encode(q.get("state"), StandardCharsets.UTF_8) : "");
            return "";
        }
        if (method.equals("POST") && path.equals(strava ? "/oauth/token" : "/oauth2/token")) {
            Map<String, String> f = form(body(ex));
            // Real Strava rejects a client_id or client_secret that does not match a registered
            // app, and real Fitbit checks the client credentials in the Basic header. This stub
            // checks only that the Strava fields are present, or that the Fitbit header starts
            // with "Basic ", so any values pass.
            if (strava ? f.get("client_id") == null || f.get("client_secret") == null : !auth(ex).startsWith("Basic ")) throw new Fail(401, "invalid_client");
            String grant = String.valueOf(f.get("grant_type"));
            JsonObject old = grant.equals("refresh_token") ? refreshTokens.remove(String.valueOf(f.get("refresh_token"))) : null;
            if (old != null && !s(old, "provider").equals(provider)) throw new Fail(400, "invalid_grant");
            if (old != null) accessTokens.remove(s(old, "access_token"));
            else if (!grant.equals("authorization_code") || !String.valueOf(f.get("code")).startsWith(provider) || !codes.remove(f.get("code"))) throw new Fail(400, "invalid_grant");
            return token(provider);
        }
        JsonObject token = accessTokens.get(auth(ex).replaceFirst("^Bearer ", ""));
        if (token == null || !s(token, "provider").equals(provider) || token.get("expires_at").getAsLong() < System.currentTimeMillis() / 1000) throw new Fail(401, "invalid_token");
        Matcher fitbitUser = FITBIT_USER.matcher(path);
        boolean fitbitPath = !strava && fitbitUser.matches() && (fitbitUser.group(1).equals("-") || fitbitUser.group(1).equals(s(token, "user_id")));
        // Activities are kept in one list per provider, shared by every token of that provider,
        // and are lost when the process ends. The real services keep each user's activities apart.
        JsonArray kept = activities.computeIfAbsent(provider, k -> new JsonArray());
        if (method.equals("GET") && (strava ? path.equals("/api/v3/athlete/activities") : fitbitPath && fitbitUser.group(2) != null)) {
            // Real Strava pages this list through its page and per_page query parameters. This
            // stub ignores the query and returns every kept activity in the order it was added.
            if (strava) return kept;
            JsonObject out = new JsonObject();
            out.add("activities", kept);
            return out;
        }
        if (!method.equals("POST") || !(strava ? path.equals("/api/v3/activities") : fitbitPath && fitbitUser.group(2) == null)) throw new Fail(404, "NotFound");
        Map<String, String> f = form(body(ex));
        String[] required = strava ? new String[]{"name", f.containsKey("sport_type") ? "sport_type" : "type", "start_date_local", "elapsed_time"}
                : new String[]{"date", "startTime", "durationMillis", f.containsKey("activityId") ? "activityId" : "activityName"};
        for (String k : required) if (f.get(k) == null || f.get(k).isEmpty()) throw new Fail(400, "validation: " + k + " required");
        if (!strava && !f.containsKey("activityId") && !f.containsKey("manualCalories")) throw new Fail(400, "validation: manualCalories required");
        JsonObject activity = new JsonObject();
        activity.addProperty(strava ? "id" : "logId", nextId++);
        for (Map.Entry<String, String> e : f.entrySet()) {
            // Real Strava and Fitbit answer a create with a full activity record filled in by the
            // service. This stub echoes only the posted form fields, with numeric-looking strings
            // turned into JSON numbers, plus a generated id.
            if (e.getValue().matches("-?\\d+(\\.\\d+)?")) activity.addProperty(e.getKey(), new BigDecimal(e.getValue()));
            else activity.addProperty(e.getKey(), e.getValue());
        }
        kept.add(activity);
        r.status = 201;
        if (strava) return activity;
        JsonObject out = new JsonObject();
        out.add("activityLog", activity);
        return out;
    }

    private JsonObject token(String provider) {
        JsonObject t = new JsonObject();
        int life = provider.equals("strava") ? 21600 : 28800;
        t.addProperty("token_type", "Bearer");
        t.addProperty("access_token", provider + "-access-" + UUID.randomUUID());
        t.addProperty("refresh_token", provider + "-refresh-" + UUID.randomUUID());
        t.addProperty("expires_in", life);
        t.addProperty("expires_at", System.currentTimeMillis() / 1000 + life);
        // The scope is the same for every grant, whatever scope was requested. The user_id is
        // fixed per provider, so every holder of a token looks like the same account. The real
        // services return the scope the user granted and that user's own id.
        t.addProperty("scope", "activity:write,read");
        t.addProperty("user_id", provider.equals("strava") ? "1001" : "4B7QX2");
        accessTokens.put(s(t, "access_token"), t);
        refreshTokens.put(s(t, "refresh_token"), t);
        JsonObject out = t.deepCopy();
        t.addProperty("provider", provider);
        return out;
    }

    /** A small PNG whose colour is derived from the path, for the image URLs in the data. */
    private static byte[] image(Reply r, String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        r.type = "image/png";
        return out.toByteArray();
    }

    private JsonArray arr(String table) {
        return db.getAsJsonArray(table);
    }

    private static List<JsonObject> objs(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> objs(String table) {
        return objs(arr(table));
    }

    private List<JsonObject> where(String table, String key, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objs(table)) if (o.has(key) && o.get(key).getAsInt() == value) out.add(o);
        return out;
    }

    private JsonObject first(String table, String key, Object value) {
        for (JsonObject o : objs(table)) if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) return o;
        return null;
    }

    private JsonObject find(String table, String key, Object value) {
        JsonObject o = first(table, key, value);
        if (o == null) throw new Fail(404, table.equals("members") ? "UserNotFoundError" : table + " " + value + " not found");
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static int i(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(404, "NotFound");
        }
    }

    private static List<Integer> ints(String list) {
        List<Integer> out = new ArrayList<>();
        if (list == null) return out;
        for (String s : list.replaceAll("[\\[\\]\\s]", "").split(",")) if (!s.isEmpty()) out.add(Integer.parseInt(s));
        return out;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static String iso(long ms) {
        return ISO.format(Instant.ofEpochMilli(ms));
    }

    private static long ms(String iso) {
        return Instant.parse(iso).toEpochMilli();
    }

    private static String host(HttpExchange ex) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        return host.replaceFirst(":\\d+$", "").toLowerCase();
    }

    private static String auth(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth == null ? "" : auth.trim();
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JsonObject json(HttpExchange ex) throws IOException {
        return new Gson().fromJson(body(ex), JsonObject.class);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> out = new LinkedHashMap<>();
        if (encoded == null) return out;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Arguments: a port (default 443, or -Dbackend.port), a seed path (default stubs/backend/seed.json), --watch-stdin (exit when stdin closes). */
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("backend.port", 443);
        File seed = new File("stubs/backend/seed.json");
        boolean watchStdin = false;
        for (String a : args) {
            if (a.equals("--watch-stdin")) watchStdin = true;
            else if (a.matches("\\d+")) port = Integer.parseInt(a);
            else seed = new File(a);
        }
        BackendServer backend = new BackendServer(new Gson().fromJson(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), JsonObject.class));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(seed.getAbsoluteFile().getParentFile(), "keystore.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback(), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backend);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("BackendServer ready on https://" + loopback().getHostAddress() + ":" + port + " with " + seed);
        if (watchStdin) {
            while (System.in.read() >= 0) {
                // the parent holds the pipe open while it lives
            }
            System.exit(0);
        }
    }

    /**
     * Starts the server as a child process of this JVM unless something already accepts on
     * 127.0.0.1:443 (or -Dbackend.port); the child ends with this JVM.
     */
    public static synchronized void ensureRunning() {
        int port = Integer.getInteger("backend.port", 443);
        try {
            System.setProperty("backend.host", InetAddress.getByName("api.company.example").getHostAddress());
        } catch (IOException e) {
            System.setProperty("backend.host", "127.0.0.1");
        }
        if (accepts(port)) return;
        try {
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-Dbackend.host=" + System.getProperty("backend.host"), "-cp", System.getProperty("java.class.path"), BackendServer.class.getName(), String.valueOf(port), "--watch-stdin");
            File target = new File("target");
            pb.redirectErrorStream(true);
            pb.redirectOutput(target.isDirectory() ? ProcessBuilder.Redirect.appendTo(new File(target, "backend.log")) : ProcessBuilder.Redirect.DISCARD);
            Process child = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(child::destroy));
            for (int k = 0; k < 150 && !accepts(port); k++) {
                if (child.waitFor(100, TimeUnit.MILLISECONDS)) break;
            }
            if (!accepts(port)) throw new IllegalStateException("backend stand-in did not start on port " + port + " (see target/backend.log)");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in could not be started", e);
        }
    }

    private static boolean accepts(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(loopback(), port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static InetAddress loopback() throws IOException {
        return InetAddress.getByName(System.getProperty("backend.host", "127.0.0.1"));
    }

}
