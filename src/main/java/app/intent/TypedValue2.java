/*
 * Holds an integer code with an arbitrary payload object in final fields.
 */
package app.intent;

public final class TypedValue2 {
    public final int code;
    public final Object payload;

    public TypedValue2(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
