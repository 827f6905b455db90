/*
 * Tree node holding comment text, which it prints between HTML comment delimiters.
 */
package app.html;

public class CommentNode extends Node {
    public String text;

    public CommentNode(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "<!--" + this.text + "-->";
    }
}
