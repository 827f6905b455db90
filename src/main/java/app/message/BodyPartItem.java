/*
 * Wraps the body parts of one message item and works out what kind of media they hold. The
 * constructor fixes the has and is flags and the first part's headers. The getters re-scan the
 * list on each call, testing inline parts by their kind checks or root chunks by their FileType.
 * The getters build on one another: getIconResource picks a URI through isVideo, hasImageInfo,
 * isAudio and the text getters, and the size, preview and byte getters pick parts by kind.
 * fileName, source, resolution and category can be changed after construction.
 */
package app.message;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.core.net.UriKt;

import app.ui.AndroidUtils;

import app.ui.ContextUtils;

import io.society.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;


import app.message2.BodyPart;
import app.message2.Envelope;
import app.message2.FileType;
import app.message2.Headers;
import app.message2.Rating;

import app.lifecycle.MessagePolicy;

import app.listener2.AppHelpersKt;

import logging.Logger2;

import app.format.FormatUtils;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

public final class BodyPartItem {

    /**
     * Every getter reads this list, and equals and hashCode depend only on it.
     */
    public final List<BodyPart> listOfParts;
    /**
     * True when hasAudio, hasImage or hasVideo is set.
     */
    public final boolean isPlayable;
    public final boolean hasContent;
    public final boolean hasVideo;
    public final boolean hasImage;
    public final boolean hasAudio;
    /**
     * True when some part reports isAudio; getIconResource uses it to decide whether to try
     * getUri.
     */
    public final boolean hasMedia;
    public final boolean hasDocument;
    /**
     * Headers of the first part, or a new Headers when that part has none.
     */
    public final Headers partInfo;
    /**
     * Null unless the two-argument constructor or a later assignment sets it; getName falls back
     * when it is null.
     */
    public String fileName;

    public MessagePolicy source = MessagePolicy.DEFAULT;
    /**
     * getMaxImageSize returns this value's height, which is -1 while it is UNBOUND.
     */
    public Resolution resolution = Resolution.UNBOUND;
    /**
     * Exposed by name through mediaType.
     */
    public Rating category = Rating.U;

    /**
     * The list must hold at least one part, because the headers come from get(0). Each flag is
     * computed once here and does not follow later changes to the list.
     */
    public BodyPartItem(List<BodyPart> listOfParts) {
        this.listOfParts = listOfParts;

        // Every part is raw data, or raw data comes together with plain text
        boolean allRawData = true;
        for (BodyPart part : listOfParts) {
            if (!part.isRawData()) {
                allRawData = false;
                break;
            }
        }

        boolean audio;
        // An empty list also counts as all raw data, but the get(0) further down then throws.
        if (allRawData) {
            audio = true;
        } else {
            boolean anyRawData = false;
            for (BodyPart part : this.listOfParts) {
                if (part.isRawData()) {
                    anyRawData = true;
                    break;
                }
            }

            if (anyRawData) {
                boolean anyPlainText = false;
                for (BodyPart part : this.listOfParts) {
                    if (part.isPlainText()) {
                        anyPlainText = true;
                        break;
                    }
                }
                // Example: a raw part plus a plain-text part gives true, while a raw part plus an
                // image part gives false.
                audio = anyPlainText;
            } else {
                audio = false;
            }
        }

        this.hasAudio = audio;

        boolean anyMiviViaMl = false;
        for (BodyPart part : this.listOfParts) {
            if (part.isMiviViaMl()) {
                anyMiviViaMl = true;
                break;
            }
        }

        // The fallback repeats the same scan, so hasImage ends up true exactly when some part is
        // MiviViaMl.
        boolean image;
        if (anyMiviViaMl) {
            image = true;
        } else {
            boolean miviViaMlFound = false;
            for (BodyPart part : this.listOfParts) {
                if (part.isMiviViaMl()) {
                    miviViaMlFound = true;
                    break;
                }
            }

            if (miviViaMlFound) {
                boolean plainTextFound = false;
                for (BodyPart part : this.listOfParts) {
                    if (part.isPlainText()) {
                        plainTextFound = true;
                        break;
                    }
                }
                image = plainTextFound;
            } else {
                image = false;
            }
        }

        this.hasImage = image;

        boolean anyImage = false;
        for (BodyPart part : this.listOfParts) {
            if (part.isImage()) {
                anyImage = true;
                break;
            }
        }

        // As with hasImage, the fallback repeats the anyImage scan, so hasDocument is true exactly
        // when some part isImage.
        boolean document;
        if (anyImage) {
            document = true;
        } else {
            boolean imageFound = false;
            for (BodyPart part : this.listOfParts) {
                if (part.isImage()) {
                    imageFound = true;
                    break;
                }
            }

            if (imageFound) {
                boolean plainTextFound = false;
                for (BodyPart part : this.listOfParts) {
                    if (part.isPlainText()) {
                        plainTextFound = true;
                        break;
                    }
                }
                document = plainTextFound;
            } else {
                document = false;
            }
        }

        this.hasDocument = document;

        boolean anyBinary = false;
        for (BodyPart part : this.listOfParts) {
            if (part.isBinary()) {
                anyBinary = true;
                break;
            }
        }

        // The fallback again repeats the first scan, so hasVideo is true exactly when some part
        // isBinary.
        boolean video;
        if (anyBinary) {
            video = true;
        } else {
            boolean binaryFound = false;
            for (BodyPart part : this.listOfParts) {
                if (part.isBinary()) {
                    binaryFound = true;
                    break;
                }
            }

            if (binaryFound) {
                boolean plainTextFound = false;
                for (BodyPart part : this.listOfParts) {
                    if (part.isPlainText()) {
                        plainTextFound = true;
                        break;
                    }
                }
                video = plainTextFound;
            } else {
                video = false;
            }
        }

        this.hasVideo = video;

        boolean anyAudio = false;
        for (BodyPart part : this.listOfParts) {
            if (part.isAudio()) {
                anyAudio = true;
                break;
            }
        }

        // Unlike the flags above, hasMedia comes from a single scan with no plain-text fallback.
        this.hasMedia = anyAudio;

        // Equivalent to hasAudio || hasImage || hasVideo.
        this.isPlayable = !this.hasAudio && !this.hasImage && !this.hasVideo ? false : true;
        this.hasContent = this.hasDocument;

        Headers headers = this.listOfParts.get(0).headers;
        // A null header set on the first part is replaced here, so partInfo is never null.
        if (headers == null) headers = new Headers();

        this.partInfo = headers;
    }

