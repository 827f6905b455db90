/*
 * Models the entries of the notification list as one abstract base and six concrete kinds. Each
 * entry has a message id, a read flag and a timestamp. Identity rests on the message id alone:
 * equals and hashCode use nothing else, so an entry whose other fields changed still counts as the
 * same item. diff then reports what changed as a list of shared Change singletons. The base diff
 * adds read and timestamp changes, and each subclass calls it first before appending its own
 * kinds. Subclasses supply the display text through getMessage, and may replace the default icon
 * and the default null image; image fallbacks are drawn as 100 by 100 letter tiles with
 * LetterTileRenderer.
 */
package app.notifications2;

import adapters.DatabindingDiffAdapter;
import adapters.DatabindingDiffAdapter.Change;
import adapters.DatabindingDiffAdapter.Item;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.intent.LetterTileRenderer;
import app.messaging.ConversationId;
import app.transfer.MessageKey;
import app.ui.AppUtils;
import app.util3.BitmapExtensionsKt;
import io.society.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Implements DatabindingDiffAdapter.Item; the subclasses below differ in the extra fields they
 * compare in diff and in how they render their text, icon and image.
 */
public abstract class NotificationItem implements Item {

    /**
     * marker is ignored, and every subclass passes null. Nothing is validated here, but hashCode
     * dereferences messageId, so it must not be null.
     */
    public NotificationItem(
            MessageKey messageId,
            boolean isRead,
            long timestamp,
            DefaultConstructorMarker marker
    ) {
        this.messageId = messageId;
        this.isRead = isRead;
        this.timestamp = timestamp;
    }

    /**
     * The message id of this notification.
     */
    public final MessageKey messageId;

    /**
     * Whether this notification was read.
     */
    public final boolean isRead;

    /**
     * The timestamp of this notification.
     */
    public final long timestamp;

    /**
     * Compares against the new version of the item and returns the kinds of change. Example: old
     * isRead false and timestamp 5, new isRead true and timestamp 5, gives [ReadChange]. If both
     * differ, ReadChange comes before TimestampChange. Subclasses append to this same mutable
     * list.
     */
    public List<Change> diff(Item newItem) {
        List<Change> changes = new ArrayList<>();
        // Any other Item, or null, yields an empty list rather than null. When the subclasses
        // differ, only these two base checks run.
        if (newItem instanceof NotificationItem) {
            NotificationItem newNotification = (NotificationItem) newItem;
            if (newNotification.isRead != this.isRead)
                changes.add(NotificationChange.ReadChange.INSTANCE);
            if (newNotification.timestamp != this.timestamp)
                changes.add(NotificationChange.TimestampChange.INSTANCE);
        }
        return changes;
    }

    /**
     * Get an image that represents this notification.
     *
     * @param view
     * The view that this notification will show up in.
     */
    public byte[] getImageBytes(View view) {
        // The base has no image; only subclasses that carry image bytes or a name to draw a tile
        // from override this.
        return null;
    }

    /**
     * Get the icon resource of this notification.
     */
    public int getIconResId() {
        // Kept by DeviceNotification and ConnectionNotification; the post, reply and conversation
        // kinds replace it with the conversations icon.
        return R.drawable.ic_society_final_logo;
    }

    /**
     * Get a user friendly message for this notification.
     *
     * @param view
     * The view that this notification will show up in.
     */
    public abstract String getMessage(View view);

    @Override
    public int hashCode() {
        // Uses messageId alone, to stay consistent with equals, so items that differ only in
        // isRead or timestamp hash alike.
        return messageId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Stays null when obj is not a NotificationItem, including when obj is null. The final
        // test turns that null into false. Items of different subclasses with the same messageId
        // compare equal.
        Boolean isEqual = null;
        if (obj instanceof NotificationItem)
            isEqual = Objects.equals(messageId, ((NotificationItem) obj).messageId);
        return isEqual != null && isEqual;
    }

    /**
     * Notification about an attempt to enter the user's identity verification code. It comes
     * either from a device in the user's federation (isDevice true) or from another endpoint.
     */
    public static final class DeviceNotification extends NotificationItem {

