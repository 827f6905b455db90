/*
 * Base model for one transfer row. It extends the state-only header with conversation, origin,
 * file and progress fields. Equality and hashing use only conversationId and federationId, so a
 * newer snapshot of the same transfer counts as the same row. changesSince then reports what
 * differs: the state, the bytes transferred, and the thumbnail or file type. toDataBundle writes
 * the fields to a JsonObject that NormeBexBundleItem reads back, and transferPercent turns the two
 * counters into a percentage.
 */
package app.model;

import adapters.DatabindingDiffAdapter;

import app.binding2.RecyclerItem;
import app.collect.CollectionUtils;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import logging.Logger2;
import app.message2.FileType;
import app.messaging.ConversationId;
import app.text.JsonObject;
import app.transfer.MessageKey;
import app.ui.AppUtils;
import app.ui.ContextUtils;

import io.society.R;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class NormeBexTransferItem extends NormeBexHeaderItem {

    public final ConversationId conversationId;

    public final FederationID federationId;

    public final EndpointID originId;

    /**
     * Boxed, so it is null for placeholders and for bundles built without a timestamp.
     */
    public final Long created;

    public final String fileName;

    public final FileType fileType;

    public final String ownerName;

    public final byte[] thumbnail;

    public final String copiedText;

    public final Long totalTransferred;

    public final Long fileSize;

    /**
     * Not final. It is the only transfer field that can be set after construction.
     */
    public MessageKey completedMessageId;

    public NormeBexTransferItem(ConversationId conversationId, FederationID federationId,
                                EndpointID originId, Long created, String fileName,
                                FileType fileType, String ownerName, byte[] thumbnail,
                                String copiedText, Long totalTransferred, Long fileSize,
                                MessageKey completedMessageId, TransferState state,
                                DefaultConstructorMarker $constructor_marker) {
        super(state);
        this.conversationId = conversationId;
        this.federationId = federationId;
        this.originId = originId;
        this.created = created;
        this.fileName = fileName;
        this.fileType = fileType;
        this.ownerName = ownerName;
        this.thumbnail = thumbnail;
        this.copiedText = copiedText;
        this.totalTransferred = totalTransferred;
        this.fileSize = fileSize;
        this.completedMessageId = completedMessageId;
    }


    public List<DatabindingDiffAdapter.Change> changesSince(DatabindingDiffAdapter.Item item) {
        // Copies the header's diff into a list that can be changed, so the transfer markers can be
        // added to it.
        List<DatabindingDiffAdapter.Change> retVal = CollectionUtils.toMutableList(super.changesSince(item));

        if (!(item instanceof NormeBexTransferItem)) {
            return retVal;
        }

        NormeBexTransferItem other = (NormeBexTransferItem)item;

        // A transfer item is also a header item, so super has already added StateChange when the
        // states differ. The contains check stops a second copy from being added.
        if (other.state != this.state && !retVal.contains(HeaderChange.StateChange.INSTANCE)) {
            retVal.add(HeaderChange.StateChange.INSTANCE);
        }

        // areEqual treats two nulls as equal, so a change between null and 0 is still reported.
        if (!Intrinsics.areEqual(other.totalTransferred, this.totalTransferred)) {
            retVal.add(TransferChange.TotalTransferredChange.INSTANCE);
        }

        // Arrays.equals compares the bytes, not the references, and treats two null arrays as
        // equal. A change of thumbnail or of file type is reported as one ContentChange.
        if (!Arrays.equals(other.thumbnail, this.thumbnail) || other.fileType != this.fileType) {
            retVal.add(TransferChange.ContentChange.INSTANCE);
        }

        return retVal;
    }

    public static abstract class TransferChange extends DatabindingDiffAdapter.Change {

        public static final class TotalTransferredChange extends TransferChange {
            public static final TotalTransferredChange INSTANCE;
            public TotalTransferredChange() {
                super(null);
            }
            static {
                INSTANCE = new TotalTransferredChange();
            }
        }

        public TransferChange(DefaultConstructorMarker $constructor_marker) {
        }

        public static final class ContentChange extends TransferChange {
            public static final ContentChange INSTANCE;
            public ContentChange() {
                super(null);
            }

            static {
                INSTANCE = new ContentChange();
            }
        }
    }

    /**
     * Returns 0 when either counter is null or zero. This keeps a zero fileSize out of the
     * division inside percentOf.
     */
    public final int transferPercent() {
        int percent = 0;
        if(fileSize == null) {
            // The message is built only when Logger2's level is above 0.
            if(Logger2.getLevel() > 0) Logger2.log(null, "file size is null returning 0 for percent change");
            return percent;
        }

        if(totalTransferred == null) {
            if(Logger2.getLevel() > 0) Logger2.log(null, "total transferred is null returning 0 for percent change");
            return percent;
        }

        if((totalTransferred != 0 && fileSize != null && fileSize != 0)) {
            percent = ContextUtils.percentOf(totalTransferred, fileSize);
            if(Logger2.getLevel() > 0)
                Logger2.log(null, "percentTransferred : Transferred: "
                        + totalTransferred + ", Size: "
                        + fileSize + " = "
                        + percent + "%");
        }
        return percent;
    }

    @Override
    public RecyclerItem createCell() {
        // Uses the transfer cell layout, which replaces the header layout from the parent class.
        return new RecyclerItem(this, R.layout.item_star_drop_transfer_cell, 70);
    }

    /**
     * The reverse of NormeBexBundleItem's constructor. Null optional fields are left out instead
     * of being stored as null.
     */
    public final JsonObject toDataBundle() {
        JsonObject messageBundle = new JsonObject();

        messageBundle.put("conversationId", conversationId.toData());
        // String.valueOf gives the text "null" when federationId is null.
        messageBundle.put("federationId", String.valueOf(this.federationId));
        // NormeBexBundleItem does not read "state". The caller supplies the state again.
        messageBundle.put("state", state.name());
        if(fileName != null)
            messageBundle.put("fileName", fileName);
        if(copiedText != null)
            messageBundle.put("copiedText", copiedText);
        if(thumbnail != null)
            messageBundle.map.put("thumbnail", thumbnail);
        if(fileType != null)
            messageBundle.put("fileType", fileType.name());
        if(created != null)
            messageBundle.put("created", created.longValue());
        if(originId != null)
            messageBundle.put("originId", originId.toString());
        if(fileSize != null)
            messageBundle.put("fileSize", fileSize.longValue());
        if(totalTransferred != null)
            messageBundle.put("totalTransferred", totalTransferred.longValue());
        if(ownerName != null)
            messageBundle.put("ownerName", ownerName);
        // Without this key, NormeBexBundleItem's constructor still reads "completedMessageID"
        // unconditionally.
        if(completedMessageId != null)
            messageBundle.put("completedMessageID", completedMessageId.toDataMap());
        return messageBundle;
    }

    @Override
    public int hashCode() {
        // Throws if conversationId is null. The result is conversationId's hash times 31, plus
        // federationId's hash, or 0 when federationId is null.
        int i = this.conversationId.hashCode() * 31;
        FederationID federationID = this.federationId;
        return i + (federationID == null ? 0 : federationID.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NormeBexTransferItem)) {
            return false;
        }
        // State, progress and file fields are ignored here. Those differences show up only through
        // changesSince.
        return Intrinsics.areEqual(this.conversationId, ((NormeBexTransferItem) other).conversationId)
                && Intrinsics.areEqual(this.federationId, ((NormeBexTransferItem) other).federationId);
    }

    @Override
    public String toString() {
        // Prints only whether a thumbnail exists, never its bytes.
        String thumbnailString = this.thumbnail == null ? null : "Has A thumbnail";
        if (thumbnailString == null) {
            thumbnailString = "Thumbnail Null";
        }
        String copiedText = this.copiedText;
        String copiedTruncated = null;
        if (copiedText != null) {
            // Cut by AppUtils.truncate with a limit of 100 before printing.
            copiedTruncated = AppUtils.truncate(copiedText, 100);
        }
        if (copiedTruncated == null) {
            copiedTruncated = "Copied Text null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("ListNormeBexItem(conversationID=");
        sb.append(this.conversationId);
        sb.append(", federationID=");
        sb.append(this.federationId);
        sb.append(", originID=");
        sb.append(this.originId);
        sb.append(", created=");
        sb.append(this.created);
        sb.append(", fileName=");
        sb.append(this.fileName);
        sb.append(", fileType=");
        sb.append(this.fileType);
        sb.append(", ownerName=");
        sb.append(this.ownerName);

        sb.append(", thumbnail=");
        sb.append(thumbnailString);
        sb.append(", copiedText=");
        sb.append(copiedTruncated);
        sb.append(", totalTransferred=");
        sb.append(this.totalTransferred);
        sb.append(", fileSize=");
        sb.append(this.fileSize);
        sb.append(", completedMessageID=");
        sb.append(this.completedMessageId);
        sb.append(')');
        return sb.toString();
    }
}
