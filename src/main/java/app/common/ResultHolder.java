package app.common;

import app.navigation2.ContactFilterResult;

import nh.l_2;

/**
 * Static and mutable, so every reader sees whichever assignment ran last.
 */
public final class ResultHolder {
    public static l_2<? super Boolean, ? extends ContactFilterResult> callback;
}
