/*
 * Carries one record as fourteen strings that the constructor sets once. Plain getters and setters
 * then read or replace them one at a time. No value is parsed, checked or persisted here, so
 * prices, distances and date-times stay in whatever text form the caller supplied.
 */
package in.co.meldario.homecabvendor.model;

public class ModelData {

    /**
     * All fields are package-private, so other classes in this package can read or write them
     * directly and bypass the setters. Prices and fares are text, so comparing or adding them
     * needs parsing first, and an empty or non-numeric string has to be handled by whoever does
     * that.
     */
    String acceptDriver, vendorsubmitbidstatus, tableid, pnrno, originalprice, bidprice, bidopendatetime, bidclosestatus, bidclosedatetime, City, minkm, vehiclecategory, vehiclemodel, fare_per_km;

    /**
     * The first two parameters are vendorsubmitbidstatus then acceptDriver, the reverse of the
     * field declaration order. Both are String, so swapping the arguments at a call site compiles
     * without error. The city parameter is lower-case while the field it fills is City.
     */
    public ModelData(String vendorsubmitbidstatus, String acceptDriver, String tableid, String pnrno, String originalprice, String bidprice, String bidopendatetime, String bidclosestatus, String bidclosedatetime, String city, String minkm, String vehiclecategory, String vehiclemodel, String fare_per_km) {
        this.acceptDriver = acceptDriver;
        this.vendorsubmitbidstatus = vendorsubmitbidstatus;
        this.tableid = tableid;
        this.pnrno = pnrno;
        this.originalprice = originalprice;
        this.bidprice = bidprice;
        this.bidopendatetime = bidopendatetime;
        this.bidclosestatus = bidclosestatus;
        this.bidclosedatetime = bidclosedatetime;
        // The field name starts with a capital C; getCity and setCity are the accessors that map
        // to it.
        this.City = city;
        this.minkm = minkm;
        this.vehiclecategory = vehiclecategory;
        this.vehiclemodel = vehiclemodel;
        this.fare_per_km = fare_per_km;
    }

    public String getVendorsubmitbidstatus() {
        return vendorsubmitbidstatus;
    }

    public void setVendorsubmitbidstatus(String vendorsubmitbidstatus) {
        this.vendorsubmitbidstatus = vendorsubmitbidstatus;
    }

    public String getAcceptDriver() {
        return acceptDriver;
    }

    public void setAcceptDriver(String acceptDriver) {
        this.acceptDriver = acceptDriver;
    }

    public String getTableid() {
        return tableid;
    }

    public void setTableid(String tableid) {
        this.tableid = tableid;
    }

    public String getPnrno() {
        return pnrno;
    }

    public void setPnrno(String pnrno) {
        this.pnrno = pnrno;
    }

    public String getOriginalprice() {
        return originalprice;
    }

    public void setOriginalprice(String originalprice) {
        this.originalprice = originalprice;
    }

    public String getBidprice() {
        return bidprice;
    }

    public void setBidprice(String bidprice) {
        this.bidprice = bidprice;
    }

    public String getBidopendatetime() {
        return bidopendatetime;
    }

    public void setBidopendatetime(String bidopendatetime) {
        this.bidopendatetime = bidopendatetime;
    }

    public String getBidclosestatus() {
        return bidclosestatus;
    }

    public void setBidclosestatus(String bidclosestatus) {
        this.bidclosestatus = bidclosestatus;
    }

    public String getBidclosedatetime() {
        return bidclosedatetime;
    }

    public void setBidclosedatetime(String bidclosedatetime) {
        this.bidclosedatetime = bidclosedatetime;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getMinkm() {
        return minkm;
    }

    public void setMinkm(String minkm) {
        this.minkm = minkm;
    }

    public String getVehiclecategory() {
        return vehiclecategory;
    }

    public void setVehiclecategory(String vehiclecategory) {
        this.vehiclecategory = vehiclecategory;
    }

    public String getVehiclemodel() {
        return vehiclemodel;
    }

    public void setVehiclemodel(String vehiclemodel) {
        this.vehiclemodel = vehiclemodel;
    }

    public String getFare_per_km() {
        return fare_per_km;
    }

    public void setFare_per_km(String fare_per_km) {
        this.fare_per_km = fare_per_km;
    }
}
