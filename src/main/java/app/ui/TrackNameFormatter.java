/*
 * Builds a readable name for a media track from a Format using string resources. getTrackName
 * takes the type from TrackUtils.getTrackType on P1, or from inferPrimaryTrackType when that
 * returns -1. It then joins role, resolution and bitrate for type 2; language, channel and bitrate
 * for type 1; and the language label alone otherwise. Each part returns an empty string when its
 * data is missing, joinNonEmpty drops the empty ones, and a fully empty name becomes the
 * unknown-track string.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;

import app.settings2.Format;

import media.TrackUtils;
import media.Util;

import io.society.R;

import java.util.Locale;
import java.util.Objects;

public class TrackNameFormatter implements TrackNameProvider {

  public final Resources resources;

  public TrackNameFormatter(Resources resources) {
    this.resources = Objects.requireNonNull(resources);
  }

  /**
   * getTrackType is called twice on P1, and only a result of -1 hands the decision to
   * inferPrimaryTrackType.
   */
  @Override
  public String getTrackName(Format format) {
    // Track types: 2 = video, 1 = audio, -1 = unknown
    int trackType =
        TrackUtils.getTrackType(format.P1) != -1 ? TrackUtils.getTrackType(format.P1)
            : inferPrimaryTrackType(format);
    String trackName;
    if (trackType == 2) {
      trackName =
          joinNonEmpty(
              buildRoleLabel(format),
              buildResolutionLabel(format),
              buildBitrateLabel(format));
    } else if (trackType == 1) {
      trackName =
          joinNonEmpty(buildLanguageLabel(format), buildAudioChannelLabel(format),
              buildBitrateLabel(format));
    } else {
      trackName = buildLanguageLabel(format);
    }
    if (trackName.length() == 0) {
      trackName = resources.getString(R.string.exo_track_unknown);
    }
    return trackName;
  }

  @SuppressWarnings("InlinedApi")
  public final String buildLanguageLabel(Format format) {
    String languageLabel = "";
    // Empty values and the literal "und" skip the locale lookup, leaving the role label or z as
    // the only sources.
    if (!TextUtils.isEmpty(format.G1) && !"und".equals(format.G1)) {
      // Util.a chooses between Locale.forLanguageTag and the Locale constructor here, and below
      // between the DISPLAY-category default locale and the plain default.
      Locale languageLocale = Util.a >= 21
          ? Locale.forLanguageTag(format.G1)
          : new Locale(format.G1);
      Locale displayLocale = Util.a >= 24
          ? Locale.getDefault(Locale.Category.DISPLAY)
          : Locale.getDefault();
      languageLabel = languageLocale.getDisplayName(displayLocale);
      if (!TextUtils.isEmpty(languageLabel)) {
        try {
          // Uppercases only the first code point, in the display locale; offsetByCodePoints keeps
          // a surrogate pair whole. If it throws, the label stays as returned.
          int cap = languageLabel.offsetByCodePoints(0, 1);
          languageLabel = languageLabel.substring(0, cap).toUpperCase(displayLocale) + languageLabel.substring(cap);
        } catch (IndexOutOfBoundsException ignored) {
        }
      } else {
        languageLabel = "";
      }
    }
    // The role label is appended even when the language part is empty, and z is used only when
    // both are empty.
    languageLabel = joinNonEmpty(languageLabel, buildRoleLabel(format));
    if (TextUtils.isEmpty(languageLabel)) {
      languageLabel = TextUtils.isEmpty(format.z) ? "" : format.z;
    }
    return languageLabel;
  }

  private String buildResolutionLabel(Format format) {
    return format.U1 == -1 || format.V1 == -1
        ? ""
        : resources.getString(R.string.exo_track_resolution, format.U1, format.V1);
  }

  public final String buildBitrateLabel(Format format) {
    // L1 is divided by 1,000,000 before formatting, so 2,500,000 is passed as 2.5, and -1 yields
    // no label.
    return format.L1 == -1 ? ""
        : resources.getString(R.string.exo_track_bitrate, format.L1 / 1000000f);
  }

  /**
   * Each flag bit appends its own label in a fixed order: 2, then 4, then 8, then either bit of
   * 0x440.
   */
  public final String buildRoleLabel(Format format) {
    String roleLabel = "";
    if ((format.I1 & 2) != 0) {
      roleLabel = resources.getString(R.string.exo_track_role_alternate);
    }
    if ((format.I1 & 4) != 0) {
      roleLabel = joinNonEmpty(roleLabel, resources.getString(R.string.exo_track_role_supplementary));
    }
    if ((format.I1 & 8) != 0) {
      roleLabel = joinNonEmpty(roleLabel, resources.getString(R.string.exo_track_role_commentary));
    }
    if ((format.I1 & 0x440) != 0) {
      roleLabel = joinNonEmpty(roleLabel, resources.getString(R.string.exo_track_role_closed_captions));
    }
    return roleLabel;
  }

  private String buildAudioChannelLabel(Format format) {
    // Values below 1, including -1, give no label. 6 and 7 share one label, while 3 to 5 and
    // anything above 8 get the generic label.
    if (format.c2 == -1 || format.c2 < 1) {
      return "";
    }
    switch (format.c2) {
      case 1:
        return resources.getString(R.string.exo_track_mono);
      case 2:
        return resources.getString(R.string.exo_track_stereo);
      case 6:
      case 7:
        return resources.getString(R.string.exo_track_surround_5_point_1);
      case 8:
        return resources.getString(R.string.exo_track_surround_7_point_1);
      default:
        return resources.getString(R.string.exo_track_surround);
    }
  }

  /**
   * Checks every codec for video before any for audio, so a video codec wins wherever it sits in
   * the list. Without a match, set U1 or V1 gives 2, set c2 or d2 gives 1, and otherwise the
   * result is -1.
   */
  private int inferPrimaryTrackType(Format format) {
    if (format.M1 != null) {
      for (String codec : Util.J(format.M1)) {
        String mimeType = TrackUtils.getMediaMimeType(codec);
        if (mimeType != null && TrackUtils.isVideo(mimeType)) {
          return 2;
        }
      }
      for (String codec : Util.J(format.M1)) {
        String mimeType = TrackUtils.getMediaMimeType(codec);
        if (mimeType != null && TrackUtils.isAudio(mimeType)) {
          return 1;
        }
      }
    }
    if (format.U1 != -1 || format.V1 != -1) {
      return 2;
    }
    if (format.c2 != -1 || format.d2 != -1) {
      return 1;
    }
    return -1;
  }

  @SuppressLint("StringFormatInvalid")
  public final String joinNonEmpty(String... items) {
    String result = "";
    for (String item : items) {
      if (item.length() > 0) {
        result = TextUtils.isEmpty(result) ? item : resources.getString(R.string.exo_item_list, result, item);
      }
    }
    return result;
  }
}
