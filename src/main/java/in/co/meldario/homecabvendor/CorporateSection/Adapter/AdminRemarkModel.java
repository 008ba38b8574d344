/*
 * Holds one admin remark as six strings with getters and setters; AdminRemarkAdapter reads them to
 * fill one card.
 */
package in.co.meldario.homecabvendor.CorporateSection.Adapter;

public class AdminRemarkModel {

    String remarktype;
    String remark;
    /**
     * An empty reason makes AdminRemarkAdapter hide the reason row.
     */
    String reason;
    String remarkby;
    String designation;
    String remarkdate;

    public String getRemarktype() {
        return remarktype;
    }

    public void setRemarktype(String remarktype) {
        this.remarktype = remarktype;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemarkdate() {
        return remarkdate;
    }

    public void setRemarkdate(String remarkdate) {
        this.remarkdate = remarkdate;
    }

    public String getRemarkby() {
        return remarkby;
    }

    public void setRemarkby(String remarkby) {
        this.remarkby = remarkby;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    /**
     * The arguments run remarkdate, remarkby, designation, which is not the field order, so
     * callers must pass the date before the author and designation, or values land in the wrong
     * fields.
     */
    public AdminRemarkModel(String remarktype, String remark, String reason, String remarkdate, String remarkby, String designation) {
        this.remarktype = remarktype;
        this.remark = remark;
        this.reason = reason;
        this.remarkdate = remarkdate;
        this.remarkby = remarkby;
        this.designation = designation;
    }
}
