package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working stand-in for the app's HTTP API (retrofit/networks/WebserviceBuilder.kt).
 * <p>
 * It serves the 15 paths of WebserviceBuilder under /api/ and the seeded and uploaded files under
 * /files/, keeps its state in memory and is seeded from a data file: the system property stub.data
 * if set, else stubs/server/data.json relative to the working directory.
 * <p>
 * Every answer is the ResponseBase envelope {status, message, data}: status 200 and data on
 * success, another status (400, 401, 404, 409) and a message for the user otherwise. The envelope
 * always goes with HTTP 200, because Retrofit turns any other HTTP status into an error and the
 * app shows the server's message only from an envelope it could read.
 */
public final class StubApiServer {

    /** A refused call: its status and message go into the envelope. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One API path: answers the whole envelope on success, throws ApiError otherwise. */
    private interface Handler {
        JsonObject handle(StubRequest request) throws ApiError;
    }

    /**
     * The LoginResponse fields in their order, each with its kind: i whole number, d decimal,
     * s text, - kept by the server (never taken from a sign-up body).
     */
    private static final Map<String, Character> USER_FIELDS = new LinkedHashMap<>();

    static {
        String spec = "userId:- name:s email:s contactNo:s birthDate:s latitude:d longitude:d talentIds:s"
                + " pictureUrl:- userType:i membership:i password:s createdDate:- talents:- ethnic:s address:s"
                + " country:s modelingExp:i heightCm:i weightKg:i hairColour:s eyeColour:s chestSizeCm:i"
                + " waistSizeCm:i dressSizeCm:i shoeSizeCm:i facebookId:s instaId:s";
        for (String field : spec.split(" ")) {
            USER_FIELDS.put(field.substring(0, field.indexOf(':')), field.charAt(field.length() - 1));
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private final JsonObject seed;
    private final Map<Integer, JsonObject> talents = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> events = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> favourites = new HashMap<>();
    /** The uploaded photos and videos as ContentUrl objects with a relative url, plus userId and video. */
    private final List<JsonObject> media = new ArrayList<>();
    /** The files served under /files/ by name. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int nextUserId = 1;
    private int nextContentId = 1;
    private int nextPictureId = 1;
    private int nextFavouriteId = 1;

    private StubApiServer(int port, String dataPath) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement talent : seed.getAsJsonArray("talents")) {
            talents.put(talent.getAsJsonObject().get("talentId").getAsInt(), talent.getAsJsonObject());
        }
        for (JsonElement event : seed.getAsJsonArray("events")) {
            events.put(event.getAsJsonObject().get("eventId").getAsInt(), event.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> file : seed.getAsJsonObject("files").entrySet()) {
            files.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
        }
        routes.put("GET talents/get", r -> ok("Talents", gson.toJsonTree(talents.values())));
        routes.put("GET events/get", this::eventList);
        routes.put("POST events/getDetail", this::eventDetail);
        routes.put("POST media/get", this::mediaList);
        routes.put("POST media/delete", this::deleteMedia);
        routes.put("POST search/personDetail", this::personDetail);
        routes.put("POST users/signUp", this::signUp);
        routes.put("POST users/login", this::login);
        routes.put("POST users/forgotPassword", this::forgotPassword);
        routes.put("POST search/people", this::people);
        routes.put("POST favourite/addRemove", this::favourite);
        routes.put("POST users/profilePic", this::profilePic);
        routes.put("POST media/upload", this::uploadMedia);
        routes.put("GET users/membershipInfo", this::membershipInfo);
        routes.put("POST users/addToken", this::addToken);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::serveApi);
        http.createContext("/files/", this::serveFile);
        http.createContext("/", exchange -> send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8)));
        http.setExecutor(executor);
    }

    /**
     * Starts a server seeded from the data file named by the system property stub.data, else
     * stubs/server/data.json relative to the working directory.
     *
     * @param port the port to listen on, 0 for any free port
     */
    public static StubApiServer start(int port) throws IOException {
        return start(port, System.getProperty("stub.data", "stubs/server/data.json"));
    }

    /**
     * Starts a server on the loopback address seeded from the given data file, and says where it
     * listens.
     */
    public static StubApiServer start(int port, String dataPath) throws IOException {
        StubApiServer server = new StubApiServer(port, dataPath);
        server.http.start();
        System.out.println("Stub API server listening on " + server.baseUrl() + " (data: " + dataPath + ")");
        return server;
    }

    /** The port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The base url for the app's base_link preference, e.g. http://127.0.0.1:8080/api/. */
    public String baseUrl() {
        return "http://" + hostAndPort() + "/api/";
    }

    /** The push token users/addToken stored for a user, or null. */
    public synchronized String tokenOf(int userId) {
        return tokens.get(userId);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Starts the server on the port given as the first argument (0 or none: any free port). */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    // ---- HTTP ----

    private String hostAndPort() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + port();
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Handler handler = routes.get(exchange.getRequestMethod() + " " + path);
        int httpStatus = 200;
        JsonObject envelope;
        try {
            if (handler == null) {
                boolean otherMethod = routes.containsKey("GET " + path) || routes.containsKey("POST " + path);
                httpStatus = otherMethod ? 405 : 404;
                throw new ApiError(httpStatus, otherMethod ? "Method not allowed" : "Unknown API path " + path);
            }
            StubRequest request = StubRequest.read(exchange, hostAndPort());
            synchronized (this) {
                envelope = handler.handle(request);
            }
        } catch (ApiError e) {
            envelope = envelope(e.status, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope = envelope(500, "Server error: " + e, null);
        }
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        send(exchange, httpStatus, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] file = files.get(name);
        if (file == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, contentType(name), file);
        }
    }

    private JsonObject envelope(int status, String message, JsonElement data) {
        return json("status", status, "message", message, "data", data);
    }

    private JsonObject ok(String message, JsonElement data) {
        return envelope(200, message, data);
    }

    /** A JSON object from name, value pairs; null values stay as JSON nulls. */
    private JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    // ---- users ----

    /**
     * users/signUp: a body without a known userId (SignUpRequest) creates a user; a body whose
     * userId is an existing user (LoginResponse from edit profile, SignUpRequest from change
     * password) updates that user with the fields it carries.
     */
    private JsonObject signUp(StubRequest r) throws ApiError {
        Integer userId = r.number("userId");
        boolean create = userId == null;
        if (create) {
            for (String field : new String[]{"name", "email", "password"}) {
                required(r, field);
            }
        } else {
            userId(r, "userId");
        }
        JsonObject user = create ? newUser() : users.get(userId).deepCopy();
        String email = r.text("email");
        JsonObject owner = email == null ? null : userByEmail(email);
        if (owner != null && owner.get("userId").getAsInt() != user.get("userId").getAsInt()) {
            throw new ApiError(409, "The email " + email.trim() + " is already registered");
        }
        for (Map.Entry<String, Character> field : USER_FIELDS.entrySet()) {
            String name = field.getKey();
            String value = r.text(name);
            if (value == null || field.getValue() == '-') {
                continue;
            }
            if (field.getValue() == 'i') {
                user.addProperty(name, r.number(name) == null ? 0 : r.number(name));
            } else if (field.getValue() == 'd') {
                user.addProperty(name, decimal(name, value));
            } else if (name.equals("name") || name.equals("email") || name.equals("password")) {
                user.addProperty(name, required(r, name).trim());
            } else {
                user.addProperty(name, value);
            }
        }
        if (!membershipIds().contains(user.get("membership").getAsInt())) {
            throw new ApiError(400, "Please choose one of the membership plans " + membershipIds());
        }
        user.add("talents", talentsOf(user.get("talentIds").getAsString()));
        user.addProperty("talentIds", joinIds(user.getAsJsonArray("talents")));
        user.addProperty("birthDate", dayOnly(user.get("birthDate").getAsString()));
        if (create) {
            nextUserId++;
        }
        users.put(user.get("userId").getAsInt(), user);
        return ok(create ? "Signed up successfully" : "Profile updated", userAnswer(r, user));
    }

    private JsonObject login(StubRequest r) throws ApiError {
        JsonObject user = knownEmail(required(r, "email"));
        if (!user.get("password").getAsString().equals(required(r, "password"))) {
            throw new ApiError(401, "Wrong password");
        }
        return ok("Logged in successfully", userAnswer(r, user));
    }

    private JsonObject forgotPassword(StubRequest r) throws ApiError {
        JsonObject user = knownEmail(required(r, "email"));
        return ok("A link to reset your password has been sent to " + user.get("email").getAsString(), null);
    }

    /**
     * users/membershipInfo: the seeded membership data, with the membershipId of the user named by
     * UserId. An unknown UserId (a user stored by the app before the server restarted) gets the
     * data without a membershipId, so the app still starts.
     */
    private JsonObject membershipInfo(StubRequest r) throws ApiError {
        Integer userId = r.number("UserId");
        JsonObject user = userId == null ? null : users.get(userId);
        return ok("Membership info", json("supportDetail", seed.get("supportDetail"), "minVersion", seed.get("minVersion"),
                "accountDetail", seed.get("accountDetail"), "membershipTypes", seed.get("membershipTypes"),
                "membershipId", user == null ? null : user.get("membership"), "userId", user == null ? null : userId,
                "currentVersion", seed.get("currentVersion")));
    }

    private JsonObject addToken(StubRequest r) throws ApiError {
        tokens.put(userId(r, "userId"), required(r, "token"));
        return ok("Token saved", null);
    }

    private JsonObject profilePic(StubRequest r) throws ApiError {
        JsonObject user = users.get(userId(r, "userId"));
        int pictureId = nextPictureId;
        String url = store(r, "picture" + pictureId);
        nextPictureId++;
        // The old picture is no longer served once a new one replaces it.
        files.remove(user.get("pictureUrl").getAsString().replaceFirst("^files/", ""));
        user.addProperty("pictureUrl", url);
        return ok("Profile picture saved", json("userId", user.get("userId"), "pictureId", pictureId,
                "pictureUrl", absolute(r, url)));
    }

    // ---- people ----

    /** search/people: every user but the asker, filtered by a name containing searchString. */
    private JsonObject people(StubRequest r) throws ApiError {
        Integer askerId = r.text("userId") == null ? null : userId(r, "userId");
        String search = r.text("searchString") == null ? "" : r.text("searchString");
        JsonArray persons = new JsonArray();
        for (JsonObject user : users.values()) {
            int id = user.get("userId").getAsInt();
            String name = user.get("name").getAsString().toLowerCase(Locale.ROOT);
            if ((askerId == null || id != askerId) && name.contains(search.trim().toLowerCase(Locale.ROOT))) {
                persons.add(json("personId", id, "name", user.get("name"),
                        "pictureUrl", absolute(r, user.get("pictureUrl").getAsString()), "isFavourite", isFavourite(askerId, id),
                        "addedDate", user.get("createdDate"), "talents", user.get("talents")));
            }
        }
        JsonObject data = json("userId", askerId, "searchString", search, "persons", persons);
        return ok(persons.size() == 0 ? "No people found" : persons.size() + (persons.size() == 1 ? " person found" : " people found"), data);
    }

    /** favourite/addRemove: stores whether favouriteBy likes favouriteTo and answers the record. */
    private JsonObject favourite(StubRequest r) throws ApiError {
        int by = userId(r, "favouriteBy");
        Integer to = requiredNumber(r, "favouriteTo");
        if (!users.containsKey(to)) {
            throw new ApiError(404, "No person with id " + to);
        }
        if (by == to) {
            throw new ApiError(400, "You cannot add yourself to your favourites");
        }
        String flag = required(r, "isFavourite").trim().toLowerCase(Locale.ROOT);
        if (!flag.matches("true|false")) {
            throw new ApiError(400, "isFavourite must be true or false");
        }
        boolean favourite = flag.equals("true");
        JsonObject record = favourites.get(by + ":" + to);
        if (record == null) {
            record = json("favouriteId", nextFavouriteId++, "favouriteBy", by, "favouriteTo", to, "addedDate", today());
            favourites.put(by + ":" + to, record);
        } else if (favourite) {
            record.addProperty("addedDate", today());
        }
        record.addProperty("isFavourite", favourite);
        return ok(favourite ? "Added to your favourites" : "Removed from your favourites", record.deepCopy());
    }

    /** search/personDetail: a person's profile (PeopleMediaListResponse) with one page of media. */
    private JsonObject personDetail(StubRequest r) throws ApiError {
        Integer askerId = r.text("userId") == null ? null : userId(r, "userId");
        Integer personId = requiredNumber(r, "PersonId");
        JsonObject person = users.get(personId);
        if (person == null) {
            throw new ApiError(404, "No person with id " + personId);
        }
        List<JsonObject> own = mediaOf(personId);
        int start = start(r);
        int count = count(r, own);
        JsonObject data = json("userId", askerId, "personId", personId, "start", start, "count", count,
                "name", person.get("name"), "contactNo", person.get("contactNo"), "birthDate", person.get("birthDate"),
                "talentIds", person.get("talentIds"), "pictureUrl", absolute(r, person.get("pictureUrl").getAsString()),
                "isFavourite", isFavourite(askerId, personId), "addedDate", person.get("createdDate"),
                "contentUrls", page(r, own, start, count), "talents", person.get("talents"));
        for (String field : new String[]{"ethnic", "address", "country", "modelingExp", "heightCm", "weightKg",
                "hairColour", "eyeColour", "chestSizeCm", "waistSizeCm", "dressSizeCm", "shoeSizeCm", "facebookId", "instaId"}) {
            data.add(field, person.get(field));
        }
        return ok(person.get("name").getAsString(), data);
    }

    // ---- media ----

    private JsonObject uploadMedia(StubRequest r) throws ApiError {
        int userId = userId(r, "userId");
        int id = nextContentId;
        String url = store(r, "media" + id);
        nextContentId++;
        String type = r.file().contentType;
        JsonObject item = json("postId", id, "contentId", id, "size", r.file().bytes.length, "url", url,
                "createdDate", today(), "userId", userId,
                "video", contentType(url).startsWith("video/") || type != null && type.startsWith("video/"));
        media.add(item);
        return ok(item.get("video").getAsBoolean() ? "Video uploaded" : "Image uploaded", contentUrl(r, item));
    }

    /**
     * media/get: one page of the user's media, newest first, with the counts of images and videos.
     * A user with no media at all gets a 404 with a message: the profile shows its empty view only
     * on a non-success answer, while an empty page past the end is a success that ends the list.
     */
    private JsonObject mediaList(StubRequest r) throws ApiError {
        int userId = userId(r, "userId");
        List<JsonObject> own = mediaOf(userId);
        if (own.isEmpty()) {
            throw new ApiError(404, "No media uploaded yet");
        }
        int images = 0;
        for (JsonObject item : own) {
            images += item.get("video").getAsBoolean() ? 0 : 1;
        }
        int start = start(r);
        int count = count(r, own);
        JsonObject data = json("userId", userId, "start", start, "count", count, "countOfUploadedImages", images,
                "countOfUploadedVideos", own.size() - images, "contentUrls", page(r, own, start, count));
        return ok(own.isEmpty() ? "No media uploaded yet" : "Media", data);
    }

    /**
     * media/delete: removes the user's media named by contentIDs (one id, or several comma
     * separated). It answers no data: the profile screen reloads only when it gets the whole
     * envelope, which RxSingleHelper hands over when data is null.
     */
    private JsonObject deleteMedia(StubRequest r) throws ApiError {
        int userId = userId(r, "userId");
        List<JsonObject> doomed = new ArrayList<>();
        for (String id : required(r, "contentIDs").split(",")) {
            JsonObject found = null;
            for (JsonObject item : media) {
                if (item.get("contentId").getAsString().equals(id.trim()) && item.get("userId").getAsInt() == userId) {
                    found = item;
                }
            }
            if (found == null) {
                throw new ApiError(404, "No media with id " + id.trim() + " in your profile");
            }
            doomed.add(found);
        }
        for (JsonObject item : doomed) {
            media.remove(item);
            files.remove(item.get("url").getAsString().substring("files/".length()));
        }
        return ok(doomed.size() == 1 ? "Media deleted" : doomed.size() + " media deleted", null);
    }

    /** The user's media, newest first. */
    private List<JsonObject> mediaOf(int userId) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject item : media) {
            if (item.get("userId").getAsInt() == userId) {
                own.add(0, item);
            }
        }
        return own;
    }

