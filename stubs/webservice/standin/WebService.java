/*
 * Stand-in for the app's own web service and for the Google web APIs the app calls (Places
 * nearby search and photo, Directions). It listens on 127.0.0.1 and works from
 * webservice-data.json on the class path: it registers customers, keeps each one's time zone and
 * follows, and answers events, deities and communities with IsActive from those follows. Event
 * dates in the data file are day offsets from today. Ad-free status is always unpaid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * No request is checked for an API key here, while the Google Places and Directions web services
 * refuse a request that lacks a valid key.
 */
public class WebService {

    private static final ZoneOffset IST = ZoneOffset.ofHoursMinutes(5, 30);
    private static final int PAGE_SIZE = 20;
    private static WebService shared;

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;

    private final List<JSONObject> timeZones = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> deities = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> communities = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> events = new ArrayList<JSONObject>();
    private final List<JSONObject> pages = new ArrayList<JSONObject>();
    private final JSONArray temples;
    private final long baseUpdated;

    private final Map<Integer, Long> eventUpdated = new HashMap<Integer, Long>();
    private final Map<String, Customer> customers = new HashMap<String, Customer>();
    private final Map<String, double[]> pageTokens = new HashMap<String, double[]>();
    private final Map<String, String> devices = new HashMap<String, String>();
    private int nextCustomerId = 1001;
    private int nextToken = 1;
    private String nextPath, nextBody;

    private static class Customer {
        String timeZoneId;
        final Set<String> follows = new HashSet<String>();
    }

    public WebService(int port) {
        this.requestedPort = port;
        try {
            JSONObject data = new JSONObject(readData());
            baseUpdated = parseStamp(data.getString("updated").replace(".", ":") + ":000");
            JSONArray a = data.getJSONArray("timeZones");
            for (int i = 0; i < a.length(); i++) timeZones.add(a.getJSONObject(i));
            a = data.getJSONArray("deities");
            for (int i = 0; i < a.length(); i++) deities.put(a.getJSONObject(i).getString("DeityID"), a.getJSONObject(i));
            a = data.getJSONArray("communities");
            for (int i = 0; i < a.length(); i++) communities.put(a.getJSONObject(i).getString("CommunityID"), a.getJSONObject(i));
            a = data.getJSONArray("events");
            for (int i = 0; i < a.length(); i++) {
                events.add(a.getJSONObject(i));
                eventUpdated.put(a.getJSONObject(i).getInt("id"), baseUpdated);
            }
            a = data.getJSONArray("pages");
            for (int i = 0; i < a.length(); i++) pages.add(a.getJSONObject(i));
            temples = data.getJSONArray("temples");
        } catch (JSONException e) {
            throw new IllegalStateException("bad webservice-data.json", e);
        }
    }

