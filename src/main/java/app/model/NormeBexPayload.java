/*
 * Content that the user picked for sending. It is either a piece of text or URL, or a content Uri
 * with a known size and type. Its listener reports a selection, and its state markers describe the
 * progress of a send.
 */
package app.model;

import adapters.DatabindingDiffAdapter;

import android.net.Uri;
import android.webkit.URLUtil;

import app.message2.FileType;

import ui.list.ItemListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NormeBexPayload implements DatabindingDiffAdapter.Item {

    public final String content;

    public final long size;

    public final FileType fileType;

    public Uri uri;

    public String source;

    public NormeBexPayload(String content) {
        this.content = content;
        // Two bytes per UTF-16 character
        this.size = content.length() * 2;
        // Strings that URLUtil accepts as network URLs are typed as url. Everything else is text.
        this.fileType = URLUtil.isNetworkUrl(content) ? FileType.url : FileType.text;
        // Only this constructor sets source. In this case uri stays null.
        this.source = content;
    }

    public NormeBexPayload(Uri uri, String content, long size,
                           FileType fileType) {
        // Only uri and fileType are checked, so content may be null. source stays null.
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(fileType, "fileType");

        this.content = content;
        this.size = size;
        this.fileType = fileType;
        this.uri = uri;
    }

    public static interface PayloadListener extends ItemListener {
        void onPayloadSelected(NormeBexPayload payload);
    }

    /**
     * Five progress markers: pending, sending, sent, cancelled and failed. Each has one shared
     * INSTANCE.
     */
    public static abstract class NormeBexPayloadState extends DatabindingDiffAdapter.Change {

        public static final class PendingState extends NormeBexPayloadState {

            public static final PendingState INSTANCE;
            public PendingState() {
                super(null);
            }
            static {
                INSTANCE = new PendingState();
            }
        }

        public NormeBexPayloadState(DefaultConstructorMarker $constructor_marker) {
        }

        public static final class SendingState extends NormeBexPayloadState {
            public static final SendingState INSTANCE;
            public SendingState() {
                super(null);
            }
            static {
                INSTANCE = new SendingState();
            }
        }

        public static final class SentState extends NormeBexPayloadState {
            public static final SentState INSTANCE;
            public SentState() {
                super(null);
            }
            static {
                INSTANCE = new SentState();
            }
        }

        public static final class CancelledState extends NormeBexPayloadState {
            public static final CancelledState INSTANCE;
            public CancelledState() {
                super(null);
            }
            static {
                INSTANCE = new CancelledState();
            }

        }

        public static final class FailedState extends NormeBexPayloadState {
            public static final FailedState INSTANCE;
            public FailedState() {
                super(null);
            }
            static {
                INSTANCE = new FailedState();
            }
        }

    }

}
