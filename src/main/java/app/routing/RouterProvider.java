package app.routing;

import policy.NavigatorPolicy;
import policy.NotificationType;

/**
 * Factory that always hands out the same policy instance.
 */
public final class RouterProvider implements NavigatorPolicy.Factory {

    public final NavigatorPolicy router;

    public RouterProvider(NavigatorPolicy router) {
        this.router = router;
    }

    /**
     * The notification type is ignored; every type gets the router passed to the constructor.
     */
    @Override
    public NavigatorPolicy create(NotificationType notificationType) {
        return router;
    }
}