    /** The items start (counted from 1) to start + count - 1 as ContentUrl objects. */
    private JsonArray page(StubRequest r, List<JsonObject> items, int start, int count) {
        JsonArray page = new JsonArray();
        for (int i = start - 1; i < items.size() && i < start - 1 + count; i++) {
            page.add(contentUrl(r, items.get(i)));
        }
        return page;
    }

    private static int start(StubRequest r) throws ApiError {
        Integer start = r.number("start");
        if (start != null && start < 1) {
            throw new ApiError(400, "start counts from 1");
        }
        return start == null ? 1 : start;
    }

    private static int count(StubRequest r, List<JsonObject> items) throws ApiError {
        Integer count = r.number("count");
        if (count != null && count < 0) {
            throw new ApiError(400, "count must not be negative");
        }
        return count == null ? items.size() : count;
    }

    /** A stored media item as ContentUrl: without userId and video, with an absolute url. */
    private static JsonObject contentUrl(StubRequest r, JsonObject item) {
        JsonObject content = item.deepCopy();
        content.remove("userId");
        content.remove("video");
        content.addProperty("url", absolute(r, item.get("url").getAsString()));
        return content;
    }

    /** Keeps the uploaded file under /files/ and answers its path relative to the server root. */
    private String store(StubRequest r, String prefix) throws ApiError {
        StubRequest.Upload upload = r.file();
        if (upload == null) {
            throw new ApiError(400, "No file was uploaded");
        }
        String name = prefix + "-" + upload.fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, upload.bytes);
        return "files/" + name;
    }

    // ---- events ----

    private JsonObject eventList(StubRequest r) {
        JsonArray list = new JsonArray();
        for (JsonObject event : events.values()) {
            JsonObject answer = event(r, event);
            JsonArray pictures = (JsonArray) answer.remove("eventPics");
            answer.add("eventPic", pictures.size() == 0 ? JsonNull.INSTANCE : pictures.get(0));
            list.add(answer);
        }
        return ok(list.size() == 0 ? "No events" : "Events", list);
    }

    private JsonObject eventDetail(StubRequest r) throws ApiError {
        Integer eventId = requiredNumber(r, "eventId");
        JsonObject event = events.get(eventId);
        if (event == null) {
            throw new ApiError(404, "No event with id " + eventId);
        }
        return ok(event.get("name").getAsString(), event(r, event));
    }

    /** A copy of a seeded event with absolute picture URLs. */
    private JsonObject event(StubRequest r, JsonObject event) {
        JsonObject answer = event.deepCopy();
        for (JsonElement picture : answer.getAsJsonArray("eventPics")) {
            JsonObject pic = picture.getAsJsonObject();
            pic.addProperty("pictureUrl", absolute(r, pic.get("pictureUrl").getAsString()));
        }
        return answer;
    }

    // ---- helpers ----

    private JsonObject newUser() {
        JsonObject user = new JsonObject();
        for (Map.Entry<String, Character> field : USER_FIELDS.entrySet()) {
            char kind = field.getValue();
            user.add(field.getKey(), gson.toJsonTree(kind == 'i' ? (Object) 0 : kind == 'd' ? (Object) 0.0 : ""));
        }
        user.addProperty("userId", nextUserId);
        user.addProperty("createdDate", today());
        user.add("talents", new JsonArray());
        return user;
    }

    /** A copy of the user as LoginResponse with an absolute pictureUrl. */
    private JsonObject userAnswer(StubRequest r, JsonObject user) {
        JsonObject answer = user.deepCopy();
        answer.addProperty("pictureUrl", absolute(r, user.get("pictureUrl").getAsString()));
        return answer;
    }

    /** The id in the given field, which must name a known user. */
    private int userId(StubRequest r, String field) throws ApiError {
        int userId = requiredNumber(r, field);
        if (!users.containsKey(userId)) {
            throw new ApiError(404, "No user with id " + userId);
        }
        return userId;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject knownEmail(String email) throws ApiError {
        JsonObject user = userByEmail(email);
        if (user == null) {
            throw new ApiError(404, "No account is registered with the email " + email.trim());
        }
        return user;
    }

    private boolean isFavourite(Integer askerId, int personId) {
        JsonObject record = favourites.get(askerId + ":" + personId);
        return record != null && record.get("isFavourite").getAsBoolean();
    }

    private List<Integer> membershipIds() {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement type : seed.getAsJsonArray("membershipTypes")) {
            ids.add(type.getAsJsonObject().get("membershipTypeId").getAsInt());
        }
        return ids;
    }

    /** The talents named by a comma separated id list such as "3,7". */
    private JsonArray talentsOf(String talentIds) throws ApiError {
        JsonArray chosen = new JsonArray();
        for (String id : talentIds.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject talent = null;
            try {
                talent = talents.get(Integer.parseInt(id.trim()));
            } catch (NumberFormatException ignored) {
                // answered below
            }
            if (talent == null) {
                throw new ApiError(400, "Unknown talent " + id.trim());
            }
            chosen.add(talent.deepCopy());
        }
        return chosen;
    }

    private static String joinIds(JsonArray talents) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement talent : talents) {
            ids.append(ids.length() == 0 ? "" : ",").append(talent.getAsJsonObject().get("talentId").getAsInt());
        }
        return ids.toString();
    }

    /** Keeps the MM-dd-yyyy day of a birth date; sign up sends "MM-dd-yyyy 00:00:00.000". */
    private static String dayOnly(String date) {
        return date.matches("\\d{2}-\\d{2}-\\d{4}\\b.*") ? date.substring(0, 10) : date;
    }

    private static double decimal(String name, String value) throws ApiError {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " must be a number, not \"" + value + "\"");
        }
    }

    private static String required(StubRequest r, String name) throws ApiError {
        String value = r.text(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(400, name + " is required");
        }
        return value;
    }

    private static Integer requiredNumber(StubRequest r, String name) throws ApiError {
        required(r, name);
        return r.number(name);
    }

    /** A stored path such as files/event-1.png as a URL on the host the client addressed. */
    private static String absolute(StubRequest r, String url) {
        return url.isEmpty() || url.matches("(?i)https?://.*") ? url : "http://" + r.host + "/" + url;
    }

    private static String today() {
        return new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(new Date());
    }

    /** The content type by the file name's extension, as the JDK knows them. */
    private static String contentType(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName.toLowerCase(Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }
}
