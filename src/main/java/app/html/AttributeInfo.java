package app.html;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes that a tag gets, by lowercase name; AttributeMap keeps one per tag and a default.
 */
public class AttributeInfo {
    public final Map<String, String> values = new LinkedHashMap<>();
}
