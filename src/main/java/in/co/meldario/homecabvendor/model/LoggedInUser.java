/*
 * Keeps a flat set of string-valued vendor profile, document, bank and filter entries in Android
 * SharedPreferences, one key each, and wipes them along with the app cache on logout. The
 * constructor binds the preference file once. Each setter then writes a single key with commit(),
 * and each getter reads that key back with "" as the default. Values therefore pass between
 * instances and screens through the file rather than through objects. logOut empties the file and
 * then hands off to deleteCache, which walks the cache directory depth-first through deleteDir.
 */
package in.co.meldario.homecabvendor.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Persists the signed-in vendor's profile in the private SharedPreferences file "userinfo". The
 * getters return what is stored on disk, not what is held in memory, so every instance built from
 * a Context sees the same values. The two password values are the exception: they are held in memory
 * only and never written to the file.
 */
public class LoggedInUser {


    /**
     * These fields only mirror the last value read or written. No getter but the two password ones
     * returns a field without first reloading it from sharedPreferences.
     */
    private String user_id;
    private String user_name;
    /**
     * Starts as null on each new instance and is filled only by setUser_password; nothing in this
     * class loads it from the file, so a second instance does not see a password set through the
     * first.
     */
    private String user_password;
    private String user_email;
    private String user_mobile;
    private String product_qty;
    private String note;
    private String car_id;
    /**
     * Balance and documents_count are kept as strings like every other value; an unset one reads
     * back as "" rather than "0", so anything that parses it has to handle the empty case.
     */
    private String user_balance;
    private String user_gender;
    private String user_address;
    private String user_pincode;
    private String user_type;
    private String user_city;
    private String user_state;
    private String user_city1;
    private String user_state1;
    private String user_pass;
    private String user_landmark;
    private String documents_count;

    private String business;
    private String vendor_year;
    private String vendor_company;
    private String vendor_pan;
    private String vendor_cheque;
    private String vendor_idPfoof;
    private String vendor_idPfoof_back;
    private String vendor_adhar;
    private String vendor_adhar_back;
    private String vendor_gst;
    private String car_registration;
    private String car_pollution;
    private String car_rear;
    private String car_front;
    private String car_commercial;
    private String car_fitness;
    private String car_insurance;

    /**
     * Bank details live in the same "userinfo" file as the rest of the profile, so logOut's
     * clear() removes them together with everything else.
     */
    private String account_holder;
    private String account_no;
    private String branch;
    private String bank_name;
    private String ifsc;
    private String status;
    private String alter_mobile;
    private String imei;
    private String pan;
    private String account_type;
    private String oneway;

    /**
     * Held from the constructor; logOut and deleteCache each take a Context argument of their own
     * instead of using this one. Holding an Activity here keeps it reachable for as long as this
     * object lives.
     */
    Context context;

    /**
     * These three entries are stored in the same file as the profile, so logOut's clear() resets
     * them too and their getters then return "".
     */
    private String filterby;
    private String requestfilter;
    private String requestparam;

    /**
     * Assigned once in the constructor and used by every getter and setter. Android returns the
     * same SharedPreferences object for the same file name within a process, so all instances also
     * share its in-memory cache.
     */
    SharedPreferences sharedPreferences;

    /**
     * Like the other reloading getters, it overwrites the field with the stored value on each
     * call, so a value written by another instance or before a restart is picked up. A key that
     * was never set, or was cleared by logOut, yields "" rather than null.
     */
    public String getRequestfilter() {
        requestfilter = sharedPreferences.getString("requestfilter", "");
        return requestfilter;
    }

    /**
     * Like each persisting setter, it updates the field first and then commits one key. commit()
     * writes to disk before returning, so it blocks the calling thread, and its boolean result is
     * dropped. Passing null removes the key, after which the getter returns "".
     */
    public void setRequestfilter(String requestfilter) {
        this.requestfilter = requestfilter;
        sharedPreferences.edit().putString("requestfilter", requestfilter).commit();
    }