    /**
     * fileName is set after the flags are computed and plays no part in them.
     */
    public BodyPartItem(String fileName, List<BodyPart> listOfParts) {
        this(listOfParts);
        this.fileName = fileName;
    }

    /**
     * Picks a drawable for the item, first from the FileType of the first root chunk. While the
     * result is still the unknown icon, it tries the extension of a URI taken from the content.
     */
    public final int getIconResource(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        Envelope primaryInfo = this.getPrimaryInfo();
        FileType status;
        int icon;
        if (primaryInfo != null && (status = primaryInfo.status) != null) {
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            // If the helper maps the root chunk's FileType to the unknown icon, the fallback below
            // runs as well.
            icon = ContextUtils.getFileTypeIcon(status, resources);
        } else {
            icon = R.drawable.ic_filetype_unknown;
        }
        // Fall back to guessing the type from the content's extension
        if (icon == R.drawable.ic_filetype_unknown) {
            Uri uri;
            // The order matters: a video root chunk wins over image info. getVideoText throws
            // NoSuchElementException when no inline part isVideo.
            if (this.isVideo()) {
                uri = Uri.parse(this.getVideoText());
                Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
            } else if (this.hasImageInfo()) {
                // getFileUri reads the first plain-text part as a file path and throws when there
                // is none.
                uri = this.getFileUri();
            } else if (!this.isAudio() && !this.hasMedia) {
                // With no video, image or audio signal there is nothing to inspect, so the unknown
                // icon stays.
                uri = null;
            } else {
                // getUri gives null when no inline part isAudio or its content is null, and that
                // also leaves the unknown icon.
                uri = this.getUri();
            }
            if (uri != null) {
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, "Uri message : " + uri);
                }

                ContentResolver contentResolver = context.getContentResolver();
                Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
                String ext = AndroidUtils.getMimeExtension(uri, contentResolver);
                if (Logger2.getLevel() > 0) {
                    Logger2.log(null, FormatUtils.concat("Ext : ", ext));
                }

                String lowerExt = null;
                if (ext != null) {
                    // Locale.ROOT keeps the lowering independent of the device language; a null
                    // extension is passed on as null.
                    lowerExt = ext.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerExt, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                }

                // The lowered extension, possibly null, is mapped to a FileType and then to an
                // icon, which may still be the unknown one.
                FileType fileType = AppHelpersKt.fileTypeFromExtension(lowerExt);
                Resources contextResources = context.getResources();
                Intrinsics.checkNotNullExpressionValue(contextResources, "context.resources");
                icon = ContextUtils.getFileTypeIcon(fileType, contextResources);
            } else {
                icon = R.drawable.ic_filetype_unknown;
            }
        }

        return icon;
    }

    /**
     * Returns the content of the first part with type 2, 16 or 8. Failing that, it returns the
     * part named by the first type 13 part's root chunk, and otherwise null.
     */
    public final byte[] getPreviewBytes() {
        BodyPart chunk = null;
        for (BodyPart part : this.listOfParts) {
            if (Intrinsics.areEqual(part.type, "2") || Intrinsics.areEqual(part.type, "16") || Intrinsics.areEqual(part.type, "8")) {
                chunk = part;
                break;
            }
        }

        // Otherwise take the part whose label matches the encoding of the first type "13" part
        if (chunk == null) {
            BodyPart container = null;
            for (BodyPart part : this.listOfParts) {
                if (Intrinsics.areEqual(part.type, "13")) {
                    container = part;
                    break;
                }
            }

            if (container != null) {
                Envelope envelope = container.getRootChunk();
                for (BodyPart part : this.listOfParts) {
                    // When the type 13 part has no root chunk, the comparison is against null, so
                    // the first part with a null label is taken.
                    if (Intrinsics.areEqual(part.label, envelope == null ? null : envelope.encoding)) {
                        chunk = part;
                        break;
                    }
                }
            }
        }

        return chunk != null ? chunk.content : null;
    }

    /**
     * Height of the current resolution, for example 1080 for P_1080 and -1 for UNBOUND.
     */
    public final int getMaxImageSize() {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "getImageStream " + this.resolution.name() + " MaxSize: " + this.resolution.height + " ");
        }
        return this.resolution.height;
    }

    /**
     * Image, MiviViaMl, raw and video parts add their byte length, and the first matching kind
     * wins. Any other part adds its root chunk's timestamp value, or nothing when it has no root
     * chunk.
     */
    public final long getTotalSize() {
        long total = 0L;
        for (BodyPart part : this.listOfParts) {
            // A NullPointerException for one part, such as a null content array, is logged and
            // only that part is skipped; amounts already added stay in the total.
            try {
                // Example: an image part of 300 bytes plus another part whose root chunk timestamp
                // is 5 gives 305.
                if (part.isImage()) {
                    total += part.content.length;
                } else if (part.isMiviViaMl()) {
                    total += part.content.length;
                } else if (part.isRawData()) {
                    total += part.content.length;
                } else if (part.isVideo()) {
                    total += part.content.length;
                } else {
                    if (!part.hasRootChunk()) continue;
                    total += part.getRootChunk().timestamp;
                }
            } catch (NullPointerException e) {
                if (Logger2.getLevel() > 0) {
                    Logger2.log(e, "its nulling as hard as it can Jim i cant push it any nuller!!");
                }
            }
        }
        return total;
    }

    /**
     * Looks only at root chunks: true when one has status mp3 or, failing that, wav. Inline audio
     * parts are not considered here.
     */
    public final boolean isAudio() {
        Envelope it = this.findInfoByType(FileType.mp3);

        if (it == null) {
            it = this.findInfoByType(FileType.wav);
            return it != null;
        } else {
            return true;
        }
    }

    /**
     * Same test as isAudio, but for root chunk status mp4 or mov.
     */
    public final boolean isVideo() {
        Envelope it = this.findInfoByType(FileType.mp4);

        if (it == null) {
            it = this.findInfoByType(FileType.mov);

            return it != null;
        } else {
            return true;
        }
    }

    /**
     * Decodes the first part whose isAudio holds as UTF-8 text; gives null when there is no such
     * part or its content is null.
     */
    public final String getTextContent() {
        BodyPart audioPart = null;
        for (BodyPart part : this.listOfParts) {
            if (part.isAudio()) {
                audioPart = part;
                break;
            }
        }

        String text = null;
        if (audioPart != null) {
            byte[] content = audioPart.content;
            if (content != null) {
                text = new String(content, Charsets.UTF_8);
            }
        }

        return text;
    }

    /**
     * Parses getTextContent as a URI string; null text gives a null URI instead of a parse.
     */
    public final Uri getUri() {
        String path = this.getTextContent();
        Uri uri;
        if (path == null) {
            uri = null;
        } else {
            uri = Uri.parse(path);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
        }
        return uri;
    }

    /**
     * The generated name is not stored, so while fileName is null each call returns a new name
     * built from a fixed prefix and the current time in milliseconds.
     */
    public final String getName() {
        String name = this.fileName;
        if (name == null) {
            name = "Society_File_" + System.currentTimeMillis();
        }

        return name;
    }

    @Override
    public boolean equals(Object other) {
        // Compares only listOfParts, so items with equal parts are equal whatever their fileName,
        // source, resolution or category; hashCode follows the same rule.
        return Intrinsics.areEqual(this.listOfParts, other instanceof BodyPartItem ? ((BodyPartItem) other).listOfParts : null);
    }

    /**
     * Decodes the first plain-text part as UTF-8 and throws NoSuchElementException when no part
     * isPlainText.
     */
    public final String getText() {
        for (BodyPart part : this.listOfParts) {
            if (part.isPlainText()) {
                byte[] content = part.content;
                Intrinsics.checkNotNullExpressionValue(content, "listOfParts.first { body\u2026Part.isText }.contentBody");
                return new String(content, Charsets.UTF_8);
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Treats the plain text as a filesystem path and builds a file URI from it, so it throws like
     * getText when there is no plain-text part.
     */
    public final Uri getFileUri() {
        Uri uri = Uri.fromFile(new File(this.getText()));
        Intrinsics.checkNotNullExpressionValue(uri, "fromFile(this)");
        return uri;
    }

    @Override
    public int hashCode() {
        return this.listOfParts.hashCode();
    }

    /**
     * Returns the first video part's bytes only when isLargeVideo holds, meaning more than 10000
     * bytes; otherwise it returns null.
     */
    public final byte[] getVideoBytes() {
        byte[] content;
        if (this.isLargeVideo()) {
            BodyPart videoPart = null;
            for (BodyPart part : this.listOfParts) {
                if (part.isVideo()) {
                    videoPart = part;
                    break;
                }
            }
            if (videoPart == null) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            content = videoPart.content;
        } else {
            content = null;
        }
        return content;
    }

    /**
     * Checked in the order jpeg, png, svg, gif, and the first hit wins.
     */
    public final Envelope getImageInfo() {
        Envelope it = this.findInfoByType(FileType.jpeg);

        if (it == null) {
            it = this.findInfoByType(FileType.png);

            if (it == null) {
                it = this.findInfoByType(FileType.svg);

                if (it == null) {
                    it = this.findInfoByType(FileType.gif);

                    if (it == null) {
                        return null;
                    }
                }
            }
        }

        return it;
    }

    /**
     * Scans only parts that have a root chunk and returns the root chunk of the first whose status
     * is the given type, compared by identity; returns null when none matches.
     */
    public final Envelope findInfoByType(FileType type) {
        List<BodyPart> withRootChunk = new ArrayList<>();
        for (BodyPart part : this.listOfParts) {
            if (part.hasRootChunk()) {
                withRootChunk.add(part);
            }
        }

        BodyPart match = null;
        for (BodyPart part : withRootChunk) {
            if (type == part.getRootChunk().status) {
                match = part;
                break;
            }
        }

        return match != null ? match.getRootChunk() : null;
    }

    /**
     * The id the media lists key a part's view model by: its root chunk's id, or the hash of its
     * parts when it has none.
     */
    public final Object getBodyPartID() {
        // The return type is Object because the two branches differ: the root chunk id, or the
        // boxed hashCode of the part list.
        Envelope primaryInfo = getPrimaryInfo();
        return primaryInfo != null ? primaryInfo.getRootChunkID() : Integer.valueOf(hashCode());
    }

    /**
     * First part with a root chunk, in list order. getIconResource, getBodyPartID, isDownloadable
     * and getMediaEntry all build on it.
     */
    public final Envelope getPrimaryInfo() {
        BodyPart part = this.listOfParts.stream().filter(BodyPart::hasRootChunk).findFirst().orElse(null);

        Envelope info;
        if (part == null) {
            info = null;
        } else {
            info = part.getRootChunk();
        }

        return info;
    }

    /**
     * Content URIs open through the resolver; a SecurityException there is logged and yields null.
     * Other schemes go through toFile, which accepts only file URIs and throws otherwise. The
     * caller owns the returned stream and must close it.
     */
    public final InputStream openStream(Uri path, ContentResolver resolver) {
        try {
            InputStream stream = null;

            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "getStream Path: " + path);
            }

            if (Intrinsics.areEqual(path.getScheme(), "content")) {
                try {
                    stream = resolver.openInputStream(path);
                } catch (SecurityException e) {
                    if (Logger2.getLevel() > 0) {
                        Logger2.log(e, "Unable to content resolver");
                    }
                }
            } else {
                stream = new FileInputStream(UriKt.toFile(path));
            }

            return stream;
        } catch (Throwable t) {
            // Checked exceptions such as FileNotFoundException leave unwrapped through
            // sneakyThrow, even though the method declares none.
            throw sneakyThrow(t);
        }
    }

    /**
     * Decodes the first inline video part as UTF-8, which getIconResource parses as a URI; throws
     * NoSuchElementException when no part isVideo.
     */
    public final String getVideoText() {
        for (BodyPart part : this.listOfParts) {
            if (part.isVideo()) {
                byte[] content = part.content;
                Intrinsics.checkNotNullExpressionValue(content, "listOfParts.first { body\u2026art.isVideo }.contentBody");
                return new String(content, Charsets.UTF_8);
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    public final boolean hasImageInfo() {
        return this.getImageInfo() != null;
    }

    /**
     * True only when the item is none of: a large inline video, a video root chunk, an image root
     * chunk or an audio root chunk, and it still has a playable or document part.
     */
    public final boolean isPlainAttachment() {
        return !this.isLargeVideo() && !this.isVideo() && !this.hasImageInfo() && !this.isAudio() && (this.isPlayable || this.hasContent);
    }

    /**
     * Only the first video part is measured: more than 10000 bytes counts as large, and no video
     * part gives false.
     */
    public final boolean isLargeVideo() {
        boolean large = false;

        try {
            large = this.listOfParts.stream().filter(BodyPart::isVideo).findFirst().get().content.length > 10000;
        } catch (NoSuchElementException e) {
        }

        return large;
    }

    @Override
    public String toString() {
        return "BodyPartItem(listOfParts=" + this.listOfParts + ")";
    }

    /**
     * Fewer than 10000 bytes counts as small, so a part of exactly 10000 bytes is neither small
     * nor large.
     */
    public final boolean isSmallVideo() {
        boolean small = false;

        try {
            small = this.listOfParts.stream().filter(BodyPart::isVideo).findFirst().get().content.length < 10000;
        } catch (NoSuchElementException e) {
        }

        return small;
    }

    /**
     * True when any part has a root chunk, which is the same test as getPrimaryInfo() != null.
     */
    public final boolean hasImageParts() {
        boolean found = false;
        for (BodyPart part : this.listOfParts) {
            if (part.hasRootChunk()) {
                found = true;
                break;
            }
        }

        return found;
    }

    /** The item's rating (category) under the name the post media rows read it by: mediaType.name(). */
    public final MediaType mediaType = new MediaType();

    /**
     * Reads category on each call, so later changes to the enclosing item's category show through.
     */
    public final class MediaType {
        public String name() {
            return category.name();
        }
    }

    /**
     * A video or audio file held as a root chunk, which the media screen plays as it arrives.
     */
    public final boolean isStreamable() {
        return this.isVideo() || this.isAudio();
    }

    /**
     * The file is held as a root chunk (not inline), so the media screen fetches it.
     */
    public final boolean isDownloadable() {
        return this.getPrimaryInfo() != null;
    }

    /**
     * An image held as a root chunk, which the media screen shows from its preview.
     */
    public final boolean isPreviewable() {
        return this.hasImageInfo();
    }

    /**
     * Some part is an image, inline or as a root chunk.
     */
    public final boolean isImage() {
        for (BodyPart part : this.listOfParts) {
            if (part.isImage()) {
                return true;
            }
        }
        return this.hasImageInfo();
    }

    /**
     * The root chunk the media screen shows for this item (see getPrimaryInfo), or null.
     */
    public final Envelope getMediaEntry() {
        return this.getPrimaryInfo();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is rethrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
