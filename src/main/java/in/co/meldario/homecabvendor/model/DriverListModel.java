/*
 * Holds one driver's profile and account record as 18 String fields, from contact and licence
 * details to account, document and duty status. A caller builds it through the single
 * all-arguments constructor, then reads or replaces fields through one getter and setter pair per
 * field. Nothing is parsed or validated, so dates, the pin code and status values stay as the
 * given text, null included.
 */
package in.co.meldario.homecabvendor.model;

public class DriverListModel {
    /**
     * Fields are package-private, so classes in this package can bypass the setters.
     */
    String tableid;
    String Dname;
    String dmobile;
    String Demail;
    String DLnumber;
    String Address;
    String ExpiryDate;
    String City;
    String State;
    String PinCode;
    String accountstatus;
    String documentupload;
    String JoinDate;
    String dutystatus;
    String raw_password;
    String documentrecords;
    String alternatemobileno;
    String aadharno;

    /**
     * Argument order differs from the field list: aadharno comes first though it is declared last,
     * and ExpiryDate comes before Address. With 18 String parameters, a swapped pair still
     * compiles and ends up in the wrong fields, for example an address stored as the expiry date.
     */
    public DriverListModel(String aadharno,String tableid, String dname, String dmobile, String demail, String DLnumber, String ExpiryDate, String Address, String city, String state, String PinCode, String accountstatus, String documentupload, String joinDate, String dutystatus, String raw_password, String documentrecords, String alternatemobileno) {
        this.tableid = tableid;
        this.Dname = dname;
        this.dmobile = dmobile;
        this.Demail = demail;
        this.DLnumber = DLnumber;
        // Address, ExpiryDate, DLnumber and PinCode share their parameter's exact spelling, so the
        // this. prefix is what separates the field from the parameter on these lines.
        this.Address = Address;
        this.ExpiryDate = ExpiryDate;
        this.City = city;
        this.State = state;
        this.PinCode = PinCode;
        this.accountstatus = accountstatus;
        this.documentupload = documentupload;
        this.JoinDate = joinDate;
        this.dutystatus = dutystatus;
        this.raw_password = raw_password;
        this.documentrecords = documentrecords;
        this.alternatemobileno = alternatemobileno;
        this.aadharno=aadharno;
    }

    public String getTableid() {
        return tableid;
    }

    public void setTableid(String tableid) {
        this.tableid = tableid;
    }

    public String getDname() {
        return Dname;
    }

    /**
     * The field is Dname and the parameter is dname. That case difference alone lets the bare name
     * on the next line mean the field, and the same holds for the other setters written without
     * this.
     */
    public void setDname(String dname) {
        Dname = dname;
    }

    public String getDmobile() {
        return dmobile;
    }

    public void setDmobile(String dmobile) {
        this.dmobile = dmobile;
    }

    public String getDemail() {
        return Demail;
    }

    public void setDemail(String demail) {
        Demail = demail;
    }

    public String getDLnumber() {
        return DLnumber;
    }

    public void setDLnumber(String DLnumber) {
        this.DLnumber = DLnumber;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    public String getAccountstatus() {
        return accountstatus;
    }

    public void setAccountstatus(String accountstatus) {
        this.accountstatus = accountstatus;
    }

    public String getDocumentupload() {
        return documentupload;
    }

    public void setDocumentupload(String documentupload) {
        this.documentupload = documentupload;
    }

    public String getJoinDate() {
        return JoinDate;
    }

    public void setJoinDate(String joinDate) {
        JoinDate = joinDate;
    }

    public String getDutystatus() {
        return dutystatus;
    }

    /**
     * Replaces the duty status with the given text, with no check against a set of allowed values.
     */
    public void setDutystatus(String dutystatus) {
        this.dutystatus = dutystatus;
    }

    public String getRaw_password() {
        return raw_password;
    }

    public void setRaw_password(String raw_password) {
        this.raw_password = raw_password;
    }

    public String getDocumentrecords() {
        return documentrecords;
    }

    public void setDocumentrecords(String documentrecords) {
        this.documentrecords = documentrecords;
    }

    public String getAlternatemobileno() {
        return alternatemobileno;
    }

    public void setAlternatemobileno(String alternatemobileno) {
        this.alternatemobileno = alternatemobileno;
    }

    /**
     * aadharno is the first constructor argument, yet its accessors come last, matching its place
     * in the field list.
     */
    public String getAadharno() {
        return aadharno;
    }

    public void setAadharno(String aadharno) {
        this.aadharno = aadharno;
    }
}