        /**
         * The name of the endpoint.
         */
        public final String endpointName;

        /**
         * The image that was set by the endpoint.
         */
        public final byte[] imageBytes;

        /**
         * The identifier of the sender.
         */
        public final EndpointID sender;

        /**
         * The name of the device.
         */
        public String deviceName;

        /**
         * Whether this notification was
         * sent by this users' federation.
         */
        public final boolean isDevice;

        /**
         * deviceName is not a parameter, so it is null after construction until a caller assigns
         * it. While it is null, getMessage uses the generic device text.
         */
        public DeviceNotification(
                MessageKey messageId,
                boolean isRead,
                long timestamp,
                String endpointName,
                byte[] imageBytes,
                EndpointID sender,
                boolean isDevice,
                DefaultConstructorMarker marker
        ) {
            super(messageId, isRead, timestamp, null);
            this.endpointName = endpointName;
            this.imageBytes = imageBytes;
            this.sender = sender;
            this.isDevice = isDevice;
        }

        @Override
        public List<Change> diff(Item newItem) {
            // Base changes come first, then EndpointChange and ImageChange. sender, isDevice and
            // deviceName are not compared, so changes to them alone produce no Change.
            List<Change> changes = super.diff(newItem) ;
            if (newItem instanceof DeviceNotification) {
                DeviceNotification newNotification = (DeviceNotification) newItem;
                if (!Objects.equals(newNotification.endpointName, endpointName))
                    changes.add(DeviceChange.EndpointChange.INSTANCE);
                // Arrays.equals compares contents, so a re-fetched copy of the same image counts
                // as unchanged, and two null arrays count as equal.
                if (!Arrays.equals(newNotification.imageBytes, imageBytes))
                    changes.add(DeviceChange.ImageChange.INSTANCE);
            }
            return changes;
        }

        @Override
        public byte[] getImageBytes(View view) {
            // A supplied image is returned as is. Otherwise a letter tile is drawn from the
            // endpoint name, or from "?" when the name is null, and converted with
            // BitmapExtensionsKt.toByteArray.
            if (imageBytes != null)
                return imageBytes;
            return BitmapExtensionsKt.toByteArray(
                    LetterTileRenderer.INSTANCE.createLetterTile(
                            view.getContext(),
                            100,
                            100,
                            endpointName == null ? "?" : endpointName
                    ),
                    0,
                    1
            );
        }

        @Override
        public String getMessage(View view) {
            String msg = null;

            // isDevice picks between the device texts and the endpoint texts. Within each pair, a
            // null name picks the text without a name. A non-null name is passed through
            // AppUtils.truncate with limit 10 and put into the formatted text.
            if (isDevice) {
                String deviceName = this.deviceName;
                Resources res = view.getResources();
                msg = deviceName == null
                        ? res.getString(
                        R.string.a_device_in_your_federation_is_trying_to_input_your_identity_verification_code)
                        : res.getString(
                                R.string.device_in_your_federation_is_trying_to_input_your_identity_verification_code,
                                AppUtils.truncate(deviceName, 10));

            } else {
                String endpointName = this.endpointName;
                Resources res = view.getResources();
                msg =  endpointName == null
                        ? res.getString(
                                R.string.someone_you_used_to_know_is_trying_to_input_your_identity_verification_code)
                        : res.getString(
                                R.string.endpoint_is_trying_to_input_your_identity_verification_code,
                                AppUtils.truncate(endpointName, 10));

            }
            return msg;
        }

        /**
         * Change kinds that only DeviceNotification.diff reports; each has one shared INSTANCE.
         */
        public static abstract class DeviceChange extends NotificationItem.NotificationChange {

            /**
             * The marker is ignored and the parent gets null.
             */
            public DeviceChange(DefaultConstructorMarker marker) {
                super(null);
            }

            public static final class EndpointChange extends DeviceChange {
                public static final EndpointChange INSTANCE = new EndpointChange();