    public String getRequestparam() {
        requestparam = sharedPreferences.getString("requestparam", "");
        return requestparam;
    }

    public void setRequestparam(String requestparam) {
        this.requestparam = requestparam;
        sharedPreferences.edit().putString("requestparam", requestparam).commit();
    }

    public String getFilterby() {
        filterby = sharedPreferences.getString("filterby", "");
        return filterby;
    }

    public void setFilterby(String filterby) {
        this.filterby = filterby;
        sharedPreferences.edit().putString("filterby", filterby).commit();
    }

    public String getVendor_adhar_back() {
        vendor_adhar_back = sharedPreferences.getString("vendor_adhar_back", "");
        return vendor_adhar_back;
    }

    public void setVendor_adhar_back(String vendor_adhar_back) {
        this.vendor_adhar_back = vendor_adhar_back;
        sharedPreferences.edit().putString("vendor_adhar_back", vendor_adhar_back).commit();
    }

    /**
     * The key keeps the field's spelling exactly, "vendor_idPfoof_back"; anything reading the file
     * by key must match it character for character.
     */
    public String getVendor_idPfoof_back() {
        vendor_idPfoof_back = sharedPreferences.getString("vendor_idPfoof_back", "");
        return vendor_idPfoof_back;
    }

    public void setVendor_idPfoof_back(String vendor_idPfoof_back) {
        this.vendor_idPfoof_back = vendor_idPfoof_back;
        sharedPreferences.edit().putString("vendor_idPfoof_back", vendor_idPfoof_back).commit();
    }

    public String getOneway() {
        oneway = sharedPreferences.getString("oneway", "");
        return oneway;
    }

    public void setOneway(String oneway) {
        this.oneway = oneway;
        sharedPreferences.edit().putString("oneway", oneway).commit();
    }

    public String getAccount_type() {
        account_type = sharedPreferences.getString("account_type", "");
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
        sharedPreferences.edit().putString("account_type", account_type).commit();
    }

    public String getNote() {
        note = sharedPreferences.getString("note", "");
        return note;
    }

    public void setNote(String note) {
        this.note = note;
        sharedPreferences.edit().putString("note", note).commit();
    }

    public String getPan() {
        pan = sharedPreferences.getString("pan", "");
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
        sharedPreferences.edit().putString("pan", pan).commit();
    }

    public String getVendor_company() {
        vendor_company = sharedPreferences.getString("vendor_company", "");
        return vendor_company;
    }

    public void setVendor_company(String vendor_company) {
        this.vendor_company = vendor_company;
        sharedPreferences.edit().putString("vendor_company", vendor_company).commit();
    }

    public String getVendor_year() {
        vendor_year = sharedPreferences.getString("vendor_year", "");
        return vendor_year;
    }

    public void setVendor_year(String vendor_year) {
        this.vendor_year = vendor_year;
        sharedPreferences.edit().putString("vendor_year", vendor_year).commit();
    }

    public String getBusiness() {
        business = sharedPreferences.getString("business", "");
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
        sharedPreferences.edit().putString("business", business).commit();
    }

    /**
     * An empty result means no id is in the file, for example on first run or after logOut.
     * Because the default is "" and a null put removes the key, this getter does not return null.
     */
    public String getUser_id() {
        user_id = sharedPreferences.getString("user_id", "");
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
        sharedPreferences.edit().putString("user_id", user_id).commit();
    }

    public String getCar_fitness() {
        car_fitness = sharedPreferences.getString("car_fitness", "");
        return car_fitness;
    }

    public void setCar_fitness(String car_fitness) {
        this.car_fitness = car_fitness;
        sharedPreferences.edit().putString("car_fitness", car_fitness).commit();
    }

    public String getCar_commercial() {
        car_commercial = sharedPreferences.getString("car_commercial", "");
        return car_commercial;
    }

