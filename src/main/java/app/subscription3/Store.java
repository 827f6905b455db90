package app.subscription3;

/**
 * The Subscription constructors set appleStore or googlePlay. The other constructors leave store
 * null.
 */
public enum Store {

    googlePlay, appleStore, none, miviVia, unknown
}
