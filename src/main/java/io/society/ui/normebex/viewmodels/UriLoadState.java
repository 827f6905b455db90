/*
 * Six named URI-loading states; the enum declares no fields or behaviour.
 */
package io.society.ui.normebex.viewmodels;

public enum UriLoadState {
    NONE,
    LOADING_URIS,
    URIS_LOAD_COMPLETE,
    CONTENT_RESOLVER_ERROR,
    INTENT_NULL,
    STAR_DROPS_EMPTY
}
