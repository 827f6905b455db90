package app.messaging;

import app.message2.AttributeCollector;
import app.text.JsonArray;
import app.text.JsonObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A folder or file of the vault tree: a name, the conversation it stands for (none for a folder
 * such as the root "/"), its parent and its children.
 */
public final class Node {
    public final String name;
    public final ConversationId conversationId;
    public Node parent;
    public final CopyOnWriteArrayList<Node> children = new CopyOnWriteArrayList<>();

    public Node(String name, ConversationId conversationId) {
        this.name = name;
        this.conversationId = conversationId;
    }

    /** Hangs the node under this one, taking it from its former parent; false when it is already here. */
    public boolean attach(Node node) {
        if (node.parent == this && children.contains(node)) {
            return false;
        }
        if (node.parent != null) {
            node.parent.children.remove(node);
        }
        node.parent = this;
        children.add(node);
        return true;
    }

    /** The node and its subtree (children written by AttributeCollector kind 7). */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.put("a", name);
        if (conversationId != null) {
            json.put("b", conversationId.toData());
        }
        JsonArray array = new JsonArray();
        children.forEach(new AttributeCollector(array, 7));
        json.put("c", array);
        return json;
    }

    /** Reads back a node and its subtree as toJson writes them. */
    public static Node fromJson(JsonObject json) {
        Node node = new Node(json.getString("a"), json.has("b") ? ConversationId.fromData(json.getObject("b")) : null);
        if (json.has("c")) {
            JsonArray array = json.getArray("c");
            for (int i = 0; i < array.size(); i++) node.attach(fromJson(array.getObject(i)));
        }
        return node;
    }

    @Override
    public String toString() {
        return name;
    }
}
