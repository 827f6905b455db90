package app.routing;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Factory that always hands out the same policy instance.
 */
public final class RouterProvider implements EventListener.Factory {

    public final EventListener router;

    public RouterProvider(EventListener router) {
        this.router = router;
    }

    /**
     * The call is ignored; every call gets the router passed to the constructor.
     */
    @Override
    public EventListener create(Call call) {
        return router;
    }
}
