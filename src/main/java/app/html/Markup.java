package app.html;

/**
 * Any piece of parsed HTML: elements, tokens, text and comments.
 */
public interface Markup {
}
