/*
 * Holds one booking record as twenty-two String values, filled by one constructor call and then
 * read or replaced field by field through getters and setters. Its first fifteen fields match
 * ActivebookingsModel by name and order. The sixteenth is attemptstatus rather than driverstatus,
 * and six more fields follow. The class does not extend that model, so one type cannot be passed
 * where the other is expected. No method validates, parses or derives anything, so each getter
 * returns the last stored value unchanged, null included.
 */
package in.co.meldario.homecabvendor.CorporateSection.Model;

public class ClosingBookModel {
    /**
     * The fields have package access, so code in the same package can change them without calling
     * the setters.
     */
    String id,corpuid,querynumber,employeename,employeeid,pickcity,dropcity,pickupdatetime,dropdatetime;
    String reportingmanager,noofdays,totalkm,triptype,vehicletype,bidprice,attemptstatus;
    /**
     * startkm and closekm are kept as separate Strings, and no distance is computed from them
     * here. A caller that needs the difference, say "1250" and "1180" giving 70, must parse both
     * and decide what to do when either is null or not a number. The same holds for starttime and
     * closetime.
     */
    String startkm,closekm,vendorcab,reportingtime,starttime,closetime;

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

    public String getAttemptstatus() {
        return attemptstatus;
    }

    public void setAttemptstatus(String attemptstatus) {
        this.attemptstatus = attemptstatus;
    }

    public String getStartkm() {
        return startkm;
    }

    public void setStartkm(String startkm) {
        this.startkm = startkm;
    }

    public String getClosekm() {
        return closekm;
    }

    public void setClosekm(String closekm) {
        this.closekm = closekm;
    }

    public String getVendorcab() {
        return vendorcab;
    }

    public void setVendorcab(String vendorcab) {
        this.vendorcab = vendorcab;
    }

    public String getReportingtime() {
        return reportingtime;
    }

    public void setReportingtime(String reportingtime) {
        this.reportingtime = reportingtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getClosetime() {
        return closetime;
    }

    public void setClosetime(String closetime) {
        this.closetime = closetime;
    }

    /**
     * Copies the twenty-two arguments into the fields in declaration order. Positions one to
     * fifteen follow the ActivebookingsModel constructor, sixteen is attemptstatus, and seventeen
     * to twenty-two are startkm, closekm, vendorcab, reportingtime, starttime and closetime. Every
     * parameter is a String, so a misplaced argument is not caught at compile time.
     */
    public ClosingBookModel(String id, String corpuid, String querynumber, String employeename, String employeeid, String pickcity, String dropcity, String pickupdatetime, String dropdatetime, String reportingmanager, String noofdays, String totalkm, String triptype, String vehicletype, String bidprice, String attemptstatus, String startkm, String closekm, String vendorcab, String reportingtime, String starttime, String closetime) {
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
        this.attemptstatus = attemptstatus;
        this.startkm = startkm;
        this.closekm = closekm;
        this.vendorcab = vendorcab;
        this.reportingtime = reportingtime;
        this.starttime = starttime;
        this.closetime = closetime;
    }
}