    public void setCar_commercial(String car_commercial) {
        this.car_commercial = car_commercial;
        sharedPreferences.edit().putString("car_commercial", car_commercial).commit();
    }

    public String getAlter_mobile() {
        alter_mobile = sharedPreferences.getString("alter_mobile", "");
        return alter_mobile;
    }

    public void setAlter_mobile(String alter_mobile) {
        this.alter_mobile = alter_mobile;
        sharedPreferences.edit().putString("alter_mobile", alter_mobile).commit();
    }

    public String getCar_registration() {
        car_registration = sharedPreferences.getString("car_registration", "");
        return car_registration;
    }

    public void setCar_registration(String car_registration) {
        this.car_registration = car_registration;
        sharedPreferences.edit().putString("car_registration", car_registration).commit();
    }

    public String getCar_pollution() {
        car_pollution = sharedPreferences.getString("car_pollution", "");
        return car_pollution;
    }

    public void setCar_pollution(String car_pollution) {
        this.car_pollution = car_pollution;
        sharedPreferences.edit().putString("car_pollution", car_pollution).commit();
    }

    public String getCar_rear() {
        car_rear = sharedPreferences.getString("car_rear", "");
        return car_rear;
    }

    public void setCar_rear(String car_rear) {
        this.car_rear = car_rear;
        sharedPreferences.edit().putString("car_rear", car_rear).commit();
    }

    public String getCar_front() {
        car_front = sharedPreferences.getString("car_front", "");
        return car_front;
    }

    public void setCar_front(String car_front) {
        this.car_front = car_front;
        sharedPreferences.edit().putString("car_front", car_front).commit();
    }

    public String getCar_insurance() {
        car_insurance = sharedPreferences.getString("car_insurance", "");
        return car_insurance;
    }

    public void setCar_insurance(String car_insurance) {
        this.car_insurance = car_insurance;
        sharedPreferences.edit().putString("car_insurance", car_insurance).commit();
    }

    /**
     * Stored and returned as text; with nothing stored the result is "", not "0".
     */
    public String getDocuments_count() {
        documents_count = sharedPreferences.getString("documents_count", "");
        return documents_count;
    }

    public void setDocuments_count(String documents_count) {
        this.documents_count = documents_count;
        sharedPreferences.edit().putString("documents_count", documents_count).commit();
    }

    public String getVendor_idPfoof() {
        vendor_idPfoof = sharedPreferences.getString("vendor_idPfoof", "");
        return vendor_idPfoof;
    }

    public void setVendor_idPfoof(String vendor_idPfoof) {
        this.vendor_idPfoof = vendor_idPfoof;
        sharedPreferences.edit().putString("vendor_idPfoof", vendor_idPfoof).commit();
    }

    public String getVendor_adhar() {
        vendor_adhar = sharedPreferences.getString("vendor_adhar", "");
        return vendor_adhar;
    }

    public void setVendor_adhar(String vendor_adhar) {
        this.vendor_adhar = vendor_adhar;
        sharedPreferences.edit().putString("vendor_adhar", vendor_adhar).commit();
    }

    public String getVendor_cheque() {
        vendor_cheque = sharedPreferences.getString("vendor_cheque", "");
        return vendor_cheque;
    }

    public void setVendor_cheque(String vendor_cheque) {
        this.vendor_cheque = vendor_cheque;
        sharedPreferences.edit().putString("vendor_cheque", vendor_cheque).commit();
    }

    public String getVendor_pan() {
        vendor_pan = sharedPreferences.getString("vendor_pan", "");
        return vendor_pan;
    }

    public void setVendor_pan(String vendor_pan) {
        this.vendor_pan = vendor_pan;
        sharedPreferences.edit().putString("vendor_pan", vendor_pan).commit();
    }

    public String getVendor_gst() {
        vendor_gst = sharedPreferences.getString("vendor_gst", "");
        return vendor_gst;
    }

