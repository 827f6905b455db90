package app.html;

public final class Policies {
    public static final Policy DEFAULT = new Policy() {
    };

    private Policies() {
    }
}
