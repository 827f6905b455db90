/*
 * Holds one row of a connections list for a data-binding diff adapter, with a listener for changes
 * and a mutable connected flag. Equality and hashing are written by hand so that the byte payload
 * is compared by content rather than by array identity. The nested sealed objects are change
 * markers for the adapter.
 */
package app.model

import adapters.DatabindingDiffAdapter
import app.endpoint.FederationID

data class ConnectionsItem(val name: String, val enabled: Boolean, val payload: ByteArray?, val status: FederationID, val details: ConnectionsItemListener, var connected: Boolean) :
        DatabindingDiffAdapter.Item {

    interface ConnectionsItemListener {
        fun onItemChanged(item: ConnectionsItem)
    }

    // Only name, payload and status take part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConnectionsItem

        if (name != other.name) return false
        if (payload != null) {
            if (other.payload == null) return false
            // contentEquals compares the bytes, so two distinct arrays with equal contents count
            // as equal.
            if (!payload.contentEquals(other.payload)) return false
        } else if (other.payload != null) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null payload adds 0, which agrees with equals treating two null payloads as equal.
        result = 31 * result + (payload?.contentHashCode() ?: 0)
        result = 31 * result + status.hashCode()
        return result
    }

    sealed class ConnectionsItemResult : DatabindingDiffAdapter.Change() {
        object ConnectionsItemResultFirst : ConnectionsItemResult()
        object ConnectionsItemResultSecond : ConnectionsItemResult()
        object ConnectionsItemResultThird : ConnectionsItemResult()
        object ConnectionsItemResultFourth : ConnectionsItemResult()
    }
}
