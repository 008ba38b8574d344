/*
 * Holds one lead's name, mobile and location, all set once through the constructor and read back
 * through getters; the class has no setters, though its fields stay package-visible.
 */
package in.co.meldario.homecabvendor.CorporateSection.Model;

/**
 * One lead of a corporate booking: name, mobile and location.
 */
public class LeadsTypeModel {
    String name;
    String mobile;
    String location;

    public LeadsTypeModel(String name, String mobile, String location) {
        this.name = name;
        this.mobile = mobile;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLocation() {
        return location;
    }
}
