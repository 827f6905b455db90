/*
 * Extends uh.c_2 with access to the underlying Java class.
 */
package oh;

public interface c_2 extends uh.c_2 {
    Class<?> a();
}
