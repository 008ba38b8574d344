/*
 * Part of the stand-in for the app's backend, which can't be had: the vendor app's requests
 * (websevices/vendorbid/*.php). Each answer is computed from the state and each write changes it.
 */
package stub.server;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VendorApi {

    private static final String[] PROFILE = {"uniqueid", "fullname", "emailid", "mobileno", "alternatemobile",
            "stateid", "cityid", "bankname", "branch", "accountholder", "accountnumber", "ifsccode",
            "documentverification", "companyname", "address", "incorporationyear", "pan", "note", "accounttype",
            "onewaystatus"};
    private static final String[] FARE_TEXT = {"pnrnumber", "travellerName", "mobile", "email", "viaroute",
            "PickupCity", "pickUpAddress", "DropOffAddress", "pickUpDate", "pickUpTime", "drivername", "DriverMobile",
            "VehicleNo", "identityType", "identity", "driverCancelReason", "driverAccept", "triptype", "vehicle"};
    private static final String[] FARE_AMOUNTS = {"noOfPassenger", "advancePayment", "fixedFare", "minKm",
            "driverCharge", "farePerKm", "stateEntryTax", "days", "waitingTime", "waitingTimeCharge", "nightCharge",
            "minHours", "perHourCharge", "serviceTax", "perMinuteCharge", "travelMinutes", "extraHours", "extrakm",
            "parking", "distance", "othercharge", "tolltax", "extrahourcharge"};
    /** Fare keys a closed duty answers from its bill (fare key, bill key). */
    private static final String[][] BILLED = {{"t_amount", "totalAmount"}, {"distance", "totalkm"},
            {"extrakm", "extrakm"}, {"parking", "parking"}, {"tolltax", "tolltax"}, {"othercharge", "othercharge"},
            {"extraHours", "extrahour"}, {"waitingTime", "wttime"}, {"waitingTimeCharge", "wtcharge"},
            {"travelMinutes", "totalminute"}};

    private VendorApi() {
    }

    static JSONObject answer(State s, String name, JSONObject q) throws JSONException {
        settleBids(s);
        if (name.equals("vendor-bid-login.php")) {
            JSONObject v = s.find("vendors", "mobileno", q.optString("mobileno"));
            if (v == null || q.optString("password").isEmpty() || !v.optString("password").equals(q.optString("password"))) {
                return State.reply(false, "Invalid mobile number or password");
            }
            return State.reply(true, "Login successful").put("data", State.pick(v, "", PROFILE));
        }
        if (name.equals("vendor-bid-registration.php")) {
            return register(s, q);
        }
        if (name.equals("vendor-bid-otp.php")) {
            return otp(s, q);
        }
        if (name.equals("vendor-bid-forgot-password.php")) {
            return password(s, q);
        }
        if (name.equals("vendor-bid-document-records.php")) {
            JSONObject owner = owner(s, q.optString("usertype"), q.optString("uniqueidvendordriver"));
            if (owner == null) {
                return State.reply(false, "No record found");
            }
            JSONArray data = new JSONArray();
            for (JSONObject doc : State.each(owner.optJSONArray("documents"))) {
                data.put(State.pick(doc, "", "documentname", "verifystatus", "documenturl"));
            }
            return State.reply(true, data.length() + " of " + names(q.optString("usertype")).length + " documents uploaded")
                    .put("records", data.length()).put("data", data);
        }
        if (name.equals("vendor-bid-upload-documents.php")) {
            return upload(s, q);
        }
        if (name.equals("vendor-all-city.php")) {
            JSONArray data = new JSONArray();
            for (JSONObject city : s.all("cities")) {
                data.put(State.pick(city, "", "cityname"));
            }
            return State.reply(true, data.length() + " cities").put("data", data);
        }
        if (name.equals("vendor-bid-carmodelname.php")) {
            JSONArray data = new JSONArray();
            for (JSONObject model : s.all("models")) {
                if (model.optString("category").equals(q.optString("carcategoryid"))) {
                    data.put(State.pick(model, "", "camodelname", "tableid"));
                }
            }
            return data.length() == 0 ? State.reply(false, "No model found for this category")
                    : State.reply(true, data.length() + " models").put("data", data);
        }
        if (name.equals("vendor-bid-booking-fare-details.php")) {
            JSONObject b = s.find("bookings", "pnrnumber", q.optString("pnrnumber"));
            return b == null ? State.reply(false, "Booking not found")
                    : State.reply(true, "Booking details").put("data", fare(b));
        }
        Handler handler;
        switch (name) {
            case "vendor-bid-notifications.php":
            case "vendor-bid-broadcast-bookings.php":
                handler = VendorApi::bookings;
                break;
            case "vendor-bid-make-a-bid.php":
                handler = VendorApi::bid;
                break;
            case "vendor-bid-reject.php":
                handler = VendorApi::reject;
                break;
            case "vendor-bid-assign-driver.php":
                handler = VendorApi::assignDriver;
                break;
            case "vendor-bid-calculation-pending.php":
                handler = (state, request, vendor) -> duties(state, vendor, false);
                break;
            case "vendor-bid-booking-history.php":
                handler = (state, request, vendor) -> duties(state, vendor, true);
                break;
            case "vendor-bid-close-booking.php":
                handler = VendorApi::closeDuty;
                break;
            case "vendor-bid-added-car-list.php":
                handler = VendorApi::cars;
                break;
            case "vendor-bid-add-cars.php":
                handler = VendorApi::editCar;
                break;
            case "vendor-bid-driver-details.php":
                handler = VendorApi::drivers;
                break;
            case "vendor-bid-adddriver.php":
                handler = VendorApi::editDriver;
                break;
            case "vendor-bid-oneway-route-list.php":
            case "vendor-bid-add-oneway-city.php":
                handler = VendorApi::routes;
                break;
            case "vendor-bid-add-city-view.php":
            case "vendor-bid-add-city.php":
                handler = VendorApi::zones;
                break;
            case "vendor-bid-transaction-log.php":
                handler = (state, request, vendor) -> transactions(state, vendor);
                break;
            case "vendor-bid-update-profile.php":
                handler = VendorApi::updateProfile;
                break;
            case "vendor-bid-add-category-price.php":
                handler = VendorApi::categoryPrices;
                break;
            default:
                return null;
        }
        JSONObject v = s.vendor(q.optString("vendoruniqueid", q.optString("uniqueid")));
        return v == null ? State.reply(false, "Vendor not found") : handler.answer(s, q, v);
    }

    /** A request made on behalf of a vendor. */
    private interface Handler {
        JSONObject answer(State s, JSONObject q, JSONObject v) throws JSONException;
    }

    // ---- registration, OTP and passwords ----

    private static JSONObject register(State s, JSONObject q) throws JSONException {
        String mobile = q.optString("mobileno").trim();
        if (q.optString("fullname").trim().isEmpty() || mobile.isEmpty() || q.optString("password").isEmpty()) {
            return State.reply(false, "Name, mobile number and password are required");
        }
        if (s.find("vendors", "mobileno", mobile) != null) {
            return State.reply(false, "Mobile number already registered");
        }
        JSONObject v = new JSONObject();
        State.copy(q, v, "fullname", "emailid", "mobileno", "password");
        v.put("uniqueid", "VND" + s.nextId("vendors", "uniqueid")).put("documentverification", "no")
                .put("securityamount", "0").put("documents", new JSONArray());
        s.list("vendors").put(v);
        sendOtp(s, v);
        return State.reply(true, "OTP sent to " + mobile).put("data", State.pick(v, "", PROFILE));
    }

    private static void sendOtp(State s, JSONObject v) throws JSONException {
        String code;
        do {
            code = s.digits(4);
        } while (code.equals(v.optString("otp")));
        v.put("otp", code);
        // The app reads the code from an SMS tagged with its sender tag, as "...OTP is: <code> ...".
        StubServer.sms(v.optString("mobileno"), "HOMECB! Your OTP is: " + code + " valid for vendor mobile verification");
    }

    private static JSONObject otp(State s, JSONObject q) throws JSONException {
        JSONObject v = s.vendor(q.optString("uniqueid"));
        if (v == null) {
            return State.reply(false, "Vendor not found");
        }
        String code = q.optString("sendotp").trim();
        if (code.isEmpty()) {
            sendOtp(s, v);
            return State.reply(true, "OTP sent again to your mobile number");
        }
        if (!code.equals(v.optString("otp"))) {
            return State.reply(false, "Invalid OTP");
        }
        v.remove("otp");
        return State.reply(true, "Mobile number verified").put("data", State.pick(v, "", PROFILE));
    }

    /** Both passwords empty: SMS a new one (the id may be the mobile number or email); else change it. */
    private static JSONObject password(State s, JSONObject q) throws JSONException {
        String id = q.optString("uniqueid").trim();
        JSONObject v = s.vendor(id) != null ? s.vendor(id) : id.isEmpty() ? null : s.find("vendors", "mobileno", id);
        v = v != null || id.isEmpty() ? v : s.find("vendors", "emailid", id);
        if (v == null) {
            return State.reply(false, "No vendor registered with this mobile number or email");
        }
        String password = q.optString("password").trim(), confirm = q.optString("confirmpassword").trim();
        if (password.isEmpty() && confirm.isEmpty()) {
            String fresh = "P" + s.digits(6);
            v.put("password", fresh);
            StubServer.sms(v.optString("mobileno"), "Your new password is: " + fresh);
            return State.reply(true, "A new password has been sent to your registered mobile number");
        }
        if (password.isEmpty() || !password.equals(confirm)) {
            return State.reply(false, "Password and confirm password do not match");
        }
        v.put("password", password);
        return State.reply(true, "Password changed successfully");
    }

    // ---- documents ----

    private static String[] names(String usertype) {
        return usertype.equalsIgnoreCase("car") ? State.CAR_DOCS
                : usertype.equalsIgnoreCase("driver") ? State.DRIVER_DOCS : State.VENDOR_DOCS;
    }

    /** The vendor ("vendor", "Vendor_Profile"), car or driver the documents belong to. */
    private static JSONObject owner(State s, String usertype, String id) throws JSONException {
        if (usertype.equalsIgnoreCase("car")) {
            return s.find("cars", "tableid", id);
        }
        return usertype.equalsIgnoreCase("driver") ? s.find("drivers", "tableid", id) : s.vendor(id);
    }

    private static JSONObject upload(State s, JSONObject q) throws JSONException {
        String type = q.optString("usertype"), document = q.optString("documentname");
        JSONObject owner = owner(s, type, q.optString("uniqueidvendordriver"));
        if (owner == null) {
            return State.reply(false, "No record found");
        }
        boolean profile = type.equalsIgnoreCase("Vendor_Profile");
        if (!profile && !java.util.Arrays.asList(names(type)).contains(document)) {
            return State.reply(false, "Unknown document");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(q.optString("imagebase64"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return State.reply(false, "Image not received");
        }
        String url = s.store(type + "-" + q.optString("uniqueidvendordriver") + "-" + document, image);
        if (profile) {
            owner.put("profilepic", url);
        } else {
            JSONArray docs = owner.optJSONArray("documents");
            if (docs == null) {
                owner.put("documents", docs = new JSONArray());
            }
            JSONObject doc = null;
            for (JSONObject d : State.each(docs)) {
                doc = d.optString("documentname").equals(document) ? d : doc;
            }
            if (doc == null) {
                docs.put(doc = new JSONObject().put("documentname", document));
            }
            doc.put("documenturl", url).put("verifystatus", "no");
        }
        return State.reply(true, "Document uploaded successfully")
                .put("data", new JSONObject().put("documentname", document).put("documentimage", url));
    }

    private static JSONArray documentList(JSONObject owner) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject doc : State.each(owner.optJSONArray("documents"))) {
            list.put(State.pick(doc, "", "documentname", "documenturl"));
        }
        return list;
    }

    // ---- bookings open for bids, awards and duties ----

    /** A booking whose bidding has closed goes to its lowest bid. */
    private static void settleBids(State s) throws JSONException {
        long now = State.now();
        for (JSONObject b : s.all("bookings")) {
            JSONObject lowest = lowest(b);
            if (!b.has("awardvendor") && now >= b.optLong("closesat") && lowest != null) {
                b.put("awardvendor", lowest.optString("vendor")).put("awardprice", lowest.optString("price"));
            }
        }
    }

    private static JSONObject lowest(JSONObject b) {
        JSONObject best = null;
        for (JSONObject bid : State.each(b.optJSONArray("bids"))) {
            best = best == null || State.number(bid.optString("price")) < State.number(best.optString("price")) ? bid : best;
        }
        return best;
    }

    private static boolean open(JSONObject b) {
        long now = State.now();
        return now >= b.optLong("opensat") && now < b.optLong("closesat");
    }

    private static JSONObject bidOf(JSONObject b, JSONObject v) {
        for (JSONObject bid : State.each(b.optJSONArray("bids"))) {
            if (bid.optString("vendor").equals(v.optString("uniqueid"))) {
                return bid;
            }
        }
        return null;
    }

    private static boolean rejected(JSONObject b, JSONObject v) {
        JSONArray list = b.optJSONArray("rejected");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(v.optString("uniqueid"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean mine(JSONObject b, JSONObject v) {
        return b.optString("awardvendor").equals(v.optString("uniqueid"));
    }

    /** The price to beat: the award, else the lowest bid, else the original price. */
    private static String price(JSONObject b) {
        JSONObject lowest = lowest(b);
        return b.has("awardvendor") ? b.optString("awardprice")
                : lowest != null ? lowest.optString("price") : b.optString("originalprice");
    }

    /** Open bookings the vendor has not rejected; any other bookingtype: those awarded to it. */
    private static JSONObject bookings(State s, JSONObject q, JSONObject v) throws JSONException {
        boolean awarded = q.has("bookingtype") && !q.optString("bookingtype").equals("notification");
        JSONArray data = new JSONArray();
        for (JSONObject b : s.all("bookings")) {
            boolean listed = awarded ? mine(b, v) && !b.optBoolean("closed") : open(b) && !rejected(b, v);
            if (listed && (q.optString("tableid").isEmpty() || q.optString("tableid").equals(b.optString("tableid")))) {
                data.put(new JSONObject().put("tableid", b.optString("tableid")).put("pnrno", b.optString("pnrnumber"))
                        .put("originalprice", b.optString("originalprice")).put("bidprice", price(b))
                        .put("bidopendatetime", b.optString("bidopendatetime"))
                        .put("bidclosestatus", open(b) ? "open" : "closed")
                        .put("bidclosedatetime", b.optString("bidclosedatetime")).put("City", b.optString("PickupCity"))
                        .put("minkm", b.optString("minKm", "0"))
                        .put("vehiclecategory", s.nameOf("categories", "categoryname", b.optString("vehiclecategory")))
                        .put("vehiclemodel", b.optString("vehicle")).put("fareperkm", b.optString("farePerKm", "0"))
                        .put("vendorsubmitbidstatus", bidOf(b, v) != null ? "yes" : "no")
                        .put("driverAccept", b.optString("driverAccept")));
            }
        }
        return State.reply(true, data.length() + " bookings").put("data", data);
    }

    private static JSONObject bid(State s, JSONObject q, JSONObject v) throws JSONException {
        JSONObject b = s.find("bookings", "pnrnumber", q.optString("pnrnumber"));
        if (b == null) {
            return State.reply(false, "Booking not found");
        }
        JSONObject mine = bidOf(b, v);
        if (q.optString("action").equals("delete")) {
            if (mine == null) {
                return State.reply(false, "You have no bid on this booking");
            }
            State.remove(b.optJSONArray("bids"), mine);
            if (mine(b, v)) {
                // The award passes to the next lowest bid, if any, at the next settling.
                for (String key : new String[]{"awardvendor", "awardprice", "drivername", "DriverMobile", "VehicleNo", "driverAccept"}) {
                    b.remove(key);
                }
            }
            settleBids(s);
            return State.reply(true, "Your bid has been withdrawn");
        }
        if (!q.optString("action").equals("add")) {
            return State.reply(false, "Unknown action");
        }
        if (!open(b) || rejected(b, v)) {
            return State.reply(false, "Bidding on this booking is closed");
        }
        String amount = q.optString("bidprice").trim();
        if (!amount.matches("\\d+") || Long.parseLong(amount) <= 0) {
            return State.reply(false, "Enter a valid bid amount");
        }
        if (State.number(amount) >= State.number(price(b))) {
            return State.reply(false, "Bid value should be less than the current bid amount");
        }
        if (mine != null) {
            State.remove(b.optJSONArray("bids"), mine);
        }
        if (b.optJSONArray("bids") == null) {
            b.put("bids", new JSONArray());
        }
        b.optJSONArray("bids").put(new JSONObject().put("vendor", v.optString("uniqueid")).put("price", amount));
        return State.reply(true, "Your bid of " + amount + " has been placed");
    }

    private static JSONObject reject(State s, JSONObject q, JSONObject v) throws JSONException {
        JSONObject b = s.find("bookings", "pnrnumber", q.optString("pnrnumber"));
        if (b == null || !open(b)) {
            return State.reply(false, "Booking not open for bids");
        }
        if (!rejected(b, v)) {
            if (b.optJSONArray("rejected") == null) {
                b.put("rejected", new JSONArray());
            }
            b.optJSONArray("rejected").put(v.optString("uniqueid"));
        }
        JSONObject mine = bidOf(b, v);
        if (mine != null) {
            State.remove(b.optJSONArray("bids"), mine);
        }
        return State.reply(true, "Booking rejected");
    }

    private static JSONObject fare(JSONObject b) throws JSONException {
        JSONObject row = State.pick(b, "", FARE_TEXT);
        State.pick(row, b, "0", FARE_AMOUNTS);
        String award = b.optString("awardprice", "0");
        row.put("bidacceptprice", award).put("bidprice", price(b)).put("t_amount", b.has("awardvendor") ? award : price(b));
        JSONObject bill = b.optJSONObject("closing");
        for (String[] pair : BILLED) {
            if (bill != null && !bill.optString(pair[1]).isEmpty()) {
                row.put(pair[0], bill.optString(pair[1]));
            }
        }
        return row;
    }

    private static JSONObject assignDriver(State s, JSONObject q, JSONObject v) throws JSONException {
        JSONObject b = s.find("bookings", "pnrnumber", q.optString("pnrnumber"));
        if (b == null || !mine(b, v) || b.optBoolean("closed")) {
            return State.reply(false, "This booking is not awarded to you");
        }
        String driver = q.optString("drivername").trim(), mobile = q.optString("drivermobile").trim();
        String car = q.optString("vehiclenumber").trim();
        if (driver.isEmpty() || mobile.isEmpty() || car.isEmpty()) {
            return State.reply(false, "Select a driver and a car");
        }
        // The driver has yet to accept the duty ("Pending"); the driver's side turns it "Accepted".
        b.put("drivername", driver).put("DriverMobile", mobile).put("VehicleNo", car).put("driverAccept", "Pending");
        return State.reply(true, "Driver assigned successfully").put("data", new JSONObject()
                .put("pnrnumber", b.optString("pnrnumber")).put("drivername", driver).put("drivermobile", mobile)
                .put("vehiclenumber", car));
    }

    /** Awarded duties with a driver: still to close (pending) or closed (history). */
    private static JSONObject duties(State s, JSONObject v, boolean closed) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject b : s.all("bookings")) {
            if (mine(b, v) && b.optBoolean("closed") == closed && !b.optString("drivername").isEmpty()) {
                data.put(fare(b));
            }
        }
        return State.reply(true, data.length() + " duties").put("data", data);
    }

    private static JSONObject closeDuty(State s, JSONObject q, JSONObject v) throws JSONException {
        JSONObject b = s.find("bookings", "pnrnumber", q.optString("pnrno"));
        if (b == null || !mine(b, v) || b.optString("drivername").isEmpty()) {
            return State.reply(false, "No duty to close for this booking");
        }
        if (b.optBoolean("closed")) {
            return State.reply(false, "This duty is already closed");
        }
        JSONObject bill = new JSONObject(q.toString());
        bill.remove("vendoruniqueid");
        bill.remove("pnrno");
        b.put("closing", bill).put("closed", true);
        return State.reply(true, "Duty closed successfully");
    }

    // ---- cars, drivers, free-car routes, zones ----

    private static JSONObject cars(State s, JSONObject q, JSONObject v) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject car : s.all("cars")) {
            if (car.optString("vendor").equals(v.optString("uniqueid"))
                    && (q.optString("tableid").isEmpty() || q.optString("tableid").equals(car.optString("tableid")))) {
                int records = documentList(car).length();
                data.put(State.pick(car, "", "tableid", "carnumber", "year", "insuranceexpirydate", "roadtax", "carcolor",
                                "adminpermission", "adddate")
                        .put("carcategoryname", s.nameOf("categories", "categoryname", car.optString("carcategory")))
                        .put("carmodelname", s.nameOf("models", "camodelname", car.optString("carmodel")))
                        .put("documentupload", records == State.CAR_DOCS.length ? "yes" : "no")
                        .put("records", String.valueOf(records)).put("documentlist", documentList(car)));
            }
        }
        return State.reply(true, data.length() + " cars").put("data", data);
    }

    private static JSONObject editCar(State s, JSONObject q, JSONObject v) throws JSONException {
        String action = q.optString("action"), number = q.optString("carnumber").trim();
        JSONObject car = s.owned("cars", q.optString("tableid"), v);
        JSONObject same = number.isEmpty() ? null : s.find("cars", "carnumber", number);
        if (action.equals("add")) {
            if (q.optString("carcategoryname").isEmpty() || q.optString("carmodelname").isEmpty() || number.isEmpty()) {
                return State.reply(false, "Please fill all fields first");
            }
            if (same != null) {
                return State.reply(false, "This car number is already registered");
            }
            car = new JSONObject().put("tableid", s.nextId("cars", "tableid")).put("vendor", v.optString("uniqueid"))
                    .put("adminpermission", "no").put("documents", new JSONArray())
                    .put("adddate", State.format(State.now(), "dd-MM-yyyy hh:mm a"));
            s.list("cars").put(car);
        } else if (car == null) {
            return State.reply(false, "Car not found");
        } else if (action.equals("delete")) {
            State.remove(s.list("cars"), car);
            return State.reply(true, "Car removed successfully").put("data", new JSONObject().put("tableid", car.optString("tableid")));
        } else if (!action.equals("update")) {
            return State.reply(false, "Unknown action");
        } else if (same != null && same != car) {
            return State.reply(false, "This car number is already registered");
        }
        State.copy(q, car, "carnumber", "year", "insuranceexpirydate", "roadtax", "carcolor");
        if (!q.optString("carcategoryname").isEmpty()) {
            car.put("carcategory", s.idOf("categories", "categoryname", q.optString("carcategoryname")));
        }
        if (!q.optString("carmodelname").isEmpty()) {
            car.put("carmodel", s.idOf("models", "camodelname", q.optString("carmodelname")));
        }
        return State.reply(true, action.equals("add") ? "Car added successfully" : "Car updated successfully")
                .put("data", new JSONObject().put("tableid", car.optString("tableid")));
    }

    private static JSONObject drivers(State s, JSONObject q, JSONObject v) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject d : s.all("drivers")) {
            if (d.optString("vendor").equals(v.optString("uniqueid"))
                    && (q.optString("tableid").isEmpty() || q.optString("tableid").equals(d.optString("tableid")))) {
                int records = documentList(d).length();
                data.put(State.pick(d, "", "tableid", "Dname", "dmobile", "Demail", "DLnumber", "ExpiryDate", "Address",
                                "City", "State", "PinCode", "accountstatus", "JoinDate", "dutystatus", "raw_password",
                                "alternatemobileno", "aadharno")
                        .put("documentupload", records == State.DRIVER_DOCS.length ? "yes" : "no")
                        .put("documentrecords", String.valueOf(records)).put("documentlist", documentList(d)));
            }
        }
        return State.reply(true, data.length() + " drivers").put("data", data);
    }

    private static JSONObject editDriver(State s, JSONObject q, JSONObject v) throws JSONException {
        String action = q.optString("action"), mobile = q.optString("dmobile").trim();
        JSONObject d = s.owned("drivers", q.optString("tableid"), v);
        JSONObject same = null;
        for (JSONObject other : s.all("drivers")) {
            same = other.optString("vendor").equals(v.optString("uniqueid")) && other.optString("dmobile").equals(mobile) ? other : same;
        }
        if (action.equals("add")) {
            if (q.optString("Dname").trim().isEmpty() || mobile.isEmpty()) {
                return State.reply(false, "Driver name and mobile number are required");
            }
            if (same != null) {
                return State.reply(false, "A driver with this mobile number is already added");
            }
            d = new JSONObject().put("tableid", s.nextId("drivers", "tableid")).put("vendor", v.optString("uniqueid"))
                    .put("accountstatus", "active").put("dutystatus", "free").put("raw_password", s.digits(6))
                    .put("JoinDate", State.format(State.now(), "dd-MM-yyyy")).put("documents", new JSONArray());
            s.list("drivers").put(d);
        } else if (d == null) {
            return State.reply(false, "Driver not found");
        } else if (action.equals("delete")) {
            State.remove(s.list("drivers"), d);
            return State.reply(true, "Driver removed successfully").put("data", new JSONObject().put("tableid", d.optString("tableid")));
        } else if (!action.equals("update")) {
            return State.reply(false, "Unknown action");
        } else if (same != null && same != d) {
            return State.reply(false, "A driver with this mobile number is already added");
        }
        State.copy(q, d, "Dname", "dmobile", "Demail", "DLnumber", "ExpiryDate", "Address", "PinCode", "alternatemobileno", "aadharno");
        if (!q.optString("cityname").trim().isEmpty()) {
            JSONObject city = s.find("cities", "cityname", q.optString("cityname"));
            d.put("City", q.optString("cityname").trim()).put("State", city != null ? city.optString("statename") : "");
        }
        return State.reply(true, action.equals("add") ? "Driver added successfully" : "Driver updated successfully")
                .put("data", new JSONObject().put("tableid", d.optString("tableid")));
    }

    /** The list, or an add (with the car "carid"), update or delete of a free-car route. */
    private static JSONObject routes(State s, JSONObject q, JSONObject v) throws JSONException {
        String action = q.optString("action");
        JSONObject route = s.owned("routes", q.optString("tableid"), v);
        JSONObject car = s.owned("cars", q.optString("carid"), v);
        if (action.equals("add") || action.equals("update")) {
            if (action.equals("add")) {
                if (car == null || q.optString("pickupcity").trim().isEmpty() || q.optString("dropcity").trim().isEmpty()) {
                    return State.reply(false, "Choose a car, a pickup city and a drop city");
                }
                route = new JSONObject().put("tableid", s.nextId("routes", "tableid")).put("vendor", v.optString("uniqueid"));
                s.list("routes").put(route);
            } else if (route == null) {
                return State.reply(false, "Route not found");
            }
            if (car != null) {
                State.pick(route, car, "", "carcategory", "carmodel", "carnumber");
            }
            State.copy(q, route, "pickupcity", "dropcity", "staydatetime", "note");
            return State.reply(true, action.equals("add") ? "Free car route added" : "Free car route updated");
        }
        if (action.equals("delete")) {
            if (route == null) {
                return State.reply(false, "Route not found");
            }
            State.remove(s.list("routes"), route);
            return State.reply(true, "Free car route removed");
        }
        JSONArray data = new JSONArray();
        for (JSONObject r : s.all("routes")) {
            if (r.optString("vendor").equals(v.optString("uniqueid"))) {
                data.put(State.pick(r, "", "tableid", "carnumber", "pickupcity", "dropcity", "staydatetime", "note")
                        .put("carcategoryname", s.nameOf("categories", "categoryname", r.optString("carcategory")))
                        .put("carmodelname", s.nameOf("models", "camodelname", r.optString("carmodel"))));
            }
        }
        return State.reply(true, data.length() + " routes").put("data", data);
    }

    /** The vendor's cities (zones), or an add by city name or a delete by tableid. */
    private static JSONObject zones(State s, JSONObject q, JSONObject v) throws JSONException {
        String action = q.optString("action");
        if (action.equals("add")) {
            JSONObject city = s.find("cities", "cityname", q.optString("cityname"));
            if (city == null) {
                return State.reply(false, "City not found");
            }
            for (JSONObject z : s.all("zones")) {
                if (z.optString("vendor").equals(v.optString("uniqueid")) && z.optString("cityname").equals(city.optString("cityname"))) {
                    return State.reply(false, "This city is already in your zones");
                }
            }
            // No admin reviews zones here, so a new one is approved at once.
            s.list("zones").put(new JSONObject().put("tableid", s.nextId("zones", "tableid")).put("vendor", v.optString("uniqueid"))
                    .put("cityname", city.optString("cityname")).put("adminpermission", "yes"));
            return State.reply(true, city.optString("cityname") + " added to your zones");
        }
        if (action.equals("delete")) {
            JSONObject zone = s.owned("zones", q.optString("tableid"), v);
            if (zone == null) {
                return State.reply(false, "Zone not found");
            }
            State.remove(s.list("zones"), zone);
            return State.reply(true, zone.optString("cityname") + " removed from your zones");
        }
        JSONArray data = new JSONArray();
        for (JSONObject z : s.all("zones")) {
            if (z.optString("vendor").equals(v.optString("uniqueid"))) {
                JSONObject city = s.find("cities", "cityname", z.optString("cityname"));
                data.put(State.pick(z, "", "tableid", "cityname", "adminpermission")
                        .put("statename", city != null ? city.optString("statename") : ""));
            }
        }
        return State.reply(true, data.length() + " zones").put("data", data);
    }

    // ---- wallet and profile ----

    private static JSONObject transactions(State s, JSONObject v) throws JSONException {
        JSONArray log = new JSONArray();
        double balance = 0;
        for (JSONObject t : s.all("transactions")) {
            if (t.optString("vendor").equals(v.optString("uniqueid"))) {
                double amount = State.number(t.optString("paymentamount"));
                balance += t.optString("creditdebittype").equals("credit") ? amount : -amount;
                log.put(State.pick(t, "", "tableid", "creditdebittype", "paymentamount", "notecontent", "transactionsubject",
                        "transactionid", "transactionmode", "paymentdate", "currentdate"));
            }
        }
        return State.reply(true, log.length() + " transactions").put("securityamount", v.optString("securityamount", "0"))
                .put("currentwalletamount", State.amount(balance)).put("transactionlog", log);
    }

    /** Personal details (with "fullname") or the common ones (city, bank, one-way status, PAN). */
    private static JSONObject updateProfile(State s, JSONObject q, JSONObject v) throws JSONException {
        if (q.has("fullname")) {
            JSONObject same = s.find("vendors", "mobileno", q.optString("mobileno"));
            if (same != null && same != v) {
                return State.reply(false, "Mobile number already registered");
            }
            State.copy(q, v, "fullname", "emailid", "mobileno", "alternatemobile", "address", "companyname", "incorporationyear");
        } else {
            State.copy(q, v, "cityid", "onewaystatus", "bankname", "branch", "ifsccode", "accountholder", "accountnumber",
                    "pan", "accounttype");
            if (q.has("notw")) {
                v.put("note", q.optString("notw").trim());
            }
            JSONObject city = s.find("cities", "cityname", v.optString("cityid"));
            city = city != null ? city : s.find("cities", "tableid", v.optString("cityid"));
            if (city != null) {
                v.put("stateid", city.optString("statename"));
            }
        }
        return State.reply(true, "Profile updated successfully").put("data", State.pick(v, "", PROFILE));
    }

    /** The vendor's price per car category: view, add or update; each answers the list. */
    private static JSONObject categoryPrices(State s, JSONObject q, JSONObject v) throws JSONException {
        String action = q.optString("action"), category = s.idOf("categories", "categoryname", q.optString("carcategoryname"));
        JSONObject price = s.owned("prices", q.optString("tableid"), v);
        String message = "Category prices";
        if (action.equals("add") || action.equals("update")) {
            if (s.find("categories", "tableid", category) == null && !(action.equals("update") && category.isEmpty())) {
                return State.reply(false, "Choose a car category");
            }
            for (JSONObject p : s.all("prices")) {
                if (p != price && p.optString("vendor").equals(v.optString("uniqueid")) && p.optString("carcategory").equals(category)) {
                    return State.reply(false, "A price for this category is already added");
                }
            }
            if (action.equals("add")) {
                price = new JSONObject().put("tableid", s.nextId("prices", "tableid")).put("vendor", v.optString("uniqueid"))
                        .put("adminpermission", "no");
                s.list("prices").put(price);
            } else if (price == null) {
                return State.reply(false, "Category price not found");
            }
            if (!category.isEmpty()) {
                price.put("carcategory", category);
            }
            State.copy(q, price, "categoryprice", "carcount");
            message = action.equals("add") ? "Category price added" : "Category price updated";
        }
        JSONArray data = new JSONArray();
        for (JSONObject p : s.all("prices")) {
            if (p.optString("vendor").equals(v.optString("uniqueid"))) {
                data.put(State.pick(p, "", "adminpermission", "categoryprice", "tableid")
                        .put("carcategoryname", s.nameOf("categories", "categoryname", p.optString("carcategory")))
                        .put("noofcarsforthiscategory", p.optString("carcount")));
            }
        }
        return State.reply(true, message).put("data", data);
    }
}