                public EndpointChange() {
                    super(null);
                }
            }

            public static final class ImageChange extends DeviceChange {
                public static final ImageChange INSTANCE = new ImageChange();

                public ImageChange() {
                    super(null);
                }
            }
        }
    }

    /**
     * Notification of new posts in a community the user follows; the post count drives the plural
     * text.
     */
    public static final class NewPostNotification extends NotificationItem {

        /**
         * The name of the community that has
         * a new post.
         */
        public final String communityName;

        /**
         * The reference to the community.
         */
        public final ConversationId community;

        /**
         * The amount of new posts.
         */
        public final int newPostCount;

        @Override
        public List<Change> diff(Item newItem) {
            // The community reference is not compared, so only a name or count change is reported
            // beyond the base changes.
            List<Change> changes = super.diff(newItem);
            if (newItem instanceof NewPostNotification) {
                NewPostNotification newNotification = (NewPostNotification) newItem;
                if (!Objects.equals(newNotification.communityName, communityName))
                    changes.add(NewPostChange.CommunityNameChange.INSTANCE);
                // Example: 2 posts before and 5 now adds NewPostCountChange.
                if (newNotification.newPostCount != newPostCount)
                    changes.add(NewPostChange.NewPostCountChange.INSTANCE);
            }
            return changes;
        }

        public NewPostNotification(
                MessageKey messageId,
                boolean isRead,
                long timestamp,
                String communityName,
                ConversationId community,
                int newPostCount
        ) {
            super(messageId, isRead, timestamp, null);
            this.communityName = communityName;
            this.community = community;
            this.newPostCount = newPostCount;
        }

        @Override
        public int getIconResId() {
            // Replaces the default logo with the conversations icon.
            return R.drawable.ic_conversations;
        }

        @Override
        public String getMessage(View view) {
            // newPostCount is used twice: first to pick the plural form, then as the second format
            // argument after the truncated community name. Example: with 3, the English "other"
            // form is chosen and 3 is written into the text.
            return view.getResources().getQuantityString(
                    R.plurals.new_post_in_community_i_follow_internal_notification,
                    newPostCount,
                    AppUtils.truncate(communityName, 10),
                    newPostCount
            );
        }

        /**
         * Change kinds that only NewPostNotification.diff reports; each has one shared INSTANCE.
         */
        public static abstract class NewPostChange extends NotificationItem.NotificationChange {

            public NewPostChange(DefaultConstructorMarker marker) {
                super(null);
            }

            public static final class CommunityNameChange extends NewPostChange {
                public static final CommunityNameChange INSTANCE = new CommunityNameChange();

                public CommunityNameChange() {
                    super(null);
                }
            }

            public static final class NewPostCountChange extends NewPostChange {
                public static final NewPostCountChange INSTANCE = new NewPostCountChange();

                public NewPostCountChange() {
                    super(null);
                }
            }
        }
    }

    /**
     * Notification that the user was added to a conversation. The name and image may be null, for
     * example when the conversation has been deleted.
     */
    public static final class ConversationNotification extends NotificationItem {

        /**
         * The name of the conversation.
         */
        public final String conversationName;

        /**
         * The image bytes that
         * represent the conversation.
         */
        public final byte[] imageBytes;

        /**
         * A reference to the conversation.
         */
        public final ConversationId conversation;

        @Override
        public List<Change> diff(Item newItem) {
            // The conversation reference is not compared; only name and image content are checked
            // after the base changes.
            List<Change> changes = super.diff(newItem);
            if (newItem instanceof ConversationNotification) {
                ConversationNotification newNotification = (ConversationNotification) newItem;
                if (!Objects.equals(newNotification.conversationName, this.conversationName))
                    changes.add(ConversationChange.ConversationNameChange.INSTANCE);
                if (!Arrays.equals(newNotification.imageBytes, this.imageBytes))
                    changes.add(ConversationChange.ConversationImageChange.INSTANCE);
            }
            return changes;
        }

