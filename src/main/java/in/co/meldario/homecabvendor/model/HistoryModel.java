/*
 * Declares an empty class whose instances carry no data and offer no methods of their own.
 */
package in.co.meldario.homecabvendor.model;

public class HistoryModel {

}
