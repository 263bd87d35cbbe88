// Stand-in for the app's own backend, which can't be had: app.config.ApiEndpoints.BASE_URL (login, account,
// voyages, favourites), ApiEndpoints.GUIDES_PATH (a voyage's transports, activities, accommodations, expenses,
// reviews …), api.travelguide.example and the other /v1 hosts (journals, presigned URLs, uploads, firebase token)
// and data.guides.example (guide packages). The app reaches it through the system property app.backend
// (ApiEndpoints.redirect: same path and query, the original host in X-Original-Host). Data lives in memory; tests
// and the start command seed it. Written from the app's callers only. It has no main(): the payload keys come
// from the app's resources through the app's own code, so it runs where the app's Context does (Robolectric).
package backend;

import android.content.Context;

import com.globus.avalon.guides.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.util3.Base64Coder;
import util.AppUtils;

/**
 * A small HTTP server answering the endpoints the app calls, from the accounts, trips, guides and files it
 * stores. The X-mTrip-Dict payloads are read with the app's own AES helper and the keys the app derives from its
 * own resources ({@link #forApp(Context)}); answers are plain JSON, as the app's parsing code reads them.
 */
public final class BackendStandIn {

    /** Segment kinds kept inside a voyage's voyage_items. */
    private static final List<String> SEGMENT_KINDS = List.of("transports", "activities", "accommodations");

    private final String loginKey;
    private final String voyageKey;
    private final String userPoisKey;

    private final List<JSONObject> accounts = new ArrayList<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> voyages = new LinkedHashMap<>();
    private final Map<Integer, List<Integer>> accountVoyages = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> favourites = new LinkedHashMap<>();
    private final Map<String, JSONArray> collections = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, Map<String, byte[]>> guidePackages = new LinkedHashMap<>();
    private final Map<String, Long> guideTimestamps = new LinkedHashMap<>();
    private int nextId = 1000;
    private HttpServer server;

    /** A server reading the payloads with these keys (as the app derives them). */
    public BackendStandIn(String loginKey, String voyageKey, String userPoisKey) {
        this.loginKey = loginKey;
        this.voyageKey = voyageKey;
        this.userPoisKey = userPoisKey;
    }

    /** A server whose keys are derived by the app's own code from the app's own resources (blank where it fails, as in the app). */
    public static BackendStandIn forApp(Context context) {
        return new BackendStandIn(
                AppUtils.decryptResourceString(R.string.GNVBOAKREWQGTEQO_sk, R.string.GNVBOAKREWQGTEQO_em, R.string.GNVBOAKREWQGTEQO_ss, context),
                AppUtils.decryptResourceString(R.string.PLGRGNNDDAR_sk, R.string.PLGRGNNDDAR_em, R.string.PLGRGNNDDAR_ss, context),
                AppUtils.decryptResourceString(R.string.LPUOKTYJRTHERGYT_sk, R.string.LPUOKTYJRTHERGYT_em, R.string.LPUOKTYJRTHERGYT_ss, context));
    }

    // ---- start and stop ------------------------------------------------------------------------

    /** Starts on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** The value of the app.backend setting that points the app at this server. */
    public synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---- seeding -------------------------------------------------------------------------------

