/*
 * Passes every constructor argument through to p_2 unchanged.
 */
package oh;

public abstract class m_2 extends p_2 {
    public m_2(Object receiver, Class owner, String name, String descriptor, int flags) {
        super(receiver, owner, name, descriptor, flags);
    }
}
