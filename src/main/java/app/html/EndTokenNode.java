/*
 * Token for a closing tag; it drops every attribute given to it and prints as endtoken followed by
 * its name.
 */
package app.html;

public class EndTokenNode extends Token {
    public EndTokenNode(String name) {
        super(name);
    }

    @Override
    public void addAttribute(String key, String val) {
    }

    public EndTokenNode() {
    }

    @Override
    public String toString() {
        return "endtoken" + this.name;
    }
}
