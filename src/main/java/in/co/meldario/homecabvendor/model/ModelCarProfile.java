/*
 * Holds five strings for one car profile entry, fixed at construction. Only id has a setter, so
 * the other four cannot change after the object is built. The constructor takes id first, ahead of
 * the other four.
 */
package in.co.meldario.homecabvendor.model;

public class ModelCarProfile {

    private String carcount;
    private String carValue;
    private String rateperkm;
    private String carratevalue;
    private String id;

    public ModelCarProfile(String id, String carcount, String carValue, String rateperkm, String carratevalue) {
        this.carcount = carcount;
        this.carValue = carValue;
        this.rateperkm = rateperkm;
        this.carratevalue = carratevalue;
        this.id = id;
    }

    public String getCarcount() {
        return carcount;
    }

    public String getCarValue() {
        return carValue;
    }

    public String getRateperkm() {
        return rateperkm;
    }

    public String getCarratevalue() {
        return carratevalue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
