// Stand-in for com.daasuu.mp4compose.FillMode (the Mp4Composer library, served by no registry): how
// the source frame is fitted into the output size.
package com.daasuu.mp4compose;

public enum FillMode {
    PRESERVE_ASPECT_FIT,
    PRESERVE_ASPECT_CROP,
    CUSTOM
}