        @Override
        public byte[] getImageBytes(View view) {
            // A supplied image wins. Without one, the tile is drawn from the name. Unlike
            // DeviceNotification and ConnectionNotification there is no "?" tile, so with neither
            // image nor name the result is null.
            if (imageBytes != null) return imageBytes;
            if (conversationName != null) {
                Bitmap bitmap = LetterTileRenderer.INSTANCE
                        .createLetterTile(
                                view.getContext(),
                                100,
                                100,
                                conversationName
                        );
                return BitmapExtensionsKt.toByteArray(bitmap, 0, 1);
            } else {
                return null;
            }
        }

        public ConversationNotification(
                MessageKey messageId,
                boolean isRead,
                long timestamp,
                String conversationName,
                byte[] imageBytes,
                ConversationId conversation
        ) {
            super(messageId, isRead, timestamp, null);
            this.conversationName = conversationName;
            this.imageBytes = imageBytes;
            this.conversation = conversation;
        }

        @Override
        public int getIconResId() {
            return R.drawable.ic_conversations;
        }

        @Override
        public String getMessage(View view) {
            String id = conversationName;
            // A null name leaves msg null, which the next step replaces with the
            // deleted-conversation text. A non-null name is truncated with limit 10 into the
            // new-conversation text.
            String msg = id == null ? null :
                    view.getResources().getString(R.string.new_notification_conversation,
                            AppUtils.truncate(id, 10));
            if (msg == null)
                msg = view.getResources()
                        .getString(R.string.you_were_added_to_a_conversation_that_has_been_deleted);
            return msg;
        }

        /**
         * Change kinds that only ConversationNotification.diff reports; each has one shared
         * INSTANCE.
         */
        public static abstract class ConversationChange extends NotificationItem.NotificationChange {

            public ConversationChange(DefaultConstructorMarker marker) {
                super(null);
            }

            public static final class ConversationNameChange extends ConversationChange {
                public static final ConversationNameChange INSTANCE = new ConversationNameChange();

                public ConversationNameChange() {
                    super(null);
                }
            }

            public static final class ConversationImageChange extends ConversationChange {
                public static final ConversationImageChange INSTANCE = new ConversationImageChange();

                public ConversationImageChange() {
                    super(null);
                }
            }
        }
    }

    /**
     * Notification of a new connection to another federation, shown with the endpoint's name and
     * image.
     */
    public static final class ConnectionNotification extends NotificationItem {

        /**
         * The name of the connection.
         */
        public final String endpointName;

        /**
         * The image bytes that represent the
         * connection.
         */
        public final byte[] imageBytes;

        /**
         * A reference to the connection.
         */
        public final FederationID connection;

        @Override
        public List<Change> diff(Item newItem) {
            // The connection reference is not compared, so only name and image content changes are
            // added after the base ones.
            List<Change> changes = super.diff(newItem);
            if (newItem instanceof ConnectionNotification) {
                ConnectionNotification newNotification = (ConnectionNotification) newItem;
                if (!Objects.equals(newNotification.endpointName, this.endpointName))
                    changes.add(ConnectionChange.ConnectionNameChange.INSTANCE);
                if (!Arrays.equals(newNotification.imageBytes, this.imageBytes))
                    changes.add(ConnectionChange.ConnectionImageChange.INSTANCE);
            }
            return changes;
        }

        public ConnectionNotification(
                MessageKey messageId,
                boolean isRead,
                long timestamp,
                String endpointName,
                byte[] imageBytes,
                FederationID connection
        ) {
            super(messageId, isRead, timestamp, null);
            this.endpointName = endpointName;
            this.imageBytes = imageBytes;
            this.connection = connection;
        }

        @Override
        public byte[] getImageBytes(View view) {
            // Same fallback as DeviceNotification: a supplied image is returned as is, and
            // otherwise a tile is drawn from the name, or "?" when the name is null.
            if (imageBytes != null) return imageBytes;
            return BitmapExtensionsKt.toByteArray(
                            LetterTileRenderer.INSTANCE
                            .createLetterTile(
                                    view.getContext(),
                                    100,
                                    100,
                                    endpointName == null ? "?" : endpointName
                            ),
                            0,
                            1
                    );
        }

