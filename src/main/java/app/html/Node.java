/*
 * Base tree node that records its enclosing element as its parent.
 */
package app.html;

public class Node implements Markup {
    public Element parent;

    public Element getParent() {
        return this.parent;
    }
}
