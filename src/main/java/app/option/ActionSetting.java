package app.option;

import nh.a_2;

/**
 * Any setting that requires an action
 */
public final class ActionSetting extends Setting {

    public final a_2 action;

    public ActionSetting(a_2 action, final String name, boolean hidden,
                         final String action1, boolean name1) {
        super(action1, name1);
        this.action = action;
    }

    @Override
    public long getValue() {
        action.invoke();
        return -1L;
    }

}