        @Override
        public String getMessage(View view) {
            String id = endpointName;
            // A null name selects the text for someone who is no longer a connection; otherwise
            // the name is truncated with limit 10 into the new-connection text.
            return id == null ? view.getResources()
                    .getString(R.string.you_were_connected_to_someone_that_is_no_longer_a_connection) :
                    view.getResources().getString(R.string.new_notification_endpoint,
                            AppUtils.truncate(endpointName, 10));
        }

        /**
         * Change kinds that only ConnectionNotification.diff reports; each has one shared
         * INSTANCE.
         */
        public static abstract class ConnectionChange extends NotificationItem.NotificationChange {

            public ConnectionChange(DefaultConstructorMarker marker) {
                super(null);
            }

            public static final class ConnectionNameChange extends ConnectionChange {
                public static final ConnectionNameChange INSTANCE = new ConnectionNameChange();

                public ConnectionNameChange() {
                    super(null);
                }
            }

            public static final class ConnectionImageChange extends ConnectionChange {
                public static final ConnectionImageChange INSTANCE = new ConnectionImageChange();

                public ConnectionImageChange() {
                    super(null);
                }
            }
        }
    }

    /**
     * Notification of replies to a post the user owns, counted in replyToPostCount.
     */
    public static final class ReplyToPostNotification extends NotificationItem {

        /**
         * The name of the other endpoint(s) who replied
         * to the post.
         */
        public final String endpointName;

        /**
         * The post which has received
         * the reply.
         */
        public final ConversationId post;

        /**
         * The amount of replies on this post.
         */
        public final int replyToPostCount;

        @Override
        public List<Change> diff(Item newItem) {
            // post is not compared; a name change adds ReplyToPostNameChange and a count change
            // adds ReplyToPostCountChange, in that order.
            List<Change> changes = super.diff(newItem);
            if (newItem instanceof ReplyToPostNotification) {
                ReplyToPostNotification newNotification = (ReplyToPostNotification) newItem;
                if (!Objects.equals(newNotification.endpointName, endpointName))
                    changes.add(ReplyToPostChange.ReplyToPostNameChange.INSTANCE);
                if (newNotification.replyToPostCount != replyToPostCount)
                    changes.add(ReplyToPostChange.ReplyToPostCountChange.INSTANCE);
            }
            return changes;
        }

        public ReplyToPostNotification(
                MessageKey messageId,
                boolean isRead,
                long timestamp,
                String endpointName,
                ConversationId post,
                int replyToPostCount
        ) {
            super(messageId, isRead, timestamp, null);
            this.endpointName = endpointName;
            this.post = post;
            this.replyToPostCount = replyToPostCount;
        }

        @Override
        public int getIconResId() {
            return R.drawable.ic_conversations;
        }

        @Override
        public String getMessage(View view) {
            // As in NewPostNotification, the count selects the plural form and is also the second
            // format argument after the truncated endpoint name.
            return view
                    .getResources()
                    .getQuantityString(
                        R.plurals.reply_to_post_i_own_internal_notification,
                        replyToPostCount,
                        AppUtils.truncate(endpointName, 10),
                        replyToPostCount
                    );
        }

        /**
         * Change kinds that only ReplyToPostNotification.diff reports; each has one shared
         * INSTANCE.
         */
        public static abstract class ReplyToPostChange extends NotificationItem.NotificationChange {

            public ReplyToPostChange(DefaultConstructorMarker marker) {
                super(null);
            }

            public static final class ReplyToPostNameChange extends ReplyToPostChange {
                public static final ReplyToPostNameChange INSTANCE = new ReplyToPostNameChange();

                public ReplyToPostNameChange() {
                    super(null);
                }
            }

            public static final class ReplyToPostCountChange extends ReplyToPostChange {
                public static final ReplyToPostCountChange INSTANCE = new ReplyToPostCountChange();

                public ReplyToPostCountChange() {
                    super(null);
                }
            }
        }
    }

