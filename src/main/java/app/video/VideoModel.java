/*
 * Mutable record for one video in a list, holding its id, title, duration text, URI, size and
 * thumbnail, each of which can be null. equals and hashCode cover all six fields, so two models
 * are equal only when every field matches.
 */
package app.video;

import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class VideoModel {
    public Integer id;

    public String videoTitle;
    public String videoDuration;
    public Uri videoUri;
    public Long size;
    public Bitmap thumbnail;

    public VideoModel() {
        // 63 sets every flag bit (1+2+4+8+16+32), so every field starts null.
        this(null, null, null, null, null, null, 63);
    }

    /**
     * Each set bit in i discards the matching argument and stores null instead: 1 for num, 2 for
     * str, 4 for str2, 8 for uri and 16 for l. For example, i = 6 nulls both strings but keeps
     * num, uri, l and bitmap.
     */
    public VideoModel(Integer num, String str, String str2, Uri uri, Long l, Bitmap bitmap, int i) {
        num = (i & 1) != 0 ? null : num;
        str = (i & 2) != 0 ? null : str;
        str2 = (i & 4) != 0 ? null : str2;
        uri = (i & 8) != 0 ? null : uri;
        l = (i & 16) != 0 ? null : l;
        this.id = num;
        this.videoTitle = str;
        this.videoDuration = str2;
        this.videoUri = uri;
        this.size = l;

        // Bit 32 of i nulls out thumbnail.
        this.thumbnail = (i & 32) != 0 ? null : bitmap;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VideoModel)) return false;

        VideoModel videoModel = (VideoModel) other;
        // Intrinsics.areEqual treats two nulls as equal, so fields left unset on both sides match.
        if (!Intrinsics.areEqual(this.id, videoModel.id)) return false;
        if (!Intrinsics.areEqual(this.videoTitle, videoModel.videoTitle)) return false;
        if (!Intrinsics.areEqual(this.videoDuration, videoModel.videoDuration)) return false;
        if (!Intrinsics.areEqual(this.videoUri, videoModel.videoUri)) return false;
        if (!Intrinsics.areEqual(this.size, videoModel.size)) return false;
        if (!Intrinsics.areEqual(this.thumbnail, videoModel.thumbnail)) return false;

        return true;
    }

    public int hashCode() {
        Integer num = this.id;
        // Each field adds its hash, or 0 when null, and the running sum is multiplied by 31 before
        // the next field; the last field is added without a multiply. With all six fields null the
        // result is 0.
        int hashCode = (num == null ? 0 : num.hashCode()) * 31;
        String str = this.videoTitle;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.videoDuration;

        int hashCode3 = (hashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        Uri uri = this.videoUri;

        int hashCode4 = (hashCode3 + (uri == null ? 0 : uri.hashCode())) * 31;
        Long l = this.size;

        int hashCode5 = (hashCode4 + (l == null ? 0 : l.hashCode())) * 31;
        Bitmap bitmap = this.thumbnail;

        int hashCode6 = hashCode5 + (bitmap != null ? bitmap.hashCode() : 0);
        return hashCode6;
    }

    public String toString() {
        Integer num = this.id;
        String str = this.videoTitle;
        String str2 = this.videoDuration;
        Uri uri = this.videoUri;
        Long l = this.size;
        Bitmap bitmap = this.thumbnail;
        return "VideoModel(id=" + num + ", videoTitle=" + str + ", videoDuration=" + str2 + ", videoUri=" + uri + ", size=" + l + ", thumbnail=" + bitmap + ")";
    }
}
