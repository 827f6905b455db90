/*
 * Property reference that uses the shared unbound receiver b_2.a_2.f.
 */
package oh;

public class l_2 extends k_2 {
    public l_2(Class owner, String name, String descriptor, int flags) {
        super(b_2.a_2.f, owner, name, descriptor, flags);
    }
}
