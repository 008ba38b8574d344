/*
 * Bundles a text label, an int drawable value, a color string and a like-count string, whose
 * public fields callers read and write directly.
 */
package in.co.meldario.homecabvendor.model;

public class DataModel {

    public String text;
    public int drawable;
    public String color;
    public String likeCount;

    public DataModel(String text, int drawable, String color, String likeCount) {
        this.text = text;
        this.drawable = drawable;
        this.color = color;
        this.likeCount = likeCount;
    }
}