    /**
     * Stores an account and returns its user JSON (id, email, username, first_name, last_name, booking_reference,
     * authentication_token …), as the login answers it.
     */
    public synchronized JSONObject addAccount(String email, String password, String firstName, String lastName,
            String bookingReference) {
        JSONObject user = new JSONObject();
        put(user, "id", nextId++);
        put(user, "email", email);
        put(user, "username", email);
        put(user, "first_name", firstName);
        put(user, "last_name", lastName);
        put(user, "booking_reference", bookingReference);
        put(user, "phone", "");
        put(user, "urlname", email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
        put(user, "avatar", "");
        put(user, "metadata", "");
        put(user, "identifier", "");
        put(user, "need_reset_password", false);
        put(user, "group_infos_array", new JSONArray());
        put(user, "authentication_token", UUID.randomUUID().toString());
        accounts.add(user);
        passwords.put(email.toLowerCase(), password);
        return user;
    }

    /**
     * Stores a trip of the account with that email: the voyage JSON as /get_voyage answers it (an id is given when
     * it has none; voyage_items holds its segments, each {"id", "voyage_id", "position", "<kind>": {...}}; visit_infos
     * its plan's visits, each {"id", "poi_id"|"user_poi_id", "day_number", "period_type_id", "order_in_period", …}).
     */
    public synchronized JSONObject addTrip(String email, JSONObject voyage) {
        JSONObject user = findAccount(email);
        if (user == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        int id = voyage.optInt("id", -1);
        if (id < 1) {
            id = nextId++;
            put(voyage, "id", id);
        }
        if (voyage.optJSONArray("voyage_items") == null) {
            put(voyage, "voyage_items", new JSONArray());
        }
        if (voyage.optJSONArray("visit_infos") == null) {
            put(voyage, "visit_infos", new JSONArray());
        }
        if (!voyage.has("user_role")) {
            put(voyage, "user_role", "traveler");
        }
        touch(voyage);
        voyages.put(id, voyage);
        accountVoyages.computeIfAbsent(user.optInt("id"), k -> new ArrayList<>()).add(id);
        return voyage;
    }

    /**
     * Stores a file of guide data under the path the app downloads it from (on data.guides.example, files.example,
     * preview.guides.example or data.example), e.g. "/Guides_data_android/paris/map.zip" with entry "paris.map": a
     * .zip path is served as a zip of its entries, any other path as its one file, its bytes as given (a guide's
     * in-app config, "/<sku>/in_app/inAppConfig.dat", is served so: nothing here reads or writes its encryption).
     */
    public synchronized void addGuideFile(String path, String entryName, byte[] data) {
        guidePackages.computeIfAbsent(path, k -> new LinkedHashMap<>()).put(entryName, data);
    }

    /**
     * Stores a table file of a guide's data (e.g. "main", "subject_conf", "languages/fr"); the guide's download
     * index (/export/v2/download_index/<sku>.json, as app.sync2.GuideConfig reads it) lists each with its URL here.
     */
    public synchronized void addGuideTable(String sku, String name, byte[] data) {
        addGuideFile("/guide_tables/" + sku + "/" + name, name, data);
        guideTimestamps.put(sku, Instant.now().getEpochSecond());
    }

    /**
     * Stores an item (a new id when it has none) in the collection at that path, e.g.
     * "/v1/group/5/voyage_list_menu_items" or "/v1/guides/12/expenses", as if it had been POSTed there.
     */
    public synchronized JSONObject addItem(String collectionPath, JSONObject item) {
        if (item.optInt("id") < 1) {
            put(item, "id", nextId++);
        }
        collections.computeIfAbsent(collectionPath, k -> new JSONArray()).put(item);
        return item;
    }

    /** The items stored in the collection at that path (POSTed by the app or seeded). */
    public synchronized JSONArray items(String collectionPath) {
        return collections.getOrDefault(collectionPath, new JSONArray());
    }

    /** The stored voyage (with what the app posted to it), or null. */
    public synchronized JSONObject voyage(int voyageId) {
        return voyages.get(voyageId);
    }

    /** A stored file (uploaded or PUT to a presigned URL) by its path on this server, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ---- dispatch ------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Reply reply;
            synchronized (this) {
                reply = route(exchange, body);
            }
            String type = reply.type != null ? reply.type : "application/json; charset=utf-8";
            exchange.getResponseHeaders().set("Content-Type", type);
            byte[] bytes = reply.bytes != null ? reply.bytes : new byte[0];
            exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (RuntimeException | JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange, byte[] body) throws JSONException {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        String host = exchange.getRequestHeaders().getFirst("X-Original-Host");
        String dict = exchange.getRequestHeaders().getFirst("X-mTrip-Dict");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String[] parts = path.substring(1).split("/");

        switch (path) {
            case "/verify_user_login":
                return login(decode(loginKey, dict), false);
            case "/verify_user_login_without_password":
                return login(decode(loginKey, dict), true);
            case "/create_new_user_account":
                return createAccount(decode(loginKey, dict));
            case "/resend_user_confirmation":
            case "/send_reset_password":
                JSONObject request = decode(loginKey, Base64Coder.encode(body));
                return new Reply(findAccount(request.optString("email")) != null ? 200 : 203, "");
            case "/get_user_voyages_with_transport":
                return userVoyages(decode(voyageKey, dict));
            case "/get_voyage":
                return getVoyage(decode(voyageKey, dict));
            case "/get_user_favorites_with_user_pois":
                return userFavourites(decode(userPoisKey, dict));
            case "/get_user_itineraries_with_user_pois":
                return userCollection(decode(userPoisKey, dict), "itineraries");
            case "/save_user_favorites":
                return saveFavourites(decode(userPoisKey, dict), body, exchange);
            case "/v1/guide_users/sign_in":
                return guideUserSignIn(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "/v1/guide_users":
                return guideUserSignUp(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "/data/2.5/weather": return weatherAt(exchange, 0);
            case "/data/2.5/forecast/daily": return weatherAt(exchange, 1);
            case "/v1/guides/flights/schedule":
                return flightSchedule(exchange.getRequestURI().getRawQuery());
            case "/v1/travelers/activate_bplus": return bplusActivation(basicAuthUser(exchange.getRequestHeaders().getFirst("Authorization")), body);
            case "/export/v2/phones/index.json": return phonesIndex(base);
            case "/reset_password": return resetPasswordPage(method, exchange.getRequestURI().getRawQuery(), body);
            default:
                break;
        }
        if (parts[0].equals("files")) {
            return fileAt(method, path, body);
        }
        if (parts[0].equals("cdn.example")) return bucketObject(method, path, body, exchange);
        if (parts.length == 4 && parts[1].equals("guide_users") && parts[3].equals("guides")) {
            return guideUserGuides(parts[2], exchange.getRequestHeaders().getFirst("Authorization"));
        }
        if (path.startsWith("/export/v2/download_index/") && path.endsWith(".json")) {
            return downloadIndex(path.substring(26, path.length() - 5), base);
        }
        if (guidePackages.containsKey(path)) {
            return guidePackage(path);
        }
        if (path.equals("/suggestions") && method.equals("POST")) {
            return suggestion(body, exchange.getRequestHeaders().getFirst("Content-Type"));
        }
        JSONObject user = basicAuthUser(exchange.getRequestHeaders().getFirst("Authorization"));
        if (path.endsWith("/firebase_auth_token")) {
            return user == null ? new Reply(401, "") : new Reply(200, UUID.randomUUID().toString(), "text/plain");
        }
        if (user == null) {
            return new Reply(401, "");
        }
        String last = parts[parts.length - 1];
        if (parts.length == 5 && parts[1].equals("travelers") && parts[3].equals("voyages") && method.equals("DELETE")) return deleteVoyage(user, parts[2], parts[4]);
        if (path.equals("/v1/guides/traveler") && method.equals("POST")) return createTrip(user, body);
        if (parts.length == 4 && parts[1].equals("travelers") && last.equals("reset_password_link") && method.equals("GET")) return resetPasswordLink(user, parts[2], base);
        if (parts.length == 6 && parts[1].equals("travelers") && parts[3].equals("trips") && last.equals("invitations") && method.equals("POST")) return flightInvitations(user, parts[2], parts[4], body);
        if (parts.length == 7 && parts[1].equals("guides") && parts[3].equals("segments") && last.equals("vcc") && method.equals("GET")) return segmentCard(path);
        if (parts.length == 4 && parts[1].equals("travelers") && parts[3].equals("journals") && method.equals("GET")) return journalList("/v1/travelers/" + parts[2] + "/journals");
        if (parts.length >= 4 && parts.length <= 6 && parts[1].equals("travelers")
                && (parts[3].equals("journals") && parts.length <= 5 || parts[3].equals("guides") && last.equals("journal"))) {
            return journal(method, "/v1/travelers/" + parts[2] + "/journals", parts, body);
        }
        if (parts.length == 6 && parts[1].equals("travelers") && parts[3].equals("journals") && last.equals("pdf")) return journalPdf("/v1/travelers/" + parts[2] + "/journals", parts[4]);
        if (last.endsWith("presigned_url")) {
            // The file goes to (PUT) and comes back from (GET) the URL answered here (…/<id>, …/<id>/video).
            String stem = path.substring(0, path.lastIndexOf('/'));
            stem = last.equals("presigned_url") ? stem : stem + "/" + last.replace("_presigned_url", "");
            return new Reply(200, base + "/files" + stem, "text/plain");
        }
        if (last.equals("upload_file")) {
            return uploadFile(path.substring(0, path.lastIndexOf('/')), body, exchange, base);
        }
        if (parts.length == 4 && parts[1].equals("guides") && isNumber(parts[2]) && (last.equals("tracking") || last.equals("other_travellers_overview")) && method.equals("GET")) return voyageLink(user, parts[2], last);
        if (parts.length == 4 && parts[1].equals("travelers") && last.equals("obt_sso_link") && method.equals("GET")) return travelerLink(user, parts[2], last);
        if (path.equals("/v1/chats/missive") && method.equals("GET")) return missiveLink(user);
        if (path.equals("/v1/travelers/claire_token") && method.equals("GET")) return claireToken(user, exchange.getRequestURI().getQuery());
        // GUIDES_PATH: /v1/guides/<voyageId>/<collection>[/<id>] on its own host.
        boolean guidesHost = host == null || host.equals(app.config.ApiEndpoints.GUIDES_PATH.split("/")[0]);
        if (guidesHost && parts.length >= 4 && parts[0].equals("v1") && parts[1].equals("guides") && isNumber(parts[2])) {
            int voyageId = Integer.parseInt(parts[2]);
            JSONObject voyage = voyages.get(voyageId);
            List<Integer> own = accountVoyages.get(user.optInt("id"));
            if (voyage == null || own == null || !own.contains(voyageId)) {
                return new Reply(404, "");
            }
            if (parts.length == 4 && parts[3].equals("traveler") && method.equals("PUT")) return updateTrip(voyage, body);
            if (parts[3].equals("documents") && !method.equals("GET")) touch(voyage); // a document added or removed changes the voyage
            if (parts.length == 4 && method.equals("POST") && SEGMENT_KINDS.contains(parts[3]) && body.length > 0 && body[0] == '[') return segmentBatch(voyage, parts[3], body);
            if (parts.length <= 5 && SEGMENT_KINDS.contains(parts[3])) {
                return segment(method, voyage, parts[3], parts.length == 5 ? parts[4] : null, body);
            }
        }
        return rest(method, path, body, exchange.getRequestHeaders().getFirst("Content-Type"), base);
    }

    // ---- account ------------------------------------------------------------------------------

    /**
     * 200 with the user JSON; 201 when no account has that email; 203 for a wrong password or no matching booking
     * (the app shows its wrong-password message for 203, and the password-less login maps it to 230).
     */
    private Reply login(JSONObject request, boolean withoutPassword) {
        JSONObject user;
        if (withoutPassword) {
            user = null;
            String booking = request.optString("booking_reference");
            String lastName = request.optString("last_name");
            for (JSONObject account : accounts) {
                if (!booking.isEmpty() && booking.equalsIgnoreCase(account.optString("booking_reference"))
                        && lastName.equalsIgnoreCase(account.optString("last_name"))) {
                    user = account;
                }
            }
            return user == null ? new Reply(203, "") : new Reply(200, user.toString());
        }
        String token = request.optString("authentication_token");
        if (!token.isEmpty()) {
            user = tokenUser(token);
            return user == null ? new Reply(203, "") : new Reply(200, user.toString());
        }
        String name = request.optString("user_name_or_email", request.optString("email"));
        user = findAccount(name);
        if (user == null) {
            return new Reply(201, "");
        }
        String password = passwords.get(user.optString("email").toLowerCase());
        if (!password.equals(request.optString("user_password"))) {
            return new Reply(203, "");
        }
        return new Reply(200, user.toString());
    }

    /** 205 when the email has an account; else the new account's user JSON. */
    private Reply createAccount(JSONObject request) {
        String email = request.optString("email");
        if (email.isEmpty() || findAccount(email) != null) {
            return new Reply(205, "");
        }
        JSONObject user = addAccount(email, request.optString("password"), "", "", "");
        put(user, "username", request.optString("username", email));
        return new Reply(200, user.toString());
    }

    private JSONObject findAccount(String emailOrName) {
        for (JSONObject account : accounts) {
            if (account.optString("email").equalsIgnoreCase(emailOrName)
                    || account.optString("username").equalsIgnoreCase(emailOrName)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject tokenUser(String token) {
        for (JSONObject account : accounts) {
            if (!token.isEmpty() && token.equals(account.optString("authentication_token"))) {
                return account;
            }
        }
        return null;
    }

    /** The account of an "Authorization: Basic base64(id:token)" header, or null. */
    private JSONObject basicAuthUser(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        JSONObject user = colon < 0 ? null : tokenUser(pair.substring(colon + 1));
        return user != null && pair.substring(0, colon).equals(String.valueOf(user.optInt("id"))) ? user : null;
    }

    // ---- voyages -------------------------------------------------------------------------------

    /** {"voyages": [...], "trip_roles": [...]} of the token's account, "[]" without trips, 203 for a bad token. */
    private Reply userVoyages(JSONObject request) {
        JSONObject user = tokenUser(request.optString("authentication_token"));
        if (user == null) {
            return new Reply(203, "");
        }
        List<Integer> ids = accountVoyages.getOrDefault(user.optInt("id"), List.of());
        if (ids.isEmpty()) {
            return new Reply(200, "[]");
        }
        JSONArray list = new JSONArray();
        for (int id : ids) {
            list.put(withDocuments(voyages.get(id)));
        }
        JSONObject reply = new JSONObject();
        put(reply, "voyages", list);
        put(reply, "trip_roles", tripRoles(ids));
        return new Reply(200, reply.toString());
    }

    /** {"voyage": ..., "trip_roles": [...]}; 304 when unchanged since the timestamp; 205 when not the account's. */
    private Reply getVoyage(JSONObject request) {
        JSONObject user = tokenUser(request.optString("authentication_token"));
        if (user == null) {
            return new Reply(203, "");
        }
        int voyageId = request.optInt("voyage_id");
        List<Integer> ids = accountVoyages.getOrDefault(user.optInt("id"), List.of());
        JSONObject voyage = voyages.get(voyageId);
        if (voyage == null || !ids.contains(voyageId)) {
            return new Reply(205, "");
        }
        long since = request.optLong("timestamp", -1);
        if (since > 0 && Instant.parse(voyage.optString("updated_at")).getEpochSecond() <= since) {
            return new Reply(304, "");
        }
        JSONObject reply = new JSONObject();
        put(reply, "voyage", withDocuments(voyage));
        put(reply, "trip_roles", tripRoles(List.of(voyageId)));
        return new Reply(200, reply.toString());
    }

    /** The voyage with its documents: those posted to (or seeded at) /v1/guides/<id>/documents. */
    private JSONObject withDocuments(JSONObject voyage) {
        put(voyage, "documents", collections.getOrDefault("/v1/guides/" + voyage.optInt("id") + "/documents", new JSONArray()));
        return voyage;
    }

    private JSONArray tripRoles(List<Integer> ids) {
        JSONArray roles = new JSONArray();
        for (int id : ids) {
            JSONObject voyage = voyages.get(id);
            JSONObject role = new JSONObject();
            put(role, "voyage_id", id);
            put(role, "user_role", voyage.optString("user_role"));
            put(role, "is_main", id == ids.get(0));
            put(role, "updated_at", voyage.optString("updated_at"));
            roles.put(role);
        }
        return roles;
    }

    /** GET, POST, PUT and DELETE of a transport, activity or accommodation inside voyage_items. */
    private Reply segment(String method, JSONObject voyage, String kind, String idText, byte[] body) throws JSONException {
        JSONArray items = voyage.getJSONArray("voyage_items");
        if (idText == null && method.equals("GET")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).has(kind)) {
                    list.put(items.getJSONObject(i).get(kind));
                }
            }
            return new Reply(200, wrap(kind, list).toString());
        }
        if (idText == null && method.equals("POST")) {
            JSONObject value = stored(kind, jsonBody(body));
            int id = nextId++;
            put(value, "id", id);
            keepUserPlace(voyage, kind, value);
            JSONObject item = new JSONObject();
            put(item, "id", id);
            put(item, "voyage_id", voyage.optInt("id"));
            put(item, "position", items.length());
            put(item, kind, value);
            items.put(item);
            touch(voyage);
            return new Reply(200, wrap(kind, value).toString());
        }
        int index = -1;
        for (int i = 0; idText != null && i < items.length(); i++) {
            JSONObject value = items.getJSONObject(i).optJSONObject(kind);
            if (value != null && idText.equals(String.valueOf(value.optInt("id")))) {
                index = i;
            }
        }
        if (index < 0) {
            return new Reply(404, "");
        }
        JSONObject value = items.getJSONObject(index).getJSONObject(kind);
        switch (method) {
            case "GET":
                return new Reply(200, wrap(kind, value).toString());
            case "PUT":
                merge(value, stored(kind, jsonBody(body)));
                keepUserPlace(voyage, kind, value);
                touch(voyage);
                return new Reply(200, wrap(kind, value).toString());
            case "DELETE":
                items.remove(index);
                touch(voyage);
                return new Reply(200, "{}");
            default:
                return new Reply(405, "");
        }
    }

    /**
     * A hotel that is no place of a guide (no poi_id) is kept as a user place of the voyage, in its "user_pois" (as the
     * trip sync answers them: {"id", "name", "street", "phone", "latitude", "longitude"}), and the accommodation holds
     * that place's id as user_poi_id; an edit of the hotel updates its place.
     */
    private void keepUserPlace(JSONObject voyage, String kind, JSONObject hotel) throws JSONException {
        if (!kind.equals("accommodations") || hotel.optInt("poi_id", -1) > 0) {
            return;
        }
        if (voyage.optJSONArray("user_pois") == null) {
            put(voyage, "user_pois", new JSONArray());
        }
        JSONArray places = voyage.getJSONArray("user_pois");
        JSONObject place = null;
        for (int i = 0; i < places.length(); i++) {
            if (places.getJSONObject(i).optInt("id") == hotel.optInt("user_poi_id", -1)) {
                place = places.getJSONObject(i);
            }
        }
        if (place == null) {
            place = new JSONObject().put("id", nextId++);
            places.put(place);
            hotel.put("user_poi_id", place.getInt("id"));
        }
        place.put("name", hotel.optString("name")).put("street", hotel.optString("address")).put("phone", hotel.optString("phone"))
                .put("latitude", hotel.opt("latitude")).put("longitude", hotel.opt("longitude"));
    }

    /**
     * A posted segment in the form the trip sync answers it, as the server keeps it. A transport's departure_date
     * and arrival_date (local times) become departure and arrival, with their times; its airports
     * (side_airport_iata, side_airport, side_city, side_location) become transport_departure_airport and
     * transport_arrival_airport {iata, name, city, latitude, longitude}, and a place without an airport its
     * side_lat and side_lng. An accommodation's from_date and to_date become start_date and end_date,
     * booking_number its reservation_code, info its comments and location its latitude and longitude.
     * Activities are posted in the form they are kept.
     */
    private static JSONObject stored(String kind, JSONObject posted) throws JSONException {
        if (kind.equals("transports")) {
            for (String side : new String[] {"departure", "arrival"}) {
                Object date = posted.remove(side + "_date");
                if (date != null) {
                    posted.put(side, date).put(side + "_has_time", true);
                }
                JSONObject location = (JSONObject) posted.remove(side + "_location");
                Object iata = posted.remove(side + "_airport_iata");
                if (iata != null) {
                    JSONObject airport = new JSONObject().put("iata", iata).put("name", posted.optString(side + "_airport"))
                            .put("city", posted.optString(side + "_city"));
                    if (location != null) {
                        airport.put("latitude", location.opt("latitude")).put("longitude", location.opt("longitude"));
                    }
                    posted.put("transport_" + side + "_airport", airport);
                } else if (location != null) {
                    posted.put(side + "_lat", location.opt("latitude")).put(side + "_lng", location.opt("longitude"));
                }
            }
        } else if (kind.equals("accommodations")) {
            String[][] renamed = {{"from_date", "start_date"}, {"to_date", "end_date"}, {"booking_number", "reservation_code"}, {"info", "comments"}};
            for (String[] names : renamed) {
                Object value = posted.remove(names[0]);
                if (value != null) {
                    posted.put(names[1], value);
                }
            }
            JSONObject location = (JSONObject) posted.remove("location");
            if (location != null) {
                posted.put("latitude", location.opt("latitude")).put("longitude", location.opt("longitude"));
            }
        }
        return posted;
    }

    // ---- other stored resources ----------------------------------------------------------------

    /**
     * Any other resource path as a collection: POST adds the JSON body with a new id, GET lists it (or one item by
     * id), PUT changes an item, DELETE removes it. Replies wrap the value in the collection's name ("expense" for
     * expenses, as the expense sync reads it).
     */
    private Reply rest(String method, String path, byte[] body, String contentType, String base) throws JSONException {
        int slash = path.lastIndexOf('/');
        String last = path.substring(slash + 1);
        boolean isItem = isNumber(last) && slash > 0;
        String collectionPath = isItem ? path.substring(0, slash) : path;
        String name = collectionPath.substring(collectionPath.lastIndexOf('/') + 1);
        String key = name.equals("expenses") ? "expense" : name;
        JSONArray items = collections.computeIfAbsent(collectionPath, k -> new JSONArray());
        if (!isItem) {
            if (method.equals("GET")) {
                JSONObject reply = wrap(key, items);
                if (name.equals("expenses")) {
                    // The expense sync reads the voyage's categories and payment modes from the same reply.
                    String parent = collectionPath.substring(0, collectionPath.lastIndexOf('/'));
                    reply.put("expense_categories", collections.getOrDefault(parent + "/expense_categories", new JSONArray()));
                    reply.put("payment_modes", collections.getOrDefault(parent + "/payment_modes", new JSONArray()));
                }
                return new Reply(200, reply.toString());
            }
            if (method.equals("POST") || method.equals("PUT")) {
                boolean form = contentType != null && contentType.startsWith("multipart/");
                JSONObject value = form ? new JSONObject() : jsonBody(body);
                put(value, "id", nextId++);
                if (form) {
                    // A form's text parts are the item's fields; its file is kept at /files/v1/<collection>/<id>,
                    // where the collection's presigned_url points.
                    String[] fileName = new String[1];
                    for (Map.Entry<String, byte[]> part : multipart(body, contentType, fileName).entrySet()) {
                        if (part.getKey().equals("document") || part.getKey().equals("file")) {
                            String filePath = "/files/v1/" + name + "/" + value.optInt("id");
                            files.put(filePath, part.getValue());
                            value.put("file_name", fileName[0]);
                            value.put("presigned_url", base + filePath);
                        } else {
                            value.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
                        }
                    }
                }
                put(value, "updated_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
                items.put(value);
                return new Reply(200, wrap(key, value).toString());
            }
            return new Reply(405, "");
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject value = items.getJSONObject(i);
            if (last.equals(String.valueOf(value.optInt("id")))) {
                switch (method) {
                    case "GET":
                        return new Reply(200, wrap(key, value).toString());
                    case "PUT":
                    case "POST":
                        merge(value, jsonBody(body));
                        put(value, "updated_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
                        return new Reply(200, wrap(key, value).toString());
                    case "DELETE":
                        items.remove(i);
                        return new Reply(200, "{}");
                    default:
                        return new Reply(405, "");
                }
            }
        }
        return new Reply(404, "");
    }

    /**
     * A traveler's journals, answered bare as the journal sync reads them: POST adds one (ids for it and its
     * journal_entries), /journals/<id> is read, changed or removed, /guides/<voyageId>/journal is the voyage's one.
     */
    private Reply journal(String method, String journalsPath, String[] parts, byte[] body) throws JSONException {
        JSONArray all = collections.computeIfAbsent(journalsPath, k -> new JSONArray());
        String voyageId = parts[3].equals("guides") ? parts[4] : null;
        String id = voyageId == null && parts.length == 5 ? parts[4] : null;
        if (voyageId == null && id == null) {
            if (!method.equals("POST")) {
                return new Reply(405, "");
            }
            JSONObject journal = journalBody(body);
            put(journal, "id", nextId++);
            return new Reply(200, storeJournal(all, journal, new JSONObject()).toString());
        }
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject journal = all.getJSONObject(i);
            if (voyageId != null ? voyageId.equals(journal.optString("voyage_id")) : id.equals(String.valueOf(journal.optInt("id")))) {
                switch (method) {
                    case "GET":
                        return new Reply(200, journal.toString());
                    case "PUT":
                        all.remove(i);
                        return new Reply(200, storeJournal(all, journal, journalBody(body)).toString());
                    case "DELETE":
                        all.remove(i);
                        return new Reply(200, "{}");
                    default:
                        return new Reply(405, "");
                }
            }
        }
        return new Reply(404, "");
    }

    private JSONObject storeJournal(JSONArray all, JSONObject journal, JSONObject changes) throws JSONException {
        merge(journal, changes);
        JSONArray entries = journal.optJSONArray("journal_entries");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            if (entries.getJSONObject(i).optInt("id") < 1) {
                put(entries.getJSONObject(i), "id", nextId++);
            }
        }
        put(journal, "entries_count", entryCounts(journal, entries));
        put(journal, "updated_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        all.put(journal);
        return journal;
    }

    /** The account's saved itineraries as the app reads them: {"trips": [...], "user_pois": [its own places]}. */
    private Reply userCollection(JSONObject request, String name) {
        JSONObject user = tokenUser(request.optString("authentication_token"));
        if (user == null) {
            return new Reply(203, "");
        }
        JSONArray items = collections.computeIfAbsent("/users/" + user.optInt("id") + "/" + name, k -> new JSONArray());
        JSONObject reply = wrap("trips", items);
        put(reply, "user_pois", favouritesOf(user).optJSONArray("user_pois"));
        return new Reply(200, reply.toString());
    }

    // ---- favourites ----------------------------------------------------------------------------

    /** {"user_pois": [...], "favorites": [...]} of the token's account. */
    private Reply userFavourites(JSONObject request) {
        JSONObject user = tokenUser(request.optString("authentication_token"));
        if (user == null) {
            return new Reply(203, "");
        }
        return new Reply(200, favouritesOf(user).toString());
    }

    /**
     * Stores the posted user POIs (a new id for those without one) and favourites (form part user_data[data], the
     * same AES payload as the dict) and answers {"user_poi_ids": {id_local: id}}.
     */
    private Reply saveFavourites(JSONObject request, byte[] body, HttpExchange exchange) throws JSONException {
        JSONObject user = tokenUser(request.optString("authentication_token"));
        if (user == null) {
            return new Reply(203, "");
        }
        Map<String, byte[]> form = multipart(body, exchange.getRequestHeaders().getFirst("Content-Type"), null);
        byte[] part = form.get("user_data[data]");
        JSONObject data = decode(userPoisKey, part == null ? "" : new String(part, StandardCharsets.UTF_8));
        JSONObject stored = favouritesOf(user);
        JSONArray pois = stored.getJSONArray("user_pois");
        JSONObject ids = new JSONObject();
        JSONArray posted = data.optJSONArray("user_pois");
        for (int i = 0; posted != null && i < posted.length(); i++) {
            JSONObject poi = posted.getJSONObject(i);
            String local = poi.optString("id_local");
            for (int j = pois.length() - 1; j >= 0; j--) {
                JSONObject old = pois.getJSONObject(j);
                if (!local.isEmpty() && local.equals(old.optString("id_local")) || poi.optInt("id") > 0 && poi.optInt("id") == old.optInt("id")) {
                    put(poi, "id", old.optInt("id"));
                    pois.remove(j);
                }
            }
            if (poi.optInt("id") < 1) {
                put(poi, "id", nextId++);
            }
            pois.put(poi);
            if (!local.isEmpty()) {
                put(ids, local, poi.optInt("id"));
            }
        }
        JSONArray favs = new JSONArray();
        JSONArray postedFavs = data.optJSONArray("user_favorites");
        for (int i = 0; postedFavs != null && i < postedFavs.length(); i++) {
            JSONObject fav = postedFavs.getJSONObject(i);
            String local = fav.optString("poi_local_id");
            if (ids.has(local)) {
                fav = new JSONObject();
                put(fav, "user_poi_id", ids.getInt(local));
            }
            favs.put(fav);
        }
        put(stored, "favorites", favs);
        JSONObject reply = new JSONObject();
        put(reply, "user_poi_ids", ids);
        return new Reply(200, reply.toString());
    }

    private JSONObject favouritesOf(JSONObject user) {
        return favourites.computeIfAbsent(user.optInt("id"), k -> {
            JSONObject value = new JSONObject();
            put(value, "user_pois", new JSONArray());
            put(value, "favorites", new JSONArray());
            return value;
        });
    }

    // ---- files ---------------------------------------------------------------------------------

    /** Stores the form part "file" under the upload's path and answers {"url": where it is served}. */
    private Reply uploadFile(String path, byte[] body, HttpExchange exchange, String base) {
        String[] fileName = new String[1];
        byte[] data = multipart(body, exchange.getRequestHeaders().getFirst("Content-Type"), fileName).get("file");
        if (data == null) {
            return new Reply(400, "");
        }
        String filePath = "/files" + path + "/" + (fileName[0] == null ? "file" : fileName[0]);
        files.put(filePath, data);
        JSONObject reply = new JSONObject();
        put(reply, "url", base + filePath);
        return new Reply(200, reply.toString());
    }

    /**
     * Stores a suggestion (form parts suggestion[data_type] and suggestion[data], the JSON read as such) in the
     * collection /suggestions; its other parts (pictures and their attributes) are kept as files under
     * /files/suggestions/<id>/<part name>.
     */
    private Reply suggestion(byte[] body, String contentType) throws JSONException {
        Map<String, byte[]> form = multipart(body, contentType, null);
        if (!form.containsKey("suggestion[data_type]")) {
            return new Reply(400, "");
        }
        JSONObject item = addItem("/suggestions", new JSONObject());
        for (Map.Entry<String, byte[]> part : form.entrySet()) {
            String text = new String(part.getValue(), StandardCharsets.UTF_8);
            if (part.getKey().equals("suggestion[data_type]")) {
                item.put("data_type", text);
            } else if (part.getKey().equals("suggestion[data]")) {
                item.put("data", AppUtils.parseJsonObject(text));
            } else {
                files.put("/files/suggestions/" + item.optInt("id") + "/" + part.getKey(), part.getValue());
            }
        }
        return new Reply(200, wrap("suggestion", item).toString());
    }

    /** PUT stores the body at the path (a presigned URL), GET serves it back. */
    private Reply fileAt(String method, String path, byte[] body) {
        if (method.equals("PUT") || method.equals("POST")) {
            files.put(path, body);
            return new Reply(200, "");
        }
        byte[] data = files.get(path);
        return data == null ? new Reply(404, "") : new Reply(200, data, "application/octet-stream");
    }

    /**
     * The download index of a guide built from its stored tables: {"timestamp", "<table>": {"id", "main":
     * {"timestamp", "url"}}, "main"|"preview_pois"|"poi_relations"|"currency": {"timestamp", "url"}, "languages":
     * {"<code>": {...}}}.
     */
    private Reply downloadIndex(String sku, String base) throws JSONException {
        Long timestamp = guideTimestamps.get(sku);
        if (timestamp == null) {
            return new Reply(404, "");
        }
        List<String> plain = List.of("main", "preview_pois", "poi_relations", "currency");
        JSONObject index = new JSONObject();
        index.put("timestamp", timestamp);
        String prefix = "/guide_tables/" + sku + "/";
        int id = 1;
        for (String path : guidePackages.keySet()) {
            if (!path.startsWith(prefix)) {
                continue;
            }
            String name = path.substring(prefix.length());
            JSONObject url = new JSONObject();
            url.put("timestamp", timestamp);
            url.put("url", base + path);
            if (plain.contains(name)) {
                index.put(name, url);
            } else if (name.startsWith("languages/")) {
                if (!index.has("languages")) {
                    index.put("languages", new JSONObject());
                }
                index.getJSONObject("languages").put(name.substring(10), url);
            } else {
                JSONObject entry = new JSONObject();
                entry.put("id", id++);
                entry.put("main", url);
                index.put(name, entry);
            }
        }
        return new Reply(200, index.toString());
    }

    /** A guide package zipped from the guide files stored for its path, or its one file. */
    private Reply guidePackage(String path) {
        Map<String, byte[]> entries = guidePackages.get(path);
        if (!path.endsWith(".zip")) {
            return new Reply(200, entries.values().iterator().next(), "application/octet-stream");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            return new Reply(500, "");
        }
        return new Reply(200, bytes.toByteArray(), "application/zip");
    }

    /** The parts of a multipart/form-data body by field name; fileName[0] gets the last part's file name. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType, String[] fileName) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            if (name != null) {
                byte[] data = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                parts.put(name, data);
                if (fileName != null && attribute(headers, "filename") != null) {
                    fileName[0] = attribute(headers, "filename");
                }
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The JSON of an X-mTrip-Dict payload, read with the app's own AES helper ({} when unreadable). */
    private static JSONObject decode(String key, String payload) {
        return payload == null || key == null ? new JSONObject() : AppUtils.parseJsonObject(AppUtils.aesDecryptString(key, payload));
    }

    private static JSONObject jsonBody(byte[] body) {
        return AppUtils.parseJsonObject(new String(body, StandardCharsets.UTF_8));
    }

    private static JSONObject wrap(String key, Object value) {
        JSONObject reply = new JSONObject();
        put(reply, key, value);
        return reply;
    }

    private static void merge(JSONObject target, JSONObject changes) throws JSONException {
        int id = target.optInt("id");
        for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            target.put(key, changes.get(key));
        }
        target.put("id", id);
    }

    private static void touch(JSONObject voyage) {
        put(voyage, "updated_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean isNumber(String text) {
        return !text.isEmpty() && text.chars().allMatch(Character::isDigit);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    // ---- guide-browser accounts (auth.AuthApi: /v1/guide_users) -----------------------------------

    /** Guide-browser accounts by lower-case e-mail: uuid, user_auth_token, password, names, country, guides. */
    private final Map<String, JSONObject> guideUsers = new LinkedHashMap<>();

    /** Stores a guide-browser account with the guides it owns and returns it (uuid, user_auth_token …). */
    public synchronized JSONObject addGuideUser(String email, String password, int... guides) {
        JSONObject user = new JSONObject();
        put(user, "email", email);
        put(user, "password", password);
        put(user, "uuid", UUID.randomUUID().toString());
        put(user, "user_auth_token", UUID.randomUUID().toString());
        JSONArray owned = new JSONArray();
        for (int guide : guides) {
            owned.put(guide);
        }
        put(user, "guides", owned);
        guideUsers.put(email.toLowerCase(), user);
        return user;
    }

    /** The stored guide-browser account of that e-mail (as signed up), or null. */
    public synchronized JSONObject guideUser(String email) {
        return guideUsers.get(email.toLowerCase());
    }

    /** 200 {"auth_data": {uuid, user_auth_token}} for the right password; else 401 with a result message. */
    private Reply guideUserSignIn(JSONObject request) {
        JSONObject user = guideUsers.get(request.optString("email").toLowerCase());
        if (user == null || !user.optString("password").equals(request.optString("password"))) {
            return new Reply(401, resultMessage("Wrong e-mail or password"));
        }
        return new Reply(200, authData(user));
    }

    /** 201 with the new account's auth_data; 422 with a result message when the e-mail is taken or blank. */
    private Reply guideUserSignUp(JSONObject request) throws JSONException {
        String email = request.optString("email");
        if (email.isEmpty() || guideUsers.containsKey(email.toLowerCase())) {
            return new Reply(422, resultMessage("This e-mail already has an account"));
        }
        JSONObject user = addGuideUser(email, request.optString("password"));
        for (String key : new String[] {"first_name", "last_name", "country", "company", "newsletter"}) {
            user.put(key, request.opt(key));
        }
        return new Reply(201, authData(user));
    }

    /** {"guides": [...]} of the account with that uuid, for its own "Token <user_auth_token>"; else 401. */
    private Reply guideUserGuides(String uuid, String authorization) {
        for (JSONObject user : guideUsers.values()) {
            if (user.optString("uuid").equals(uuid) && ("Token " + user.optString("user_auth_token")).equals(authorization)) {
                JSONObject reply = new JSONObject();
                put(reply, "guides", user.optJSONArray("guides"));
                return new Reply(200, reply.toString());
            }
        }
        return new Reply(401, resultMessage("Not signed in"));
    }

    private static String authData(JSONObject user) {
        JSONObject auth = new JSONObject();
        put(auth, "uuid", user.optString("uuid"));
        put(auth, "user_auth_token", user.optString("user_auth_token"));
        JSONObject reply = new JSONObject();
        put(reply, "auth_data", auth);
        return reply.toString();
    }

    private static String resultMessage(String message) {
        JSONObject result = new JSONObject();
        put(result, "message", message);
        JSONObject reply = new JSONObject();
        put(reply, "result", result);
        return reply.toString();
    }

    // ---- trips (trip list, delete) ---------------------------------------------------------------

    /**
     * DELETE /v1/travelers/<id>/voyages/<voyageId> (TravelApi.deleteVoyage): the trip leaves the signed-in
     * traveller's account (403 for another traveller's path, 404 when the account has no such trip); a trip no
     * account holds any more is dropped.
     */
    private Reply deleteVoyage(JSONObject user, String travelerId, String voyageId) {
        if (!travelerId.equals(String.valueOf(user.optInt("id")))) {
            return new Reply(403, "");
        }
        List<Integer> own = accountVoyages.get(user.optInt("id"));
        if (!isNumber(voyageId) || own == null || !own.remove(Integer.valueOf(voyageId))) {
            return new Reply(404, "");
        }
        if (accountVoyages.values().stream().noneMatch(ids -> ids.contains(Integer.valueOf(voyageId)))) {
            voyages.remove(Integer.valueOf(voyageId));
        }
        return new Reply(200, "{}");
    }

    /**
     * POST GUIDES_PATH/traveler (the trip-create screen): a new trip of the signed-in traveller from the posted
     * name, dates and agency (group), created by them; answers {"voyage_id": id}.
     */
    private Reply createTrip(JSONObject user, byte[] body) throws JSONException {
        JSONObject request = jsonBody(body);
        JSONObject voyage = new JSONObject();
        for (String key : new String[] {"name", "start_date", "end_date", "trip_type"}) {
            put(voyage, key, request.optString(key));
        }
        put(voyage, "group_id", request.optInt("agency_id", -1));
        put(voyage, "creator_id", user.optInt("id"));
        put(voyage, "booking_status", "confirmed");
        addTrip(user.optString("email"), voyage);
        return new Reply(200, new JSONObject().put("voyage_id", voyage.optInt("id")).toString());
    }

    /** A status code and body. */
    private static final class Reply {
        final int code;
        final byte[] bytes;
        final String type;

        Reply(int code, String text) {
            this(code, text.getBytes(StandardCharsets.UTF_8), null);
        }

        Reply(int code, String text, String type) {
            this(code, text.getBytes(StandardCharsets.UTF_8), type);
        }

        Reply(int code, byte[] bytes, String type) {
            this.code = code;
            this.bytes = bytes;
            this.type = type;
        }
    }

    // ---- weather service (its /data/2.5 paths, reached through the backend setting) -------------

    private final Map<String, JSONObject[]> weatherReadings = new LinkedHashMap<>();

    /** Stores what the weather service reports for a place: its current reading and its daily forecast. */
    public synchronized void addWeather(double latitude, double longitude, JSONObject current, JSONObject daily) {
        weatherReadings.put(String.format(java.util.Locale.US, "%.4f,%.4f", latitude, longitude), new JSONObject[] {current, daily});
    }

    /** The stored current reading (0) or daily forecast (1) of the place asked by lat and lon; 404 for a place without one. */
    private Reply weatherAt(HttpExchange exchange, int which) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        try {
            String key = String.format(java.util.Locale.US, "%.4f,%.4f", Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
            JSONObject[] reading = weatherReadings.get(key);
            return reading == null || reading[which] == null ? new Reply(404, "") : new Reply(200, reading[which].toString());
        } catch (RuntimeException e) {
            return new Reply(400, "");
        }
    }

    // ---- flight schedules (the add-a-flight search) ------------------------------------------------

    private final JSONArray scheduledFlights = new JSONArray();

    /** Adds a scheduled flight as the search answers it: carrier {iata, name}, flightNumber, airports, times. */
    public synchronized void addScheduledFlight(JSONObject flight) {
        scheduledFlights.put(flight);
    }

    /** The stored flights of the airline (IATA), flight number and departure day asked: {"scheduledFlights": [...]}. */
    private synchronized Reply flightSchedule(String rawQuery) throws JSONException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < scheduledFlights.length(); i++) {
            JSONObject flight = scheduledFlights.getJSONObject(i);
            JSONObject carrier = flight.optJSONObject("carrier");
            if (carrier != null && carrier.optString("iata").equalsIgnoreCase(query.getOrDefault("airline", ""))
                    && flight.optString("flightNumber").equalsIgnoreCase(query.getOrDefault("flight_number", ""))
                    && flight.optString("departureTime").startsWith(query.getOrDefault("date", "?"))) {
                found.put(flight);
            }
        }
        return new Reply(200, new JSONObject().put("scheduledFlights", found).toString());
    }

    /** POST of a JSON array to a trip's segment kind (the agenda's picked events): each one is added as one POST adds it. */
    private synchronized Reply segmentBatch(JSONObject voyage, String kind, byte[] body) throws JSONException {
        JSONArray posted = new JSONArray(new String(body, StandardCharsets.UTF_8));
        JSONArray added = new JSONArray();
        for (int i = 0; i < posted.length(); i++) {
            Reply one = segment("POST", voyage, kind, null, posted.getJSONObject(i).toString().getBytes(StandardCharsets.UTF_8));
            added.put(new JSONObject(new String(one.bytes, StandardCharsets.UTF_8)).get(kind));
        }
        return new Reply(200, wrap(kind, added).toString());
    }

    // ---- flight-alert invitations and virtual credit cards ---------------------------------

    private final Map<String, JSONObject> segmentCards = new LinkedHashMap<>();

    /**
     * Stores the virtual credit card the agency issued for a segment of a voyage ("transport" or "accommodation"):
     * its front_image and back_image (base64 pictures or https links), as the card screen reads them.
     */
    public synchronized void addSegmentCard(int voyageId, String segmentType, int segmentId, JSONObject card) {
        segmentCards.put("/v1/guides/" + voyageId + "/segments/" + segmentType + "/" + segmentId + "/vcc", card);
    }

    /** GET /v1/guides/<voyageId>/segments/<type>/<segmentId>/vcc (TravelApi.getSegmentVcc): the stored card; 404 without one. */
    private Reply segmentCard(String path) {
        JSONObject card = segmentCards.get(path);
        return card == null ? new Reply(404, "") : new Reply(200, card.toString());
    }

    /**
     * POST /v1/travelers/<id>/trips/<voyageId>/invitations (TravelApi.sendInvitations): the body maps each flight's
     * id to the people who follow its alerts ({email, first_name, last_name}); they become the flight's
     * flight_alert_invitees (an id and status "pending" for a new email, a known one keeps its own), so the next
     * trip sync shows them. 403 for another traveller's path, 404 when the account has no such trip.
     */
    private Reply flightInvitations(JSONObject user, String travelerId, String voyageId, byte[] body) throws JSONException {
        if (!travelerId.equals(String.valueOf(user.optInt("id")))) {
            return new Reply(403, "");
        }
        List<Integer> own = accountVoyages.get(user.optInt("id"));
        if (!isNumber(voyageId) || own == null || !own.contains(Integer.valueOf(voyageId))) {
            return new Reply(404, "");
        }
        JSONObject voyage = voyages.get(Integer.valueOf(voyageId));
        JSONObject request = jsonBody(body);
        JSONArray items = voyage.getJSONArray("voyage_items");
        JSONObject reply = new JSONObject();
        for (int i = 0; i < items.length(); i++) {
            JSONObject flight = items.getJSONObject(i).optJSONObject("transports");
            JSONArray invited = flight == null ? null : request.optJSONArray(String.valueOf(flight.optInt("id")));
            if (invited == null) {
                continue;
            }
            JSONArray before = flight.optJSONArray("flight_alert_invitees");
            JSONArray after = new JSONArray();
            for (int j = 0; j < invited.length(); j++) {
                JSONObject person = new JSONObject(invited.getJSONObject(j).toString());
                JSONObject known = null;
                for (int k = 0; before != null && k < before.length(); k++) {
                    if (before.getJSONObject(k).optString("email").equalsIgnoreCase(person.optString("email"))) {
                        known = before.getJSONObject(k);
                    }
                }
                put(person, "id", known != null ? known.optInt("id") : nextId++);
                put(person, "status", known != null ? known.optString("status") : "pending");
                after.put(person);
            }
            put(flight, "flight_alert_invitees", after);
            put(reply, String.valueOf(flight.optInt("id")), after);
        }
        touch(voyage);
        return new Reply(200, reply.toString());
    }

    // ---- B Schedule link (the panel's B Schedule row, BPlusFragment) -------------------------------

    private final Map<String, String> bplusAccounts = new LinkedHashMap<>();
    private final Map<Integer, String> bplusLinks = new LinkedHashMap<>();

    /** Stores a B Schedule account that a traveller may link. */
    public synchronized void addBplusAccount(String username, String password) {
        bplusAccounts.put(username, password);
    }

    /** The B Schedule username linked to the traveller, or null. */
    public synchronized String bplusLinkOf(int travellerId) {
        return bplusLinks.get(travellerId);
    }

    /**
     * {username, password, activate}: with the right B Schedule credentials the signed-in traveller is linked
     * (activate true) or unlinked (false), {"result_type": "valid"}; else {"result_type": "invalid", "error_code"}.
     */
    private Reply bplusActivation(JSONObject user, byte[] body) throws JSONException {
        if (user == null) {
            return new Reply(401, "");
        }
        JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        String username = request.optString("username");
        String password = bplusAccounts.get(username);
        if (password == null || !password.equals(request.optString("password"))) {
            return new Reply(200, new JSONObject().put("result_type", "invalid").put("error_code", "_invalid_credentials").toString());
        }
        if (request.optBoolean("activate")) {
            bplusLinks.put(user.optInt("id"), username);
        } else {
            bplusLinks.remove(user.optInt("id"));
        }
        return new Reply(200, new JSONObject().put("result_type", "valid").toString());
    }

    // ---- guide phone books (the phone stage of a destination guide's download) --------------------

    /** Stores a city's phone file ([{"id": poiId, "phone": number}]), served at /export/v2/phones/<citySku>.json. */
    public synchronized void addPhones(String citySku, JSONArray entries) {
        addGuideFile("/export/v2/phones/" + citySku + ".json", citySku + ".json", entries.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The phone books' index, {"cities": {citySku: url}}, of the city phone files stored. */
    private synchronized Reply phonesIndex(String base) throws JSONException {
        JSONObject cities = new JSONObject();
        String prefix = "/export/v2/phones/";
        for (String path : guidePackages.keySet()) {
            if (path.startsWith(prefix) && path.endsWith(".json")) {
                cities.put(path.substring(prefix.length(), path.length() - 5), base + path);
            }
        }
        return new Reply(200, new JSONObject().put("cities", cities).toString());
    }

    // ---- password reset (AuthFragment's reset button, PasswordResetDialog and PasswordChangeWebDialog) ----

    private final Map<String, Integer> resetTokens = new LinkedHashMap<>();

    /**
     * GET /v1/travelers/<id>/reset_password_link (TravelApi.getResetPasswordLink): for the traveller whose account
     * must reset its password, the link of its change-password page; blank when it needn't; 401 for another one.
     */
    private Reply resetPasswordLink(JSONObject user, String travellerId, String base) {
        if (!travellerId.equals(String.valueOf(user.optInt("id")))) {
            return new Reply(401, "");
        }
        if (!user.optBoolean("need_reset_password")) {
            return new Reply(200, "", "text/plain");
        }
        String token = UUID.randomUUID().toString();
        resetTokens.put(token, user.optInt("id"));
        return new Reply(200, base + "/reset_password?token=" + token, "text/plain");
    }

    /**
     * /reset_password?token=: GET, the change-password form; POST password=, the account keeps the new password,
     * needs no reset any more, and the page goes on to tripguide://user_changed_password?token=<session token>.
     */
    private Reply resetPasswordPage(String method, String rawQuery, byte[] body) {
        Map<String, String> form = new LinkedHashMap<>();
        String posted = new String(body, StandardCharsets.UTF_8);
        for (String pair : ((rawQuery == null ? "" : rawQuery) + "&" + posted).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        Integer id = resetTokens.get(form.getOrDefault("token", ""));
        JSONObject user = null;
        for (JSONObject account : accounts) {
            if (id != null && account.optInt("id") == id) user = account;
        }
        if (user == null) {
            return new Reply(404, "");
        }
        String page = "/reset_password?token=" + form.get("token");
        if (!method.equals("POST") || form.getOrDefault("password", "").isEmpty()) {
            return new Reply(200, "<html><body><form method=\"post\" action=\"" + page + "\"><input type=\"password\" name=\"password\"/>"
                    + "<button type=\"submit\">Change password</button></form></body></html>", "text/html; charset=utf-8");
        }
        passwords.put(user.optString("email").toLowerCase(), form.get("password"));
        put(user, "need_reset_password", false);
        resetTokens.remove(form.get("token"));
        String done = "tripguide://user_changed_password?token=" + user.optString("authentication_token");
        return new Reply(200, "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + done + "\"/></head></html>",
                "text/html; charset=utf-8");
    }

    // ---- picture store (the app's S3 bucket cdn.example, path-style: /cdn.example/<key>) --------------------------

    /** PUT stores the object (answering its MD5 as the ETag, which the S3 client checks), GET serves it; see file(path). */
    private Reply bucketObject(String method, String path, byte[] body, HttpExchange exchange) {
        if (method.equals("PUT")) {
            try {
                byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(body);
                exchange.getResponseHeaders().set("ETag", "\"" + String.format("%032x", new java.math.BigInteger(1, md5)) + "\"");
            } catch (java.security.NoSuchAlgorithmException e) {
                return new Reply(500, "");
            }
        }
        return fileAt(method, path, body);
    }

    /** The journal a POST or PUT of a journal carries: the body's "journal" (the app sends {"guide_id", "journal", "user_pois"}). */
    private static JSONObject journalBody(byte[] body) {
        JSONObject sent = jsonBody(body);
        return sent.optJSONObject("journal") != null ? sent.optJSONObject("journal") : sent;
    }

    /**
     * The journal's entries counted by type ({"notes", "pictures", "check_in"}), as the server answers them; its
     * times and its entries' (epoch seconds as the app sends them) become ISO text and each entry's "type" its
     * entry_type, the form the app reads back.
     */
    private static JSONObject entryCounts(JSONObject journal, JSONArray entries) throws JSONException {
        JSONObject counts = new JSONObject().put("notes", 0).put("pictures", 0).put("check_in", 0);
        isoTimes(journal);
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            isoTimes(entry);
            if (!entry.has("time")) {
                // The app sends the entry's time as "date" (and "day_date") and reads it back as "time" and "date".
                entry.put("time", entry.opt("date")).put("date", entry.opt("day_date"));
            }
            entry.put("entry_type", entry.optString("entry_type", entry.optString("type")));
            String key = entry.optString("entry_type").equals("picture") ? "pictures" : entry.optString("entry_type").equals("note") ? "notes" : "check_in";
            counts.put(key, counts.getInt(key) + 1);
        }
        return counts;
    }

    private static void isoTimes(JSONObject item) throws JSONException {
        for (String key : new String[]{"created_at", "updated_at", "shared_at", "date", "day_date", "time"}) {
            if (item.opt(key) instanceof Number) {
                item.put(key, Instant.ofEpochSecond(((Number) item.get(key)).longValue()).toString());
            }
        }
    }

    /** The stored journal as a one-page PDF: its name, then the text of each entry, one line each. */
    private Reply journalPdf(String journalsPath, String id) {
        JSONArray all = collections.getOrDefault(journalsPath, new JSONArray());
        for (int i = 0; i < all.length(); i++) {
            JSONObject journal = all.optJSONObject(i);
            if (!id.equals(String.valueOf(journal.optInt("id")))) continue;
            StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td (" + pdfText(journal.optString("name")) + ") Tj");
            JSONArray entries = journal.optJSONArray("journal_entries");
            for (int e = 0; entries != null && e < entries.length(); e++) {
                text.append(" 0 -20 Td (").append(pdfText(entries.optJSONObject(e).optString("text"))).append(") Tj");
            }
            text.append(" ET");
            String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                    "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
            for (int o = 0; o < objects.length; o++) {
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(o + 1).append(" 0 obj\n").append(objects[o]).append("\nendobj\n");
            }
            int start = pdf.length();
            pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
            return new Reply(200, pdf.toString().getBytes(StandardCharsets.ISO_8859_1), "application/pdf");
        }
        return new Reply(404, "");
    }

    private static String pdfText(String text) {
        return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    // ---- trip menu links (tour leader, other travellers, OBT sign-on) ----------------------------

    private final Map<String, String> menuLinks = new LinkedHashMap<>();

    /**
     * Stores the page link the server hands out at that path, e.g. "/v1/guides/12/tracking",
     * "/v1/guides/12/other_travellers_overview" (the voyage's) or "/v1/travelers/5/obt_sso_link" (the traveller's).
     */
    public synchronized void addMenuLink(String path, String link) {
        menuLinks.put(path, link);
    }

    /** GET /v1/guides/<voyageId>/tracking or …/other_travellers_overview: its stored link as plain text; 404 when the account has no such voyage or it no link. */
    private Reply voyageLink(JSONObject user, String voyageId, String kind) {
        List<Integer> own = accountVoyages.get(user.optInt("id"));
        String link = own == null || !own.contains(Integer.parseInt(voyageId)) ? null : menuLinks.get("/v1/guides/" + voyageId + "/" + kind);
        return link == null ? new Reply(404, "") : new Reply(200, link, "text/plain");
    }

    /** GET /v1/travelers/<id>/obt_sso_link: its stored link as plain text; 403 for another traveller, 404 when none. */
    private Reply travelerLink(JSONObject user, String travelerId, String kind) {
        if (!travelerId.equals(String.valueOf(user.optInt("id")))) {
            return new Reply(403, "");
        }
        String link = menuLinks.get("/v1/travelers/" + travelerId + "/" + kind);
        return link == null ? new Reply(404, "") : new Reply(200, link, "text/plain");
    }

    /** GET /v1/chats/missive: the traveller's chat list link, stored by addMenuLink("/v1/chats/missive/<travellerId>", …); 404 when none. */
    private Reply missiveLink(JSONObject user) {
        String link = menuLinks.get("/v1/chats/missive/" + user.optInt("id"));
        return link == null ? new Reply(404, "") : new Reply(200, link, "text/plain");
    }

    /** GET /v1/travelers/claire_token?guide_id=<voyageId>: a fresh chat token for the traveller's voyage, plain text; 404 for another's voyage. */
    private Reply claireToken(JSONObject user, String query) {
        String voyageId = query == null ? "" : query.replaceAll(".*guide_id=(\\d+).*", "$1");
        List<Integer> own = accountVoyages.get(user.optInt("id"));
        if (own == null || !isNumber(voyageId) || !own.contains(Integer.parseInt(voyageId))) {
            return new Reply(404, "");
        }
        return new Reply(200, UUID.randomUUID().toString(), "text/plain");
    }

    /** PUT GUIDES_PATH/<voyageId>/traveler (the trip's edit screen): the trip takes the posted name and dates; answers {"voyage_id": id}. */
    private Reply updateTrip(JSONObject voyage, byte[] body) throws JSONException {
        JSONObject request = jsonBody(body);
        for (String key : new String[] {"name", "start_date", "end_date"}) {
            if (request.has(key)) {
                put(voyage, key, request.optString(key));
            }
        }
        touch(voyage);
        return new Reply(200, new JSONObject().put("voyage_id", voyage.optInt("id")).toString());
    }

    /** GET /v1/travelers/<id>/journals: the traveler's stored journals as {"journals": [...]}, as the journal list's refresh reads them. */
    private Reply journalList(String journalsPath) throws JSONException {
        return new Reply(200, new JSONObject().put("journals", collections.getOrDefault(journalsPath, new JSONArray())).toString());
    }
}
