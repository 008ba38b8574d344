package in.co.meldario.homecabvendor.model;

/**
 * Holds one customer enquiry as eleven Strings. The constructor takes them in field declaration
 * order, so positional calls line up with the list below.
 */
public class LeadModel {

    String customer_enqiury_id;
    String customer_name;
    String customer_phone;
    String customer_eamil;
    String customer_city;
    String customer_location;
    String customer_address;
    String menu_type;
    String food_type;
    String lead_type;
    /**
     * Kept as plain text. Nothing here parses or validates it as a date, so its format is whatever
     * the caller stored.
     */
    String enqiury_date;

    public LeadModel(String customer_enqiury_id, String customer_name, String customer_phone, String customer_eamil, String customer_city, String customer_location, String customer_address, String menu_type, String food_type, String lead_type, String enqiury_date) {
        this.customer_enqiury_id = customer_enqiury_id;
        this.customer_name = customer_name;
        this.customer_phone = customer_phone;
        this.customer_eamil = customer_eamil;
        this.customer_city = customer_city;
        this.customer_location = customer_location;
        this.customer_address = customer_address;
        this.menu_type = menu_type;
        this.food_type = food_type;
        this.lead_type = lead_type;
        this.enqiury_date = enqiury_date;
    }

    /**
     * Accessor names copy the field names letter for letter, including customer_eamil and enqiury.
     * When renaming a field, rename its getter and setter with it, or the names will stop
     * matching.
     */
    public String getCustomer_enqiury_id() {
        return customer_enqiury_id;
    }

    public void setCustomer_enqiury_id(String customer_enqiury_id) {
        this.customer_enqiury_id = customer_enqiury_id;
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

    public String getCustomer_eamil() {
        return customer_eamil;
    }

    public void setCustomer_eamil(String customer_eamil) {
        this.customer_eamil = customer_eamil;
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

    public String getEnqiury_date() {
        return enqiury_date;
    }

    public void setEnqiury_date(String enqiury_date) {
        this.enqiury_date = enqiury_date;
    }



}
