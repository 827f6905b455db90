package app.filter2;

import app.navigation2.ContactFilterResult;

import nh.l_2;

public final class FilterRegistry {
    /**
     * Mutable global, null until assigned. It maps a Boolean to a ContactFilterResult.
     */
    public static l_2<? super Boolean, ? extends ContactFilterResult> filter;
}
