/*
 * Part of the stand-in for the app's backend, which can't be had: its state, held in memory as
 * the seed's JSON (stubs/server/seed.json) changed by each write, plus the uploaded images.
 * Times the seed gives relative to now (bid windows, pickup days) are fixed when it is loaded.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class State {

    private static final String IMAGE_HOST = "http://images.example";
    static final String[] VENDOR_DOCS = {"Vendor_GST_Certificate", "Vendor_PAN_Certificate",
            "Vendor_CANCEL_CHEQUE_Certificate", "Vendor_AADHAAR_Certificate", "Vendor_AADHAAR_Back_Certificate",
            "Vendor_ID_prooof_Certificate", "Vendor_ID_prooof_Back_Certificate"};
    static final String[] CAR_DOCS = {"CarInsurance", "CarFitness", "CarCommercialPermit", "CarRegistration",
            "CarPollution", "CarRear", "CarFront"};
    static final String[] DRIVER_DOCS = {"DRIVERIMAGE", "DLFRONT", "DLBACK", "ADHARFRONT", "AHDARBACK"};
    private static final long MINUTE = 60_000L, DAY = 1440 * MINUTE;

    final JSONObject db;
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();

    State(String seed) throws JSONException {
        db = new JSONObject(seed);
        long now = now();
        for (JSONObject b : all("bookings")) {
            b.put("opensat", now + b.optLong("bidopen") * MINUTE).put("closesat", now + b.optLong("bidclose") * MINUTE);
            b.put("bidopendatetime", format(b.optLong("opensat"), "dd-MM-yyyy HH:mm"));
            b.put("bidclosedatetime", format(b.optLong("closesat"), "dd-MM-yyyy HH:mm"));
            b.put("pickUpDate", format(now + b.optLong("pickupdays") * DAY, "dd-MM-yyyy"));
        }
        for (JSONObject c : all("corporate")) {
            c.put("pickupdate", format(now + c.optLong("pickupdays") * DAY, "dd MMM yyyy"));
            c.put("dropdate", format(now + c.optLong("dropdays") * DAY, "dd MMM yyyy"));
            // The driver's side took these at the trip's start and end.
            if (c.optString("state").equals("close") || c.optString("state").equals("complete")) {
                for (String shot : new String[]{"signature", "starttripimage", "endtripimage"}) {
                    c.put(shot, store("corpo-" + c.optString("id") + "-" + shot, StubServer.image("png", 0xCFD8DC)));
                }
            }
            for (JSONObject doc : each(c.optJSONArray("docs"))) {
                doc.put("image", store("corpo-" + c.optString("id") + "-doc", StubServer.image("png", 0xD7CCC8)));
            }
        }
        for (JSONObject r : all("routes")) {
            r.put("staydatetime", format(now + r.optLong("staydays") * DAY, "dd-MM-yyyy") + " " + r.optString("staytime"));
        }
        for (String owners : new String[]{"vendors", "cars", "drivers"}) {
            for (JSONObject owner : all(owners)) {
                for (JSONObject doc : each(owner.optJSONArray("documents"))) {
                    doc.put("documenturl", store(owners + "-" + doc.optString("documentname"), StubServer.image("png", 0xBBDEFB)));
                }
            }
        }
    }

    /**
     * The wall clock. Under Robolectric these classes run in its sandbox, whose instrumentation may
     * turn System.currentTimeMillis() into its paused clock; Date asks the JDK.
     */
    static long now() {
        return new Date().getTime();
    }

    static JSONObject reply(boolean status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** The named list of the state (created when the seed has none). */
    JSONArray list(String name) throws JSONException {
        if (db.optJSONArray(name) == null) {
            db.put(name, new JSONArray());
        }
        return db.optJSONArray(name);
    }

    JSONObject[] all(String name) throws JSONException {
        return each(list(name));
    }

    static JSONObject[] each(JSONArray array) {
        JSONObject[] out = new JSONObject[array == null ? 0 : array.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.optJSONObject(i);
        }
        return out;
    }

    /** The first entry of the list whose key equals the value (ignoring case), or null. */
    JSONObject find(String name, String key, String value) throws JSONException {
        for (JSONObject o : all(name)) {
            if (o.optString(key).equalsIgnoreCase(value.trim())) {
                return o;
            }
        }
        return null;
    }

    /** Like find, but only among the entries that belong to the vendor. */
    JSONObject owned(String name, String tableid, JSONObject vendor) throws JSONException {
        JSONObject o = find(name, "tableid", tableid);
        return o != null && o.optString("vendor").equals(vendor.optString("uniqueid")) ? o : null;
    }

    static void remove(JSONArray array, JSONObject item) {
        for (int i = array.length() - 1; i >= 0; i--) {
            if (array.optJSONObject(i) == item) {
                array.remove(i);
            }
        }
    }

    /** One more than the largest number in the key, over the list. */
    String nextId(String name, String key) throws JSONException {
        long max = 0;
        for (JSONObject o : all(name)) {
            max = Math.max(max, Long.parseLong("0" + o.optString(key).replaceAll("\\D", "")));
        }
        return String.valueOf(max + 1);
    }

    JSONObject vendor(String uniqueid) throws JSONException {
        return uniqueid.isEmpty() ? null : find("vendors", "uniqueid", uniqueid);
    }

    /** A category or model id given as its id or its name. */
    String idOf(String list, String nameKey, String value) throws JSONException {
        JSONObject byName = find(list, nameKey, value);
        return find(list, "tableid", value) == null && byName != null ? byName.optString("tableid") : value;
    }

    String nameOf(String list, String nameKey, String id) throws JSONException {
        JSONObject o = find(list, "tableid", id);
        return o != null ? o.optString(nameKey) : id;
    }

    /** Keeps the image and answers the URL it is served at. */
    String store(String stem, byte[] data) {
        String name = stem.replaceAll("[^A-Za-z0-9_-]", "") + "-" + (files.size() + 1)
                + (data.length > 1 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8 ? ".jpg" : ".png");
        files.put("/uploads/" + name, data);
        return IMAGE_HOST + "/uploads/" + name;
    }

    /** Copies the keys, a missing one as the fallback ("" for text, "0" for amounts). */
    static JSONObject pick(JSONObject from, String fallback, String... keys) throws JSONException {
        return pick(new JSONObject(), from, fallback, keys);
    }

    static JSONObject pick(JSONObject to, JSONObject from, String fallback, String... keys) throws JSONException {
        for (String key : keys) {
            to.put(key, from.optString(key, fallback));
        }
        return to;
    }

    /** Sets each key the request carries. */
    static void copy(JSONObject request, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) {
            if (request.has(key)) {
                to.put(key, request.optString(key).trim());
            }
        }
    }

    static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String digits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append(random.nextInt(10));
        }
        return out.toString();
    }
}
