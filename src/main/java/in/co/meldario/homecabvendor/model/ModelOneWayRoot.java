/*
 * One one-way route held as strings: the constructor sets them and only getters read them, so
 * every value, the date included, stays text as received.
 */
package in.co.meldario.homecabvendor.model;

/**
 * One free-car (one-way) route of the vendor, as the server sends it.
 */
public class ModelOneWayRoot {
    String tableid;
    String carcategoryname;
    String carmodelname;
    String carnumber;
    String pickupcity;
    String dropcity;
    /**
     * Date and time in one string, split by a space; EditOneWayRoot cuts it at the first space
     * into its date and time fields.
     */
    String staydatetime;
    String note;

    /**
     * Arguments follow field order; since all are Strings, swapped values compile without error,
     * so callers must keep this order.
     */
    public ModelOneWayRoot(String tableid, String carcategoryname, String carmodelname, String carnumber, String pickupcity, String dropcity, String staydatetime, String note) {
        this.tableid = tableid;
        this.carcategoryname = carcategoryname;
        this.carmodelname = carmodelname;
        this.carnumber = carnumber;
        this.pickupcity = pickupcity;
        this.dropcity = dropcity;
        this.staydatetime = staydatetime;
        this.note = note;
    }

    public String getTableid() {
        return tableid;
    }

    public String getCarcategoryname() {
        return carcategoryname;
    }

    public String getCarmodelname() {
        return carmodelname;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public String getPickupcity() {
        return pickupcity;
    }

    public String getDropcity() {
        return dropcity;
    }

    public String getStaydatetime() {
        return staydatetime;
    }

    public String getNote() {
        return note;
    }
}
