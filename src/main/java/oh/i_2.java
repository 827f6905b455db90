/*
 * Adds two constructors over h_2. The first passes b_2.a_2.f as the receiver for references not
 * bound to an object.
 */
package oh;

public class i_2 extends h_2 {
    public i_2(int arity, Class owner, String name, String descriptor, int flags) {
        super(arity, b_2.a_2.f, owner, name, descriptor, flags);
    }

    public i_2(int arity, Object receiver, Class owner, String name, String descriptor, int flags) {
        super(arity, receiver, owner, name, descriptor, flags);
    }
}
