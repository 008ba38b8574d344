/*
 * Holds one customer enquiry as 11 String fields covering contact details, location, menu, food
 * and lead types, and the enquiry date. It is built through one all-arguments constructor and then
 * read or changed field by field through getter and setter pairs. There is no parsing or checking,
 * so null and empty values are stored as given.
 */
package in.co.meldario.homecabvendor.model;

public class LeadModel {

    /**
     * Fields are package-private, so same-package code can change them without calling a setter.
     */
    String customer_enquiry_id;
    String customer_name;
    String customer_phone;
    String customer_email;
    String customer_city;
    String customer_location;
    String customer_address;
    String menu_type;
    String food_type;
    String lead_type;
    String enquiry_date;

    /**
     * Arguments follow the field declaration order exactly. All 11 are Strings, so passing
     * customer_city and customer_location the wrong way round still compiles and swaps the stored
     * values.
     */
    public LeadModel(String customer_enquiry_id, String customer_name, String customer_phone, String customer_email, String customer_city, String customer_location, String customer_address, String menu_type, String food_type, String lead_type, String enquiry_date) {
        this.customer_enquiry_id = customer_enquiry_id;
        this.customer_name = customer_name;
        this.customer_phone = customer_phone;
        this.customer_email = customer_email;
        this.customer_city = customer_city;
        this.customer_location = customer_location;
        this.customer_address = customer_address;
        this.menu_type = menu_type;
        this.food_type = food_type;
        this.lead_type = lead_type;
        this.enquiry_date = enquiry_date;
    }

    /**
     * Accessor names copy the field names letter for letter.
     * When renaming a field, rename its getter and setter with it, or the names will stop
     * matching.
     */
    public String getCustomer_enquiry_id() {
        return customer_enquiry_id;
    }

    public void setCustomer_enquiry_id(String customer_enquiry_id) {
        this.customer_enquiry_id = customer_enquiry_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }

    public String getCustomer_city() {
        return customer_city;
    }

    public void setCustomer_city(String customer_city) {
        this.customer_city = customer_city;
    }

    public String getCustomer_location() {
        return customer_location;
    }

    public void setCustomer_location(String customer_location) {
        this.customer_location = customer_location;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public void setCustomer_address(String customer_address) {
        this.customer_address = customer_address;
    }

    public String getMenu_type() {
        return menu_type;
    }

    public void setMenu_type(String menu_type) {
        this.menu_type = menu_type;
    }

    public String getFood_type() {
        return food_type;
    }

    public void setFood_type(String food_type) {
        this.food_type = food_type;
    }

    public String getLead_type() {
        return lead_type;
    }

    public void setLead_type(String lead_type) {
        this.lead_type = lead_type;
    }

    /**
     * Returns the enquiry date as stored text, with no date format applied. Comparing two dates as
     * strings orders them character by character, not by time.
     */
    public String getEnquiry_date() {
        return enquiry_date;
    }

    /**
     * Like every other setter here, it overwrites the field with no check, and the class declares
     * no equals or toString.
     */
    public void setEnquiry_date(String enquiry_date) {
        this.enquiry_date = enquiry_date;
    }



}
