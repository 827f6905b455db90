package app.html;

public class Node implements Markup {
    public Element2 parent;

    /**
     * Returns the public parent field as is, null unless assigned.
     */
    public Element2 getParent() {
        return this.parent;
    }
}
