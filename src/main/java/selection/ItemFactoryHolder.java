/*
 * Holds one mutable static factory from a Boolean to a ContactFilterResult, shared by every caller
 * through the class.
 */
package selection;

import kotlin.jvm.functions.Function1;

import app.navigation2.ContactFilterResult;

public final class ItemFactoryHolder {
    /**
     * Starts as null, so callers must check it before invoking.
     */
    public static Function1<? super Boolean, ? extends ContactFilterResult> itemFactory;
}
