package app.coroutines.select;

import ci.v_2;

public final class SelectConstants {

    public static final Object NOT_SELECTED;
    public static final Object ALREADY_SELECTED;
    public static final Object UNDECIDED;
    public static final Object RESUMED;

    public static final SequenceHolder sequence;

    static {
        // Each state is one shared instance created here; code must use these fields, not new
        // objects with the same name.
        v_2 stateOf = new v_2("NOT_SELECTED");
        NOT_SELECTED = stateOf;
        v_2 stateOf2 = new v_2("ALREADY_SELECTED");
        ALREADY_SELECTED = stateOf2;
        v_2 stateOf3 = new v_2("UNDECIDED");
        UNDECIDED = stateOf3;
        v_2 stateOf4 = new v_2("RESUMED");
        RESUMED = stateOf4;
        sequence = new SequenceHolder();
    }
}
