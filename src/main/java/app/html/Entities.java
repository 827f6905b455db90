package app.html;

import java.util.HashMap;
import java.util.Map;

/**
 * The character entities the parser knows: the five XML ones, which stay escaped, and the
 * no-break space, which stands for itself.
 */
public final class Entities {
    public static final Entities INSTANCE = new Entities();

    private final Map<String, Entity> names = new HashMap<>();
    private final Map<Integer, Entity> codes = new HashMap<>();

    private Entities() {
        add(new Entity("amp", '&', "&amp;"));
        add(new Entity("lt", '<', "&lt;"));
        add(new Entity("gt", '>', "&gt;"));
        add(new Entity("quot", '"', "&quot;"));
        add(new Entity("apos", '\'', "&apos;"));
        add(new Entity("nbsp", 160, "\u00a0"));
    }

    private void add(Entity entity) {
        names.put(entity.name, entity);
        codes.put(entity.code, entity);
    }

    public Entity byCode(int code) {
        return codes.get(code);
    }

    /**
     * Finds the entity that the text starts with, written as &name; (the leading ampersand may be
     * left out). Null without a closing semicolon or for an unknown name.
     */
    public Entity byName(String text) {
        String s = text.startsWith("&") ? text.substring(1) : text;
        int end = s.indexOf(';');
        return end < 0 ? null : names.get(s.substring(0, end));
    }
}
