/*
 * Holds attribute descriptions keyed by name, plus a fallback description. Both lookups lower-case
 * the requested name, so an entry stored under a mixed-case key is never found, and a null name
 * gives null or false.
 */
package app.html;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    public AttributeInfo defaultAttribute;
    public Map attributes;

    public AttributeMap() {
        this.attributes = new HashMap();
        this.defaultAttribute = new AttributeInfo();
    }

    public AttributeInfo getAttribute(String name) {
        return name == null ? null : (AttributeInfo) this.attributes.get(name.toLowerCase());
    }

    public boolean hasAttribute(String name) {
        return name != null && this.attributes.containsKey(name.toLowerCase());
    }
}
