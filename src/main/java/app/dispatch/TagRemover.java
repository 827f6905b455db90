/*
 * A BiFunction that removes one flow tag from a set of flow tags and returns null once the set is
 * empty, which suits Map.computeIfPresent, where a null result removes the key. The source key is
 * cast but not otherwise used, and both kind branches act the same.
 */
package app.dispatch;

import app.endpoint.EndpointID;

import java.util.Set;
import java.util.function.BiFunction;

public final class TagRemover implements BiFunction {
    public final FlowId tag;
    public final int kind;

    public TagRemover(FlowId flowId, int kind){
        this.kind = kind;
        this.tag = flowId;
    }


    @Override
    public Object apply(Object source, Object target){
        switch (kind){
            case 0 -> {
                final FlowId tag = this.tag;
                final EndpointID counter = (EndpointID)source;
                final Set<FlowId> list = (Set<FlowId>)target;
                // The set is changed in place and returned as the same instance while it still
                // holds tags.
                list.remove(tag);
                return !list.isEmpty()
                    ? list
                    : null;
            }
            default -> {
                final FlowId tag = this.tag;
                final EndpointID counter = (EndpointID)source;
                final Set<FlowId> list = (Set<FlowId>)target;
                list.remove(tag);
                return !list.isEmpty()
                  ? list
                  : null;
            }
        }
    }
}
