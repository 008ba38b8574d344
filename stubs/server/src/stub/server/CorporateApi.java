/*
 * Part of the stand-in for the app's backend, which can't be had: the corporate section's
 * requests (corpopanel/api/employee/*). A corporate booking goes new (broadcast) -> active (a
 * vendor accepted it) -> close (its trip ended) -> complete (the vendor submitted its charges).
 */
package stub.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CorporateApi {

    private static final String[] ROW = {"id", "corpuid", "querynumber", "employeename", "employeeid", "pickcity",
            "dropcity", "reportingmanager", "noofdays", "totalkm", "triptype", "vehicletype", "bidprice", "startkm",
            "vendorcab", "reportingtime", "starttime"};
    private static final String[] DETAILS = {"id", "corpuid", "querynumber", "uniqueid", "designation", "employeeid",
            "employeename", "reportingmanager", "reportmanageruid", "triptype", "trippackage", "pickcity", "dropcity",
            "pickupaddress", "dropaddress", "pickupdate", "pickuptime", "dropdate", "droptime", "noofdays", "totalkm",
            "remark", "vehicletype", "employeemobile", "drivername", "drivermobile", "reportingtime", "startkm", "endkm",
            "vendorcab", "starttime", "vehicleno", "totalhours", "driverrating", "servicerating", "cabrating", "signature",
            "starttripimage", "endtripimage", "tollcharge", "statecharge", "parkingcharge", "othercharge"};
    /** Bookingdetails' image lists, each with the word its documenttype carries. */
    private static final String[][] DOC_LISTS = {{"dutyslip", "duty"}, {"tollimages", "toll"},
            {"stateentryimages", "state"}, {"parkingimages", "parking"}};

    private CorporateApi() {
    }

    static JSONObject answer(State s, String name, JSONObject q) throws JSONException {
        JSONObject c = s.find("corporate", "id", q.optString("id"));
        JSONObject v = s.vendor(q.optString("vendoruniqueid"));
        switch (name) {
            case "Broadcastbooking":
                return list(s, q, v, "new", false);
            case "Vendorbookinglist":
                return list(s, q, v, q.optString("action"), false);
            case "Vendorbookinglistfilter":
                return list(s, q, v, q.optString("action"), true);
            case "Vendorcity":
                return cities(s, v);
            case "Bookingdetails":
                return c == null ? State.reply(false, "Booking not found")
                        : State.reply(true, "Booking details").put("data", new JSONArray().put(details(c)));
            case "Acceptrejectbooking":
                return acceptReject(q, c, v);
            case "Assigndriver":
                if (c == null || v == null || !c.optString("state").equals("active") || !mine(c, v)) {
                    return failed("This booking is not among your active bookings");
                }
                State.copy(q, c, "drivername", "drivermobile", "vehicleno");
                c.put("vendorcab", q.optString("vehicletype").trim());
                return State.reply(true, "Driver assigned successfully");
            case "Submitbookingvalue":
                if (c == null || !c.optString("state").equals("close")) {
                    return State.reply(false, "This booking's trip is not closed");
                }
                State.copy(q, c, "garagdistance", "statecharge", "tollcharge", "parkingcharge", "othercharge");
                c.put("state", "complete");
                return State.reply(true, "Booking values submitted");
            case "Uploaddocs":
                return upload(s, q, c);
            case "Viewuploadeddocs":
                return viewDocs(q, c);
            default:
                return null;
        }
    }

    /** Failures answer their text under "response" too, which the accept and assign screens show. */
    private static JSONObject failed(String message) throws JSONException {
        return State.reply(false, message).put("response", message);
    }

    private static boolean mine(JSONObject c, JSONObject v) {
        return c.optString("vendor").equals(v.optString("uniqueid"));
    }

    /** A page (limit rows, page number "start") of the vendor's bookings in one state. */
    private static JSONObject list(State s, JSONObject q, JSONObject v, String state, boolean filtered)
            throws JSONException {
        if (v == null) {
            return State.reply(false, "Vendor not found");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : s.all("corporate")) {
            boolean listed = c.optString("state").equals(state)
                    && (state.equals("new") ? !rejected(c, v) : mine(c, v));
            if (listed && (!filtered || matches(s, c, q.optString("filterby"), q.optString("requestparam").trim()))) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> Double.compare(State.number(a.optString("id")), State.number(b.optString("id"))));
        if (!q.optString("orderby").equalsIgnoreCase("ASC")) {
            Collections.reverse(rows);
        }
        int limit = (int) Math.max(1, State.number(q.optString("limit", "10")));
        int from = (int) State.number(q.optString("start")) * limit;
        JSONArray data = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + limit); i++) {
            JSONObject c = rows.get(i);
            data.put(State.pick(c, "", ROW).put("pickupdatetime", c.optString("pickupdate") + " " + c.optString("pickuptime"))
                    .put("dropdatetime", c.optString("dropdate") + " " + c.optString("droptime"))
                    .put("driverstatus", c.optString("drivername").isEmpty() ? "Not Assigned" : "Assigned")
                    .put("attemptstatus", attempt(c)).put("closekm", c.optString("endkm")));
        }
        return State.reply(true, data.length() + " bookings").put("data", data);
    }

    private static String attempt(JSONObject c) {
        String state = c.optString("state");
        return state.equals("complete") ? "Completed" : state.equals("close") ? "Closed" : "";
    }

    private static boolean rejected(JSONObject c, JSONObject v) {
        JSONArray list = c.optJSONArray("rejected");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(v.optString("uniqueid"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The filter screens send: triptype ("oneway"...), city (an id of Vendorcity), date
     * ("dd MMM yyyy|dd MMM yyyy"), time ("h:m AM|h:m PM", on the 12-hour clock), name and mobile
     * (the driver's), empname and empmobile (the employee's).
     */
    private static boolean matches(State s, JSONObject c, String by, String param) throws JSONException {
        String[] range = param.split("\\|");
        switch (by) {
            case "triptype":
                return c.optString("triptype").equalsIgnoreCase(param);
            case "city":
                JSONObject city = s.find("cities", "tableid", param);
                return city != null && city.optString("cityname").equalsIgnoreCase(c.optString("pickcity"));
            case "date":
                try {
                    SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    long pickup = day.parse(c.optString("pickupdate")).getTime();
                    return range.length == 2 && pickup >= day.parse(range[0].trim()).getTime()
                            && pickup <= day.parse(range[1].trim()).getTime();
                } catch (ParseException e) {
                    return false;
                }
            case "time":
                int pickup = minutes(c.optString("pickuptime"));
                int from = minutes(range[0]), to = minutes(range.length == 2 ? range[1] : "");
                if (pickup < 0 || from < 0 || to < 0) {
                    return false;
                }
                return from <= to ? pickup >= from && pickup <= to : pickup >= from || pickup <= to;
            case "name":
                return contains(c.optString("drivername"), param);
            case "mobile":
                return contains(c.optString("drivermobile"), param);
            case "empname":
                return contains(c.optString("employeename"), param);
            case "empmobile":
                return contains(c.optString("employeemobile"), param);
            default:
                return true;
        }
    }

    private static boolean contains(String value, String part) {
        return !part.isEmpty() && value.toLowerCase(Locale.US).contains(part.toLowerCase(Locale.US));
    }

    /** Minutes into the day of "h:m", with its AM/PM suffix when it has one. */
    private static int minutes(String time) {
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{1,2})\\s*([AP]M)?").matcher(time.trim());
        if (!m.find()) {
            return -1;
        }
        int hour = Integer.parseInt(m.group(1)) % 24;
        if (m.group(3) != null) {
            hour = hour % 12 + (m.group(3).equals("PM") ? 12 : 0);
        }
        return hour * 60 + Integer.parseInt(m.group(2));
    }

    /** The cities the vendor serves: its zones and its corporate bookings' pickup cities. */
    private static JSONObject cities(State s, JSONObject v) throws JSONException {
        if (v == null) {
            return State.reply(false, "Vendor not found");
        }
        JSONArray data = new JSONArray();
        for (JSONObject city : s.all("cities")) {
            boolean served = false;
            for (JSONObject z : s.all("zones")) {
                served |= mine(z, v) && z.optString("cityname").equalsIgnoreCase(city.optString("cityname"));
            }
            for (JSONObject c : s.all("corporate")) {
                served |= mine(c, v) && c.optString("pickcity").equalsIgnoreCase(city.optString("cityname"));
            }
            if (served) {
                data.put(new JSONObject().put("id", city.optString("tableid")).put("cityname", city.optString("cityname")));
            }
        }
        return State.reply(true, data.length() + " cities").put("data", data);
    }

    private static JSONObject details(JSONObject c) throws JSONException {
        String state = c.optString("state");
        JSONObject d = State.pick(c, "", DETAILS).put("attemptstatus", attempt(c))
                .put("bookingstatus", state.equals("new") ? "New" : state.equals("active") ? "Accepted" : attempt(c))
                .put("remarklist", array(c, "remarklist")).put("leadslist", array(c, "leadslist"));
        for (String[] kind : DOC_LISTS) {
            JSONArray docs = new JSONArray();
            for (JSONObject doc : State.each(c.optJSONArray("docs"))) {
                if (doc.optString("documenttype").toLowerCase(Locale.US).contains(kind[1])) {
                    docs.put(State.pick(doc, "", "documenttype", "verifystatus", "image", "uploaddate"));
                }
            }
            d.put(kind[0], docs);
        }
        return d;
    }

    private static JSONArray array(JSONObject c, String key) {
        return c.optJSONArray(key) != null ? c.optJSONArray(key) : new JSONArray();
    }

    private static JSONObject acceptReject(JSONObject q, JSONObject c, JSONObject v) throws JSONException {
        if (c == null || v == null || !c.optString("state").equals("new") || rejected(c, v)) {
            return failed("This booking is no longer open");
        }
        if (q.optString("action").equals("accept")) {
            c.put("state", "active").put("vendor", v.optString("uniqueid"));
            return State.reply(true, "Booking accepted");
        }
        if (!q.optString("action").equals("reject")) {
            return failed("Unknown action");
        }
        if (c.optJSONArray("rejected") == null) {
            c.put("rejected", new JSONArray());
        }
        c.optJSONArray("rejected").put(v.optString("uniqueid"));
        return State.reply(true, "Booking rejected");
    }

    private static JSONObject upload(State s, JSONObject q, JSONObject c) throws JSONException {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(q.optString("imgbase64"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (c == null || image.length == 0) {
            return State.reply(false, c == null ? "Booking not found" : "Image not received");
        }
        if (c.optJSONArray("docs") == null) {
            c.put("docs", new JSONArray());
        }
        c.optJSONArray("docs").put(new JSONObject().put("documenttype", q.optString("documenttype").trim())
                .put("image", s.store("corpo-" + c.optString("id") + "-doc", image)).put("verifystatus", "no")
                .put("uploaddate", State.format(State.now(), "dd MMM yyyy")));
        return State.reply(true, "Document uploaded successfully");
    }

    private static JSONObject viewDocs(JSONObject q, JSONObject c) throws JSONException {
        if (c == null) {
            return State.reply(false, "Booking not found");
        }
        JSONArray data = new JSONArray();
        JSONObject[] docs = State.each(c.optJSONArray("docs"));
        for (int i = 0; i < docs.length; i++) {
            if (docs[i].optString("documenttype").equalsIgnoreCase(q.optString("documenttype").trim())) {
                data.put(new JSONObject().put("id", String.valueOf(i + 1)).put("documenttype", docs[i].optString("documenttype"))
                        .put("documentorimage", docs[i].optString("image")).put("uploadedon", docs[i].optString("uploaddate"))
                        .put("verifystatus", docs[i].optString("verifystatus")));
            }
        }
        return State.reply(true, data.length() + " documents").put("data", data);
    }
}
