/*
 * Pairs two String values with an int in a small mutable holder. The constructor sets all three,
 * and the getters and setters read or replace them without any checks.
 */
package in.co.meldario.homecabvendor.CorporateSection.Model;

public class UploadDocumentsModel {
    String documentsname,viewname;
    /**
     * imagename holds an int rather than text, so unlike documentsname and viewname it can never
     * be null.
     */
    int imagename;

    public String getDocumentsname() {
        return documentsname;
    }

    public void setDocumentsname(String documentsname) {
        this.documentsname = documentsname;
    }

    public String getViewname() {
        return viewname;
    }

    public void setViewname(String viewname) {
        this.viewname = viewname;
    }

    public int getImagename() {
        return imagename;
    }

    public void setImagename(int imagename) {
        this.imagename = imagename;
    }

    public UploadDocumentsModel(String documentsname, String viewname, int imagename) {
        this.documentsname = documentsname;
        this.viewname = viewname;
        this.imagename = imagename;
    }
}
