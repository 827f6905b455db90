/*
 * Base for named settings that report a long value; subclasses supply getValue, and toString
 * returns the name.
 */
package app.option;

/**
 * A named setting.
 */
public abstract class Setting {

    public AssistKind parent;

    public final String name;

    public final boolean hidden;

    public long lastValue;

    protected Setting(final String name, boolean hidden) {
        this.name = name;
        this.hidden = hidden;
        // lastValue starts at -1 until something assigns it.
        lastValue = -1;
    }

    public abstract long getValue();

    @Override
    public String toString() {
        return name;
    }

}
