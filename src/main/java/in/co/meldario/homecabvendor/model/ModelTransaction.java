/*
 * One wallet transaction held as strings: the constructor sets them and getters read them. Amounts
 * and dates stay text, so callers parse or format them themselves.
 */
package in.co.meldario.homecabvendor.model;

/**
 * One wallet transaction, as the server sends it.
 */
public class ModelTransaction {
    String tableid;
    String creditdebittype;
    /**
     * Kept as text; nothing here checks that it is numeric.
     */
    String paymentamount;
    String notecontent;
    String transactionsubject;
    String transactionid;
    String transactionmode;
    /**
     * paymentdate and currentdate are two separate values, both passed through unparsed.
     */
    String paymentdate;
    String currentdate;

    /**
     * Nine String parameters in field order; as all share one type, swapped arguments compile
     * without error, so callers must keep this order.
     */
    public ModelTransaction(String tableid, String creditdebittype, String paymentamount, String notecontent, String transactionsubject, String transactionid, String transactionmode, String paymentdate, String currentdate) {
        this.tableid = tableid;
        this.creditdebittype = creditdebittype;
        this.paymentamount = paymentamount;
        this.notecontent = notecontent;
        this.transactionsubject = transactionsubject;
        this.transactionid = transactionid;
        this.transactionmode = transactionmode;
        this.paymentdate = paymentdate;
        this.currentdate = currentdate;
    }

    public String getTableid() {
        return tableid;
    }

    public String getCreditdebittype() {
        return creditdebittype;
    }

    public String getPaymentamount() {
        return paymentamount;
    }

    public String getNotecontent() {
        return notecontent;
    }

    public String getTransactionsubject() {
        return transactionsubject;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public String getTransactionmode() {
        return transactionmode;
    }

    public String getPaymentdate() {
        return paymentdate;
    }

    public String getCurrentdate() {
        return currentdate;
    }
}
