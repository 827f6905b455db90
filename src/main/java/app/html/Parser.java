package app.html;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads HTML into a tree under one root element: tags become elements (closed by their end tag,
 * or at the end of the input), text becomes TextNodes, comments CommentNodes and CDATA sections
 * CDataNodes. Unmatched end tags are dropped.
 */
public class Parser {
    /** Elements that never hold content. */
    public static final Set<String> VOID_TAGS = new HashSet<>(Arrays.asList(
            "area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "param",
            "source", "track", "wbr"));

    /** An element still open on the parser's stack, with its position among the open tags. */
    public static final class OpenTag {
        public final String name;
        public final int position;

        public OpenTag(String name, int position) {
            this.name = name;
            this.position = position;
        }
    }

    public Element parse(Reader reader, ParserState state) throws IOException {
        StringBuilder in = new StringBuilder();
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) > 0) {
            in.append(buffer, 0, n);
        }
        String s = in.toString();
        Element root = new Element("html");
        state.rootNode = root;
        state.currentNode = root;
        state.inDocument = true;
        state.tagStack.clear();
        int len = s.length();
        int i = 0;
        StringBuilder text = new StringBuilder();
        while (i < len) {
            char c = s.charAt(i);
            if (c == '<' && s.startsWith("<!--", i)) {
                flushText(text, state);
                int end = s.indexOf("-->", i + 4);
                int stop = end < 0 ? len : end;
                state.currentNode.addChild(new CommentNode(s.substring(i + 4, stop)));
                i = end < 0 ? len : end + 3;
            } else if (c == '<' && s.startsWith("<![CDATA[", i)) {
                flushText(text, state);
                int end = s.indexOf("]]>", i + 9);
                int stop = end < 0 ? len : end;
                state.currentNode.addChild(new CDataNode(s.substring(i + 9, stop)));
                i = end < 0 ? len : end + 3;
            } else if (c == '<' && i + 1 < len && (Character.isLetter(s.charAt(i + 1)) || s.charAt(i + 1) == '/' || s.charAt(i + 1) == '!' || s.charAt(i + 1) == '?')) {
                flushText(text, state);
                int end = s.indexOf('>', i + 1);
                int stop = end < 0 ? len : end;
                readTag(s.substring(i + 1, stop), state);
                i = end < 0 ? len : end + 1;
            } else {
                text.append(c);
                i++;
            }
        }
        flushText(text, state);
        state.currentNode = root;
        state.tagStack.clear();
        return root;
    }

    private static void flushText(StringBuilder text, ParserState state) {
        if (text.length() > 0) {
            state.currentNode.addChild(new TextNode(text.toString()));
            text.setLength(0);
        }
    }

    private static void readTag(String tag, ParserState state) {
        if (tag.startsWith("!") || tag.startsWith("?")) {
            return;
        }
        if (tag.startsWith("/")) {
            String name = tagName(tag.substring(1));
            for (int k = state.tagStack.size() - 1; k >= 0; k--) {
                if (state.tagStack.get(k).name.equals(name)) {
                    while (state.tagStack.size() > k) {
                        state.tagStack.pop();
                        state.currentNode = state.currentNode.getParent();
                    }
                    break;
                }
            }
            return;
        }
        boolean selfClosing = tag.endsWith("/");
        String body = selfClosing ? tag.substring(0, tag.length() - 1) : tag;
        String name = tagName(body);
        Element element = new Element(name);
        readAttributes(body.substring(Math.min(body.length(), name.length())), element);
        state.currentNode.addChild(element);
        state.lastNode = element;
        if (!selfClosing && !VOID_TAGS.contains(name)) {
            state.tagStack.push(new OpenTag(name, state.tagStack.size()));
            state.currentNode = element;
        }
    }

    private static String tagName(String tag) {
        int end = 0;
        while (end < tag.length() && !Character.isWhitespace(tag.charAt(end)) && tag.charAt(end) != '/') {
            end++;
        }
        return tag.substring(0, end).toLowerCase();
    }

    private static void readAttributes(String s, Element element) {
        int len = s.length();
        int i = 0;
        while (i < len) {
            while (i < len && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            int start = i;
            while (i < len && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '=') {
                i++;
            }
            if (start == i) {
                i++;
                continue;
            }
            String key = s.substring(start, i);
            String value = "";
            while (i < len && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            if (i < len && s.charAt(i) == '=') {
                i++;
                while (i < len && Character.isWhitespace(s.charAt(i))) {
                    i++;
                }
                if (i < len && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
                    char quote = s.charAt(i);
                    int end = s.indexOf(quote, i + 1);
                    int stop = end < 0 ? len : end;
                    value = s.substring(i + 1, stop);
                    i = stop + 1;
                } else {
                    int vs = i;
                    while (i < len && !Character.isWhitespace(s.charAt(i))) {
                        i++;
                    }
                    value = s.substring(vs, i);
                }
            }
            element.addAttribute(key, value);
        }
    }
}
