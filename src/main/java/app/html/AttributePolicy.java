/*
 * Contract for a named rule that decides whether a given name and value pair is accepted.
 */
package app.html;

public interface AttributePolicy {
    String getName();

    boolean accepts(String name, String value);
}
