package app.navigation;

/**
 * The outermost navigation flow, to which nested flows report back when they finish.
 */
public abstract class NavigationRoot extends NavigationBase {

    public NavigationRoot(Object defaulted, int mask) {
        super(defaulted, mask);
    }
}
