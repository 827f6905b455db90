package oh;

import java.util.Objects;

public class u_2 {

    public static final v_2 a;

    public static final uh.b_2[] b;

    static {
        // Use the full reflection factory when it can be loaded, else the basic one.
        v_2 factory = null;

        try {
            // Loaded by name; any listed failure leaves factory null and the basic v_2 is used.
            factory = (v_2) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
        }

        a = (null == factory)
            ? new v_2()
            : factory
        ;
        // One shared empty array, built once here.
        b = new uh.b_2[0];
    }

    public static uh.b_2 a(Class jClass) {
        Objects.requireNonNull(a);
        return new d_2(jClass);
    }
}
