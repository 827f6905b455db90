/*
 * Defers building the outcast notice until it is invoked: invoke formats the out_casted_endpoint
 * string with the endpoint's label, read at call time, so a producer can be handed to
 * ContextUtils.showMessage instead of finished text.
 */
package io.society.ui.endpoint;

import app.endpoint.NodeSettings;

import io.society.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OutcastMessageProvider extends Lambda implements Function0
{
    public final UserActivity activity;
    public final NodeSettings endpoint;

    public OutcastMessageProvider(UserActivity activity, NodeSettings endpoint)
    {
        super(0);
        this.activity = activity;
        this.endpoint = endpoint;
    }

    @Override
    public Object invoke()
    {
        return activity.getString(R.string.out_casted_endpoint, endpoint.getLabel());
    }
}
