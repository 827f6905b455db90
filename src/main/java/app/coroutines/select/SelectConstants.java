/*
 * Holds four distinct Symbol instances, each named after its field and created once in the static
 * initializer, plus one shared SequenceHolder instance, all exposed as public constants.
 */
package app.coroutines.select;

import kotlinx.coroutines.internal.Symbol;

public final class SelectConstants {

    public static final Object NOT_SELECTED;
    public static final Object ALREADY_SELECTED;
    public static final Object UNDECIDED;
    public static final Object RESUMED;

    public static final SequenceHolder sequence;

    static {
        Symbol stateOf = new Symbol("NOT_SELECTED");
        NOT_SELECTED = stateOf;
        Symbol stateOf2 = new Symbol("ALREADY_SELECTED");
        ALREADY_SELECTED = stateOf2;
        Symbol stateOf3 = new Symbol("UNDECIDED");
        UNDECIDED = stateOf3;
        Symbol stateOf4 = new Symbol("RESUMED");
        RESUMED = stateOf4;
        sequence = new SequenceHolder();
    }
}
