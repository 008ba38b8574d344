/*
 * Holds eleven strings for one car entry, all set by the constructor and exposed through one
 * getter and one setter each. Nothing is parsed or validated, so the dates, the year and the
 * permission and upload values stay in whatever text form the caller passed.
 */
package in.co.meldario.homecabvendor.model;

public class ModelMyCar {

    /**
     * Fields are package-private, so code in the same package can change them without going
     * through the setters.
     */
    String tableid, carcategoryname, carnumber, carmodelname, year, insuranceexpirydate, roadtax, carcolor, adminpermission, adddate, documentupload;

    /**
     * The constructor takes carmodelname before carnumber, the opposite of the field order. Both
     * are String, so arguments given in field order would compile and silently swap the model name
     * and the number.
     */
    public ModelMyCar(String tableid, String carcategoryname, String carmodelname, String carnumber, String year, String insuranceexpirydate, String roadtax, String carcolor, String adminpermission, String adddate, String documentupload) {
        this.tableid = tableid;
        this.carcategoryname = carcategoryname;
        this.carnumber = carnumber;
        this.carmodelname = carmodelname;
        this.year = year;
        this.insuranceexpirydate = insuranceexpirydate;
        this.roadtax = roadtax;
        this.carcolor = carcolor;
        this.adminpermission = adminpermission;
        this.adddate = adddate;
        this.documentupload = documentupload;
    }

    public String getTableid() {
        return tableid;
    }

    public void setTableid(String tableid) {
        this.tableid = tableid;
    }

    public String getCarcategoryname() {
        return carcategoryname;
    }

    public void setCarcategoryname(String carcategoryname) {
        this.carcategoryname = carcategoryname;
    }

    public String getCarmodelname() {
        return carmodelname;
    }

    public void setCarmodelname(String carmodelname) {
        this.carmodelname = carmodelname;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * The expiry date is plain text; ordering or comparing expiry dates needs parsing by the
     * caller, and the format is whatever the constructor or setter received.
     */
    public String getInsuranceexpirydate() {
        return insuranceexpirydate;
    }

    public void setInsuranceexpirydate(String insuranceexpirydate) {
        this.insuranceexpirydate = insuranceexpirydate;
    }

    public String getRoadtax() {
        return roadtax;
    }

    public void setRoadtax(String roadtax) {
        this.roadtax = roadtax;
    }

    public String getCarcolor() {
        return carcolor;
    }

    public void setCarcolor(String carcolor) {
        this.carcolor = carcolor;
    }

    public String getAdminpermission() {
        return adminpermission;
    }

    public void setAdminpermission(String adminpermission) {
        this.adminpermission = adminpermission;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getDocumentupload() {
        return documentupload;
    }

    public void setDocumentupload(String documentupload) {
        this.documentupload = documentupload;
    }
}