    /**
     * The one running instance (per class loader that loads this class), on a free port. Sets the
     * system properties dailyhinduism.server and dailyhinduism.googleapis to its base URL, so call
     * it before the app's ApplicationConstants class is loaded.
     */
    public static synchronized WebService shared() {
        if (shared == null) {
            final WebService ws = new WebService(0);
            final RuntimeException[] failure = new RuntimeException[1];
            // Started from a daemon thread so the server's dispatcher thread is a daemon too and
            // does not keep the JVM alive after the tests.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ws.start();
                    } catch (RuntimeException e) {
                        failure[0] = e;
                    }
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (failure[0] != null) throw failure[0];
            System.setProperty("dailyhinduism.server", ws.baseUrl());
            System.setProperty("dailyhinduism.googleapis", ws.baseUrl());
            shared = ws;
        }
        return shared;
    }

    public static void main(String[] args) {
        WebService ws = new WebService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        ws.start();
        System.out.println("Web-service stand-in at " + ws.baseUrl());
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "webservice-standin");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The server changed this event: its UpdatedOnDate becomes now. */
    public synchronized void touchEvent(int eventId) {
        eventUpdated.put(eventId, Instant.now().toEpochMilli());
    }

    /** The server moves the start of the event's first timing to HH:mm on its day, and so changes the event. */
    public synchronized void retime(int eventId, String start) throws JSONException {
        for (JSONObject e : events) {
            if (e.getInt("id") == eventId) e.getJSONArray("timings").getJSONArray(0).put(1, start);
        }
        touchEvent(eventId);
    }

    /** Tests: the next request whose path starts with {@code path} gets {@code body} (null: a 404) instead; null path: none. */
    public synchronized void answerNext(String path, String body) {
        nextPath = path;
        nextBody = body;
    }

    /** The TimeZoneID kept for the customer, or null for an unknown customer. */
    public synchronized String customerTimeZone(String cid) {
        Customer c = customers.get(cid);
        return c == null ? null : c.timeZoneId;
    }

    /** Whether the customer follows the deity (type 1) or community (type 2) with this id. */
    public synchronized boolean follows(String cid, int type, int id) {
        Customer c = customers.get(cid);
        return c != null && c.follows.contains(type + ":" + id);
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            List<String> parts = new ArrayList<String>();
            for (String s : rawPath.substring(1).split("/", -1)) parts.add(decode(s));
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String path = rawPath.substring(1);

            if (path.startsWith("images/")) {
                sendPng(ex, path.substring("images/".length()));
            } else if (path.equals("maps/api/place/photo")) {
                // Any photo reference gives a plain 64 by 64 PNG of one colour here, whatever
                // maxwidth or maxheight asks, while the Places photo service returns the place's
                // own photo scaled to those limits.
                sendPng(ex, String.valueOf(query.get("photoreference")));
            } else if (path.equals("maps/api/place/search/json")) {
                sendJson(ex, 200, placesSearch(query));
            } else if (path.equals("maps/api/directions/json")) {
                sendJson(ex, 200, directions(query.get("origin"), query.get("destination")));
            } else {
                String body = readAll(ex.getRequestBody());
                Object answer;
                synchronized (this) {
                    boolean canned = nextPath != null && path.startsWith(nextPath);
                    answer = canned ? nextBody : route(parts, body);
                    if (canned) nextPath = null;
                }
                if (answer == null) sendJson(ex, 404, error("404", "Not found"));
                else sendJson(ex, 200, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, error("500", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private Object route(List<String> p, String body) throws JSONException {
        String a = p.get(0);
        String b = p.size() > 1 ? p.get(1) : "";
        if (a.equals("Customer") && b.equals("Insert")) return insertCustomer(body);
        if (a.equals("TimeZone") && b.equals("List")) return timeZoneList();
        if (a.equals("TimeZone") && b.equals("Update")) return updateTimeZone(body);
        if (a.equals("Events") && p.size() >= 2) {
            return eventList(customers.get(b), p.size() > 2 ? parseStamp(p.get(2)) : -1, null);
        }
        if (a.equals("Religions") && p.size() >= 2) {
            // The sync service sends "Religions//<cid>/<stamp>"; the tasks send "Religions/<cid>/<stamp>".
            if (p.size() > 3 && b.isEmpty()) p.remove(1);
            return religions(customers.get(p.get(1)), p.size() > 2 ? parseStamp(p.get(2)) : -1);
        }
        if (a.equals("PreferenceEvents") && p.size() == 3) {
            return eventList(customers.get(b), -1, p.get(2));
        }
        if (a.equals("Preference") && b.equals("Insert")) return insertPreference(body);
        if (a.equals("InApp") && (b.equals("Status") || b.equals("Update"))) {
            return new JSONObject().put("IsPaidForAdsOff", "false");
        }
        if (a.equals("Content") && p.size() == 2) return content(b);
        if (a.equals("Search") && p.size() >= 3) {
            return search(customers.get(b), String.join("/", p.subList(2, p.size())).replace("$", "/"));
        }
        return null;
    }

    // ---- the app's own service ----

    private JSONObject insertCustomer(String body) throws JSONException {
        // A device registering again (same AndroidId) keeps its customer id, time zone and follows.
        String androidId = new JSONObject(body).optString("AndroidId");
        String cid = devices.get(androidId);
        if (cid == null) {
            Customer c = new Customer();
            c.timeZoneId = timeZones.get(0).getString("TimeZoneID");
            cid = String.valueOf(nextCustomerId++);
            customers.put(cid, c);
            devices.put(androidId, cid);
        }
        JSONObject tz = timeZones.get(0);
        for (JSONObject zone : timeZones) {
            if (zone.getString("TimeZoneID").equals(customers.get(cid).timeZoneId)) tz = zone;
        }
        JSONObject o = error("0", "Success");
        o.put("PKCustomerID", cid);
        for (String k : new String[] {"CityName", "CountryName", "ShortName", "TimeZoneID", "TimeZoneName", "GMT"}) {
            o.put(k, tz.getString(k));
        }
        o.put("s_IsPaidForAdsOff", "false");
        return o;
    }

    private JSONObject timeZoneList() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject tz : timeZones) list.put(new JSONObject(tz.toString()));
        return new JSONObject().put("TimeZoneListDeatils", list);
    }

    private JSONObject updateTimeZone(String body) throws JSONException {
        JSONObject in = new JSONObject(body);
        Customer c = customers.get(in.optString("PKCustomerID"));
        if (c == null) return error("1", "Unknown customer");
        String tzId = in.optString("TimeZoneID");
        for (JSONObject tz : timeZones) {
            if (tz.getString("TimeZoneID").equals(tzId)) {
                c.timeZoneId = tzId;
                return error("0", "Success");
            }
        }
        return error("2", "Unknown time zone");
    }

    private JSONObject insertPreference(String body) throws JSONException {
        JSONObject in = new JSONObject(body);
        Customer c = customers.get(in.optString("CustomerID"));
        if (c == null) return error("1", "Unknown customer");
        String type = in.optString("TypeID");
        String id = in.optString("CommunityDeityID");
        if (!(type.equals("1") && deities.containsKey(id)) && !(type.equals("2") && communities.containsKey(id))) {
            return error("2", "Unknown deity or community");
        }
        if (Boolean.parseBoolean(in.optString("IsActive"))) c.follows.add(type + ":" + id);
        else c.follows.remove(type + ":" + id);
        return error("0", "Success");
    }

    /** Events updated after {@code after} (-1: all), or only those of one deity or community id. */
    private JSONArray eventList(Customer c, long after, String prefId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject e : events) {
            if (eventUpdated.get(e.getInt("id")) <= after) continue;
            if (prefId != null && !String.valueOf(e.optInt("deity")).equals(prefId)
                    && !String.valueOf(e.optInt("community")).equals(prefId)) continue;
            list.put(eventJson(e, c));
        }
        return list;
    }

    private JSONObject search(Customer c, String key) throws JSONException {
        String k = key.toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        for (JSONObject e : events) {
            JSONObject o = eventJson(e, c);
            String text = (o.getString("EventName") + "\n" + o.getString("DeityName") + "\n"
                    + o.getString("CommunityName")).toLowerCase(Locale.ROOT);
            if (text.contains(k)) list.put(o);
        }
        return new JSONObject().put("EventList", list);
    }

    private JSONObject eventJson(JSONObject e, Customer c) throws JSONException {
        int id = e.getInt("id");
        String deity = String.valueOf(e.optInt("deity"));
        String community = String.valueOf(e.optInt("community"));
        int day = e.getInt("day");
        JSONObject o = new JSONObject();
        o.put("EventID", String.valueOf(id));
        o.put("EventName", e.getString("name"));
        o.put("EventDate", dotNet(dayTime(day, "12:00")));
        o.put("EventImage", "events/" + id + ".png");
        o.put("DeityID", deity);
        o.put("DeityName", deities.containsKey(deity) ? deities.get(deity).getString("DeityName") : "");
        o.put("CommunityID", community);
        o.put("CommunityName", communities.containsKey(community) ? communities.get(community).getString("CommunityName") : "");
        o.put("MappingEvents", String.valueOf(e.optInt("mapping")));
        o.put("IsActive", String.valueOf(followed(c, "1", deity) || followed(c, "2", community)));
        o.put("Ceremony", e.getString("ceremony"));
        o.put("Customs", e.getString("customs"));
        o.put("OverView", e.getString("overview"));
        o.put("Location", e.getString("location"));
        o.put("ImportantDate", e.getString("important"));
        o.put("UpdatedOnDate", dotNet(eventUpdated.get(id)));
        JSONArray timings = new JSONArray();
        JSONArray t = e.optJSONArray("timings");
        for (int i = 0; t != null && i < t.length(); i++) {
            JSONArray row = t.getJSONArray(i);
            JSONObject m = new JSONObject();
            m.put("MuhuratTitle", row.getString(0));
            m.put("StartTime", dotNet(dayTime(day, row.getString(1))));
            m.put("EndTime", row.isNull(2) ? JSONObject.NULL : dotNet(dayTime(day, row.getString(2))));
            timings.put(m);
        }
        o.put("auspiciousTimingList", timings);
        return o;
    }

    private JSONObject religions(Customer c, long after) throws JSONException {
        JSONArray ds = new JSONArray();
        if (baseUpdated > after) {
            for (JSONObject d : deities.values()) {
                JSONObject o = new JSONObject(d.toString());
                o.put("IsActive", String.valueOf(followed(c, "1", d.getString("DeityID"))));
                o.put("UpdatedOnDate", dotNet(baseUpdated));
                ds.put(o);
            }
        }
        JSONArray cs = new JSONArray();
        if (baseUpdated > after) {
            for (JSONObject d : communities.values()) {
                JSONObject o = new JSONObject(d.toString());
                o.put("IsActive", String.valueOf(followed(c, "2", d.getString("CommunityID"))));
                o.put("UpdatedOnDate", dotNet(baseUpdated));
                cs.put(o);
            }
        }
        return new JSONObject().put("DeityList", ds).put("CommunityList", cs);
    }

    private JSONObject content(String type) throws JSONException {
        for (JSONObject page : pages) {
            if (page.getString("PkID").equals(type)) {
                JSONObject o = new JSONObject(page.toString());
                o.put("UpdatedDate", dotNet(baseUpdated));
                return o;
            }
        }
        return null;
    }

    private boolean followed(Customer c, String type, String id) {
        return c != null && c.follows.contains(type + ":" + id);
    }

    // ---- Google Places and Directions ----

    private synchronized JSONObject placesSearch(Map<String, String> q) throws JSONException {
        double[] search; // lat, lng, radius, offset
        String token = q.get("pagetoken");
        if (token != null && !token.isEmpty()) {
            // A page token here is usable at once and never expires, while a fresh next_page_token
            // from the Places service is not valid for a short while, and asking with it too early
            // gives INVALID_REQUEST.
            search = pageTokens.get(token);
        } else {
            double[] at = latLng(q.get("location"));
            // A missing or unparsable radius becomes 50000 metres here, while the real nearby
            // search answers INVALID_REQUEST when radius is missing and rankby=distance is not
            // given.
            search = at == null ? null : new double[] {at[0], at[1], parseOr(q.get("radius"), 50000), 0};
        }
        JSONObject answer = new JSONObject().put("html_attributions", new JSONArray());
        JSONArray results = new JSONArray();
        answer.put("results", results);
        if (search == null) return answer.put("status", "INVALID_REQUEST");

        final double lat = search[0], lng = search[1];
        final double[] distance = new double[temples.length()];
        List<Integer> near = new ArrayList<Integer>();
        // Every temple within the radius is a candidate here, whatever type, keyword or name the
        // query asks for, while the real nearby search filters by those.
        for (int i = 0; i < temples.length(); i++) {
            JSONArray t = temples.getJSONArray(i);
            distance[i] = haversine(lat, lng, t.getDouble(2), t.getDouble(3));
            if (distance[i] <= search[2]) near.add(i);
        }
        // Results are always ordered nearest first here, while the real nearby search orders by
        // prominence unless rankby=distance is asked.
        Collections.sort(near, new Comparator<Integer>() {
            @Override
            public int compare(Integer x, Integer y) {
                return Double.compare(distance[x], distance[y]);
            }
        });
        int from = (int) search[3];
        for (int i = from; i < near.size() && i < from + PAGE_SIZE; i++) {
            JSONArray t = temples.getJSONArray(near.get(i));
            String ref = "temple-" + near.get(i);
            JSONObject place = new JSONObject();
            place.put("name", t.getString(0));
            place.put("vicinity", t.getString(1));
            place.put("geometry", new JSONObject().put("location", point(t.getDouble(2), t.getDouble(3))));
            place.put("photos", new JSONArray().put(new JSONObject().put("photo_reference", ref).put("height", 100).put("width", 100)));
            place.put("place_id", ref);
            place.put("types", new JSONArray().put("hindu_temple").put("place_of_worship"));
            results.put(place);
        }
        // Pages go on here for as long as temples remain, while the real service stops at 60
        // results over three pages.
        if (from + PAGE_SIZE < near.size()) {
            String next = "page" + (nextToken++);
            pageTokens.put(next, new double[] {lat, lng, search[2], from + PAGE_SIZE});
            answer.put("next_page_token", next);
        }
        return answer.put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
    }

    private JSONObject directions(String origin, String destination) throws JSONException {
        double[] o = latLng(origin), d = latLng(destination);
        JSONObject answer = new JSONObject().put("routes", new JSONArray());
        // Origin and destination must be "lat,lng" here, and anything else gives ZERO_RESULTS,
        // while the Directions service also geocodes addresses and place names and answers
        // NOT_FOUND when it cannot.
        if (o == null || d == null || (o[0] == d[0] && o[1] == d[1])) return answer.put("status", "ZERO_RESULTS");

        // The route is always four steps along one bowed line, whatever the mode parameter says,
        // while the real service follows roads for the asked travel mode and names each turn in
        // html_instructions.
        int stepCount = 4, perStep = 5;
        List<double[]> all = new ArrayList<double[]>();
        JSONArray steps = new JSONArray();
        double total = 0;
        for (int s = 0; s < stepCount; s++) {
            List<double[]> pts = new ArrayList<double[]>();
            for (int k = 0; k <= perStep; k++) {
                double t = (s * perStep + k) / (double) (stepCount * perStep);
                // a gentle bend to one side, so the route is not a straight ruler line
                double bend = 0.1 * Math.sin(Math.PI * t);
                pts.add(new double[] {o[0] + t * (d[0] - o[0]) + bend * (d[1] - o[1]),
                        o[1] + t * (d[1] - o[1]) - bend * (d[0] - o[0])});
            }
            double len = 0;
            for (int k = 1; k < pts.size(); k++) len += haversine(pts.get(k - 1)[0], pts.get(k - 1)[1], pts.get(k)[0], pts.get(k)[1]);
            total += len;
            if (s > 0) all.addAll(pts.subList(1, pts.size()));
            else all.addAll(pts);
            JSONObject step = new JSONObject();
            step.put("distance", distanceJson(len));
            step.put("duration", durationJson(len));
            step.put("start_location", point(pts.get(0)[0], pts.get(0)[1]));
            step.put("end_location", point(pts.get(perStep)[0], pts.get(perStep)[1]));
            step.put("html_instructions", s == 0 ? "Head towards the destination" : "Continue straight");
            step.put("travel_mode", "DRIVING");
            step.put("polyline", new JSONObject().put("points", encodePolyline(pts)));
            steps.put(step);
        }
        JSONObject leg = new JSONObject();
        leg.put("distance", distanceJson(total));
        leg.put("duration", durationJson(total));
        leg.put("start_location", point(o[0], o[1]));
        leg.put("end_location", point(d[0], d[1]));
        leg.put("steps", steps);
        JSONObject route = new JSONObject();
        route.put("summary", "Stand-in route");
        route.put("legs", new JSONArray().put(leg));
        route.put("overview_polyline", new JSONObject().put("points", encodePolyline(all)));
        answer.getJSONArray("routes").put(route);
        return answer.put("status", "OK");
    }

    /** Google's encoded polyline algorithm format. */
    static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private static JSONObject distanceJson(double metres) throws JSONException {
        return new JSONObject().put("text", String.format(Locale.ROOT, "%.1f km", metres / 1000)).put("value", Math.round(metres));
    }

    private static JSONObject durationJson(double metres) throws JSONException {
        // Durations here assume a steady 40 km/h and a text in minutes only, so 90 minutes reads
        // "90 mins", while the real service uses road speeds and writes hours, as "1 hour 30
        // mins".
        long seconds = Math.round(metres / (40000.0 / 3600)); // 40 km/h
        return new JSONObject().put("text", Math.max(1, seconds / 60) + " mins").put("value", seconds);
    }

    private static JSONObject point(double lat, double lng) throws JSONException {
        return new JSONObject().put("lat", lat).put("lng", lng);
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double[] latLng(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        if (p.length != 2) return null;
        try {
            return new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double parseOr(String s, double fallback) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    // ---- dates ----

    /** The instant of HH:mm at +05:30 on today (device zone) plus dayOffset days. */
    private static long dayTime(int dayOffset, String hhmm) {
        return LocalDate.now().plusDays(dayOffset).atTime(LocalTime.parse(hhmm)).atOffset(IST).toInstant().toEpochMilli();
    }

    private static String dotNet(long ms) {
        return "/Date(" + ms + "+0530)/";
    }

    /** "yyyy-MM-dd HH_mm_ss_SSS" (or with ':') at +05:30; -1 for "null", "" or anything unparsable. */
    private static long parseStamp(String stamp) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        f.setLenient(false);
        try {
            return f.parse(stamp.replace("_", ":")).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    // ---- HTTP helpers ----

    private static JSONObject error(String no, String msg) {
        try {
            return new JSONObject().put("ErrNo", no).put("ErrMsg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendPng(HttpExchange ex, String key) throws IOException {
        int rgb = key.hashCode() & 0xFFFFFF;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) q.put(decode(pair), "");
            else q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    /** Percent-decoding that keeps '+' as it is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String readData() {
        InputStream in = WebService.class.getResourceAsStream("/webservice-data.json");
        if (in == null) throw new IllegalStateException("webservice-data.json is not on the class path");
        try {
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
