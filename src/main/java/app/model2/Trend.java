/*
 * Direction of a trend; none means no direction recorded yet.
 */
package app.model2;

public enum Trend {
    none,
    up,
    down,
    ;
}
