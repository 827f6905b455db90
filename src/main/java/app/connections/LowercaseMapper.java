package app.connections;

import app.ui.AppUtils;

/**
 * One shared instance that lowercases each name before the names are joined for searching.
 */
public final class LowercaseMapper extends oh.j_2 implements nh.l_2 {
    public static final LowercaseMapper INSTANCE;

    static {
        INSTANCE = new LowercaseMapper();
    }

    public LowercaseMapper() {
        super(1);
    }

    @Override
    public Object c(Object obj) {
        String it = (String) obj;
        z4.h_2.e(it, "it");
        return AppUtils.toLowerLocale(it);
    }
}
