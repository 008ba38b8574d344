/*
 * Holds one booking record as sixteen String values, set all at once by the constructor and then
 * read or replaced one at a time through the getters and setters. No method parses, checks or
 * combines the values, so each getter returns exactly what was last stored, null or empty text
 * included. No call order is required. There is no no-argument constructor, so every instance
 * starts from a full set of sixteen arguments.
 */
package in.co.meldario.homecabvendor.CorporateSection.Model;

public class ActivebookingsModel {
    /**
     * The fields have package access, so any class in this package can read or write them directly
     * and skip the setters.
     */
    String id,corpuid,querynumber,employeename,employeeid,pickcity,dropcity,pickupdatetime,dropdatetime;
    /**
     * noofdays, totalkm and bidprice are Strings like every other field. Any arithmetic on them
     * needs the caller to parse the text and to handle null or text that is not a number.
     */
    String reportingmanager,noofdays,totalkm,triptype,vehicletype,bidprice,driverstatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCorpuid() {
        return corpuid;
    }

    public void setCorpuid(String corpuid) {
        this.corpuid = corpuid;
    }

    public String getQuerynumber() {
        return querynumber;
    }

    public void setQuerynumber(String querynumber) {
        this.querynumber = querynumber;
    }

    public String getEmployeename() {
        return employeename;
    }

    public void setEmployeename(String employeename) {
        this.employeename = employeename;
    }

    public String getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(String employeeid) {
        this.employeeid = employeeid;
    }

    public String getPickcity() {
        return pickcity;
    }

    public void setPickcity(String pickcity) {
        this.pickcity = pickcity;
    }

    public String getDropcity() {
        return dropcity;
    }

    public void setDropcity(String dropcity) {
        this.dropcity = dropcity;
    }

    public String getPickupdatetime() {
        return pickupdatetime;
    }

    public void setPickupdatetime(String pickupdatetime) {
        this.pickupdatetime = pickupdatetime;
    }

    public String getDropdatetime() {
        return dropdatetime;
    }

    public void setDropdatetime(String dropdatetime) {
        this.dropdatetime = dropdatetime;
    }

    public String getReportingmanager() {
        return reportingmanager;
    }

    public void setReportingmanager(String reportingmanager) {
        this.reportingmanager = reportingmanager;
    }

    public String getNoofdays() {
        return noofdays;
    }

    public void setNoofdays(String noofdays) {
        this.noofdays = noofdays;
    }

    public String getTotalkm() {
        return totalkm;
    }

    public void setTotalkm(String totalkm) {
        this.totalkm = totalkm;
    }

    public String getTriptype() {
        return triptype;
    }

    public void setTriptype(String triptype) {
        this.triptype = triptype;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    public String getBidprice() {
        return bidprice;
    }

    public void setBidprice(String bidprice) {
        this.bidprice = bidprice;
    }

    public String getDriverstatus() {
        return driverstatus;
    }

    public void setDriverstatus(String driverstatus) {
        this.driverstatus = driverstatus;
    }

    /**
     * Assigns each parameter to the field of the same name, in the listed order. All sixteen
     * parameters are Strings, so swapping two arguments still compiles. Counting from one, the
     * eleventh argument always lands in noofdays, the twelfth in totalkm and the sixteenth in
     * driverstatus.
     */
    public ActivebookingsModel(String id, String corpuid, String querynumber, String employeename, String employeeid, String pickcity, String dropcity, String pickupdatetime, String dropdatetime, String reportingmanager, String noofdays, String totalkm, String triptype, String vehicletype, String bidprice, String driverstatus) {
        this.id = id;
        this.corpuid = corpuid;
        this.querynumber = querynumber;
        this.employeename = employeename;
        this.employeeid = employeeid;
        this.pickcity = pickcity;
        this.dropcity = dropcity;
        this.pickupdatetime = pickupdatetime;
        this.dropdatetime = dropdatetime;
        this.reportingmanager = reportingmanager;
        this.noofdays = noofdays;
        this.totalkm = totalkm;
        this.triptype = triptype;
        this.vehicletype = vehicletype;
        this.bidprice = bidprice;
        this.driverstatus = driverstatus;
    }
}
