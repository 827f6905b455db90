/*
 * Mutable bookkeeping shared by a parser, with no behaviour of its own. It holds sets of elements
 * and tags, an entity lookup, stacks of names and open tags, and the root, current, parent and
 * last elements, plus flags for being inside the document and the head.
 */
package app.html;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import sg.ValidationTag;

public class ParserState {
    public Set<Element> allowedNodes = new HashSet<>();
    public Set<ValidationTag> allowedTags = new HashSet<>();
    /**
     * A LinkedHashSet keeps open tags in insertion order.
     */
    public Set openTags = new LinkedHashSet<>();
    /**
     * Has no initializer, so it stays null until something assigns it.
     */
    public Set<ValidationTag> pendingAttributes;
    /**
     * A TreeSet needs mutually comparable elements, otherwise adding one throws
     * ClassCastException.
     */
    public Set sortedTags = new TreeSet<>();
    public transient HashMap<String, String> entityMap = new HashMap<>();
    public Element lastNode;
    public transient Stack<String> nameStack = new Stack<>();
    public Element parentNode;
    public Element currentNode;
    public Element rootNode;
    public boolean inDocument = false;
    public boolean inHead = false;
    public transient Stack<Parser.OpenTag> tagStack = new Stack<>();

}
