/*
 * Turns a NodeSettings into its label so endpoint lists can be joined into text. INSTANCE holds no
 * state, so one shared object serves every call.
 */
package app.listener;

import app.endpoint.NodeSettings;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EndpointNameMapper extends Lambda<CharSequence> implements Function1<NodeSettings, CharSequence> {
    public static final EndpointNameMapper INSTANCE = new EndpointNameMapper();

    public EndpointNameMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(NodeSettings nodeSettings) {
        Intrinsics.checkNotNullParameter(nodeSettings, "it");
        String label = nodeSettings.getLabel();
        Intrinsics.checkNotNullExpressionValue(label, "it.endpointName");
        return label;
    }
}
