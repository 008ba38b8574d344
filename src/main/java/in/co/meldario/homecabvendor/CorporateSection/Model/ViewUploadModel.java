/*
 * Holds five String values for one record, set together by the constructor and read or replaced
 * singly through getters and setters. No method checks or interprets them, so uploadedon and
 * verifystatus come back exactly as given, with no date parsing or status mapping.
 */
package in.co.meldario.homecabvendor.CorporateSection.Model;

public class ViewUploadModel {
    /**
     * The fields have package access, so classes in this package can change them without the
     * setters.
     */
    String id,documenttype,documentorimage,uploadedon,verifystatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocumenttype() {
        return documenttype;
    }

    public void setDocumenttype(String documenttype) {
        this.documenttype = documenttype;
    }

    public String getDocumentorimage() {
        return documentorimage;
    }

    public void setDocumentorimage(String documentorimage) {
        this.documentorimage = documentorimage;
    }

    public String getUploadedon() {
        return uploadedon;
    }

    public void setUploadedon(String uploadedon) {
        this.uploadedon = uploadedon;
    }

    public String getVerifystatus() {
        return verifystatus;
    }

    public void setVerifystatus(String verifystatus) {
        this.verifystatus = verifystatus;
    }

    /**
     * Parameters map to fields in the order id, documenttype, documentorimage, uploadedon,
     * verifystatus. Since all five are Strings, a swapped pair compiles without error.
     */
    public ViewUploadModel(String id, String documenttype, String documentorimage, String uploadedon, String verifystatus) {
        this.id = id;
        this.documenttype = documenttype;
        this.documentorimage = documentorimage;
        this.uploadedon = uploadedon;
        this.verifystatus = verifystatus;
    }
}