    public void setVendor_gst(String vendor_gst) {
        this.vendor_gst = vendor_gst;
        sharedPreferences.edit().putString("vendor_gst", vendor_gst).commit();
    }

    public String getImei() {
        imei = sharedPreferences.getString("imei", "");
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
        sharedPreferences.edit().putString("imei", imei).commit();
    }

    public String getIfsc() {
        ifsc = sharedPreferences.getString("ifsc", "");
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
        sharedPreferences.edit().putString("ifsc", ifsc).commit();
    }

    public String getAccount_holder() {
        account_holder = sharedPreferences.getString("account_holder", "");
        return account_holder;
    }

    public void setAccount_holder(String account_holder) {
        this.account_holder = account_holder;
        sharedPreferences.edit().putString("account_holder", account_holder).commit();
    }

    public String getAccount_no() {
        account_no = sharedPreferences.getString("account_no", "");
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
        sharedPreferences.edit().putString("account_no", account_no).commit();
    }

    public String getBranch() {
        branch = sharedPreferences.getString("branch", "");
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
        sharedPreferences.edit().putString("branch", branch).commit();
    }

    public String getBank_name() {
        bank_name = sharedPreferences.getString("bank_name", "");
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
        sharedPreferences.edit().putString("bank_name", bank_name).commit();
    }

    public String getStatus() {
        status = sharedPreferences.getString("status", "");
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        sharedPreferences.edit().putString("status", status).commit();
    }

    /**
     * Returns the field without touching the file, so it is null on any instance where
     * setUser_password has not been called. logOut does not reset it on the instance it runs on.
     */
    public String getUser_password() {
        return user_password;
    }

    /**
     * The value stays in the field only. The remove() call deletes any "user_password" entry from
     * the file, so the file holds none after this runs, and a commit still happens even when no
     * such entry exists.
     */
    public void setUser_password(String user_password) {
        this.user_password = user_password;
        sharedPreferences.edit().remove("user_password").commit();
    }

    public String getUser_email() {
        user_email = sharedPreferences.getString("user_email", "");
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
        sharedPreferences.edit().putString("user_email", user_email).commit();
    }

    public String getUser_mobile() {
        user_mobile = sharedPreferences.getString("user_mobile", "");
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
        sharedPreferences.edit().putString("user_mobile", user_mobile).commit();
    }

    public String getProduct_qty() {
        product_qty = sharedPreferences.getString("product_qty", "");
        return product_qty;
    }

    public void setProduct_qty(String product_qty) {
        this.product_qty = product_qty;
        sharedPreferences.edit().putString("product_qty", product_qty).commit();
    }

    /**
     * The stored key is "cart_id", not "car_id". This getter and setCar_id must keep using the
     * same key; changing one side alone would leave earlier stored values unreadable.
     */
    public String getCar_id() {
        car_id = sharedPreferences.getString("cart_id", "");
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
        sharedPreferences.edit().putString("cart_id", car_id).commit();
    }

    public String getUser_balance() {
        user_balance = sharedPreferences.getString("user_balance", "");
        return user_balance;
    }

    public void setUser_balance(String user_balance) {
        this.user_balance = user_balance;
        sharedPreferences.edit().putString("user_balance", user_balance).commit();
    }

    public String getUser_name() {
        user_name = sharedPreferences.getString("user_name", "");
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
        sharedPreferences.edit().putString("user_name", user_name).commit();
    }

    public String getUser_gender() {
        user_gender = sharedPreferences.getString("user_gender", "");
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
        sharedPreferences.edit().putString("user_gender", user_gender).commit();
    }

    public String getUser_address() {
        user_address = sharedPreferences.getString("user_address", "");
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
        sharedPreferences.edit().putString("user_address", user_address).commit();
    }

