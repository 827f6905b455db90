package androidx.databinding;

/**
 * The component that the data-binding compiler writes for each app: one getter for each binding
 * adapter that is an instance method. This app's binding classes use static adapters only, so it
 * has no members.
 */
public interface DataBindingComponent {
}
