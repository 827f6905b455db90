package app.html;

/**
 * A tag read by the parser, named in lowercase.
 */
public abstract class Token extends Node {
    public String name;

    public Token() {
    }

    public Token(String name) {
        this.name = name;
    }

    public abstract void addAttribute(String key, String val);
}
