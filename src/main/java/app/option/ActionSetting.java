/*
 * A setting whose value read runs its stored action and then returns -1.
 */
package app.option;

import kotlin.jvm.functions.Function0;

/**
 * Any setting that requires an action
 */
public final class ActionSetting extends Setting {

    public final Function0 action;

    public ActionSetting(Function0 action, final String name, boolean hidden,
                         final String action1, boolean name1) {
        super(action1, name1);
        this.action = action;
    }

    @Override
    public long getValue() {
        // Each getValue call runs the action again; the -1 equals Setting's starting lastValue.
        action.invoke();
        return -1L;
    }

}
