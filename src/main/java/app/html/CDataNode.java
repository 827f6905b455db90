/*
 * Text node whose string form wraps the raw text in a CDATA section, with each marker hidden
 * inside a block comment.
 */
package app.html;

public class CDataNode extends TextNode {
    public CDataNode(String t) {
        super(t);
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return "/*<![CDATA[*/" + this.text + "/*]]>*/";
    }
}
