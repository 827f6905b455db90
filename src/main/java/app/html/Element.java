package app.html;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of the parsed tree with its attributes and children.
 */
public class Element extends Token {
    public final Map<String, String> attributes = new LinkedHashMap<>();
    public final List<Node> children = new ArrayList<>();

    public Element(String name) {
        super(name);
    }

    @Override
    public void addAttribute(String key, String val) {
        if (key != null && !attributes.containsKey(key.toLowerCase())) {
            attributes.put(key.toLowerCase(), val == null ? "" : val);
        }
    }

    public void addChild(Node child) {
        child.parent = this;
        children.add(child);
    }

    /**
     * The text of this element and of all below it, in document order (comments left out).
     */
    public StringBuilder getContent() {
        StringBuilder text = new StringBuilder();
        appendContent(text);
        return text;
    }

    private void appendContent(StringBuilder text) {
        for (Node child : children) {
            if (child instanceof TextNode) {
                text.append(((TextNode) child).getText());
            } else if (child instanceof Element) {
                ((Element) child).appendContent(text);
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
