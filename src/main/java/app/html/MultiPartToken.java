package app.html;

/**
 * A declaration read in parts, such as a doctype: its first, second and third part.
 */
public class MultiPartToken extends Node {
    public String firstPart;
    public String secondPart;
    public String thirdPart;

    public void setFirstPart(String firstPart) {
        this.firstPart = firstPart;
    }

    public void setSecondPart(String secondPart) {
        this.secondPart = secondPart;
    }

    public void setThirdPart(String thirdPart) {
        this.thirdPart = thirdPart;
    }
}