    public String getUser_city() {
        user_city = sharedPreferences.getString("user_city", "");
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
        sharedPreferences.edit().putString("user_city", user_city).commit();
    }

    public String getUser_state() {
        user_state = sharedPreferences.getString("user_state", "");
        return user_state;
    }

    public void setUser_state(String user_state) {
        this.user_state = user_state;
        sharedPreferences.edit().putString("user_state", user_state).commit();
    }

    public String getUser_city1() {
        user_city1 = sharedPreferences.getString("user_city1", "");
        return user_city1;
    }

    public void setUser_city1(String user_city1) {
        this.user_city1 = user_city1;
        sharedPreferences.edit().putString("user_city1", user_city1).commit();
    }

    public String getUser_state1() {
        user_state1 = sharedPreferences.getString("user_state1", "");
        return user_state1;
    }

    public void setUser_state1(String user_state1) {
        this.user_state1 = user_state1;
        sharedPreferences.edit().putString("user_state1", user_state1).commit();
    }

    public String getUser_pincode() {
        user_pincode = sharedPreferences.getString("user_pincode", "");
        return user_pincode;
    }

    public void setUser_pincode(String user_pincode) {
        this.user_pincode = user_pincode;
        sharedPreferences.edit().putString("user_pincode", user_pincode).commit();
    }

    public String getUser_landmark() {
        user_landmark = sharedPreferences.getString("user_landmark", "");
        return user_landmark;
    }

    public void setUser_landmark(String user_landmark) {
        this.user_landmark = user_landmark;
        sharedPreferences.edit().putString("user_landmark", user_landmark).commit();
    }

    /**
     * This value is separate from user_password. Each has its own getter and setter, and writing
     * one does not change the other.
     */
    public String getUser_pass() {
        return user_pass;
    }

    /**
     * Mirrors setUser_password for its own key: the value goes only into the field, and any
     * "user_pass" entry in the file is removed.
     */
    public void setUser_pass(String user_pass) {
        this.user_pass = user_pass;
        sharedPreferences.edit().remove("user_pass").commit();
    }

    public String getUser_type() {
        user_type = sharedPreferences.getString("user_type", "");
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
        sharedPreferences.edit().putString("user_type", user_type).commit();
    }

    /**
     * Opening the file here is the only setup any getter or setter needs. The file belongs to the
     * app, so an activity context and the application context open the same "userinfo" file.
     * MODE_PRIVATE keeps it readable only by this app.
     */
    public LoggedInUser(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /**
     * clear() drops every key in "userinfo", not only the profile, and after that each reloading
     * getter returns "" on every instance. The two password fields of this instance keep their
     * values. The cache is deleted only after the commit, and the outcome of deleteCache is not
     * reported back.
     */
    public void logOut(Context context) {
        sharedPreferences.edit().clear().commit();
        deleteCache(context);
    }

    /**
     * Passes the app's internal cache directory to deleteDir, which removes its contents and then
     * the directory itself; the boolean that deleteDir returns is discarded.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            // cache cleanup is best effort
        }
    }

    /**
     * Deletes depth-first, because File.delete() removes only an empty directory. Example: for
     * cache holding a.txt and img/b.png, it deletes a.txt, enters img, deletes b.png, deletes img,
     * then deletes cache and returns true. Whether a.txt or img comes first follows list() and is
     * not fixed.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list() returns null when the directory cannot be read; the loop then throws
            // NullPointerException, which reaches the catch in deleteCache when called from there.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // The first child that fails stops the walk. Later siblings and this directory
                // stay in place, and false propagates up to the top call.
                if (!success) {
                    return false;
                }
            }
            // Reached only after all children were deleted, so the directory is empty when
            // delete() runs.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            // A plain file is deleted directly; this is also the base case that ends the
            // recursion.
            return dir.delete();
        } else {
            // Null, a path that does not exist, or anything that is neither a file nor a directory
            // lands here and counts as a failure.
            return false;
        }
    }

}