    /**
     * Notification of replies to a reply: replyId names the reply and post the conversation it
     * belongs to.
     */
    public static final class ReplyToReplyNotification extends NotificationItem {

        /**
         * The name of the author.
         */
        public final String authorName;

        /**
         * The reply which has received a reply.
         */
        public final MessageKey replyId;

        /**
         * The name of the endpoint shown in the message.
         */
        public final String endpointName;

        /**
         * The id where the reply belongs to.
         */
        public final ConversationId post;

        /**
         * The amount of replies on this reply.
         */
        public final int replyToReplyCount;

        @Override
        public List<Change> diff(Item newItem) {
            // authorName, endpointName and the count are checked in that order; replyId and post
            // are not compared.
            List<Change> changes = super.diff(newItem);
            if (newItem instanceof ReplyToReplyNotification) {
                ReplyToReplyNotification newNotification = (ReplyToReplyNotification) newItem;
                if (!Objects.equals(newNotification.authorName, this.authorName))
                    changes.add(ReplyToReplyChange.AuthorNameChange.INSTANCE);
                if (!Objects.equals(newNotification.endpointName, this.endpointName))
                    changes.add(ReplyToReplyChange.EndpointChange.INSTANCE);
                if (newNotification.replyToReplyCount != this.replyToReplyCount)
                    changes.add(ReplyToReplyChange.ReplyToReplyCountChange.INSTANCE);
            }
            return changes;
        }

        public ReplyToReplyNotification(
                MessageKey messageId,
                boolean isRead,
                long timestamp,
                String authorName,
                MessageKey replyId,
                String endpointName,
                ConversationId post,
                int replyToReplyCount
        ) {
            super(messageId, isRead, timestamp, null);
            this.authorName = authorName;
            this.replyId = replyId;
            this.endpointName = endpointName;
            this.post = post;
            this.replyToReplyCount = replyToReplyCount;
        }

        @Override
        public int getIconResId() {
            return R.drawable.ic_conversations;
        }

        @Override
        public String getMessage(View view) {
            // Only endpointName and the count reach the text. authorName is tracked by diff but
            // does not appear in the message.
            return view.getResources()
                    .getQuantityString(
                            R.plurals.reply_to_reply_internal_notification,
                            replyToReplyCount,
                            AppUtils.truncate(endpointName, 10),
                            replyToReplyCount
                    );
        }

        /**
         * Change kinds that only ReplyToReplyNotification.diff reports; each has one shared
         * INSTANCE.
         */
        public static abstract class ReplyToReplyChange extends NotificationItem.NotificationChange {

            public ReplyToReplyChange(DefaultConstructorMarker marker) {
                super(null);
            }

            public static final class AuthorNameChange extends ReplyToReplyChange {
                public static final AuthorNameChange INSTANCE = new AuthorNameChange();

                public AuthorNameChange() {
                    super(null);
                }
            }

            public static final class EndpointChange extends ReplyToReplyChange {
                public static final EndpointChange INSTANCE = new EndpointChange();

                public EndpointChange() {
                    super(null);
                }
            }

            public static final class ReplyToReplyCountChange extends ReplyToReplyChange {
                public static final ReplyToReplyCountChange INSTANCE = new ReplyToReplyCountChange();

                public ReplyToReplyCountChange() {
                    super(null);
                }
            }
        }
    }

    /**
     * Root of every change kind here. ReadChange and TimestampChange are the two that the base
     * diff can report for any subclass.
     */
    public static abstract class NotificationChange extends DatabindingDiffAdapter.Change {

        /**
         * The marker is ignored; every subclass passes null.
         */
        public NotificationChange(DefaultConstructorMarker marker) {}

        public static final class ReadChange extends NotificationChange {
            public static final ReadChange INSTANCE = new ReadChange();

            public ReadChange() {
                super(null);
            }
        }

        public static final class TimestampChange extends NotificationChange {
            public static final TimestampChange INSTANCE = new TimestampChange();

            public TimestampChange() {
                super(null);
            }
        }
    }
}
