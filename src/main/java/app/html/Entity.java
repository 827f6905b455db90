package app.html;

/**
 * A named character entity: its name (without the ampersand and semicolon), its code point and
 * the text that stands for it in escaped output.
 */
public final class Entity {
    public final String name;
    public final int code;
    public final String escaped;

    public Entity(String name, int code, String escaped) {
        this.name = name;
        this.code = code;
        this.escaped = escaped;
    }
}
