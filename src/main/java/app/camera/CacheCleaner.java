/*
 * Deletes cached camera files. clearCache resolves a folder under the app cache directory, named
 * by a string resource and created if absent. It then walks that folder depth first through
 * deleteMatching, removing matching files and empty directories. Any exception is printed and
 * swallowed.
 */
package app.camera;

import android.content.Context;

import kotlin.text.StringsKt;

import io.society.R;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class CacheCleaner {
  public final Context context;

  public final void clearCache() {
    try {
      // getCacheFolder runs first, so the folder exists even when nothing is deleted; the boolean
      // result is ignored.
      deleteMatching(getCacheFolder());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Recursively deletes files whose path contains "SC_" or "SCV_", and directories reporting a length of zero.
  public final boolean deleteMatching(File file) {
    File file2 = file;
    boolean delete = false;
    if (file.isDirectory()) {
      String[] list = file.list();
      if (list != null) {
        // length is the last index, so an empty listing gives -1 and the loop is skipped. Each
        // child is visited before the directory itself, and the children's results are ignored.
        int length = list.length - 1;
        if (0 <= length) {
          int i = 0;
          while (true) {
            int i2 = i + 1;
            deleteMatching(new File(file2, list[i]));
            if (i2 > length) {
              break;
            }
            i = i2;
          }
        }
      }
      if (!file.isDirectory() || file.length() != 0) {
        return false;
      }
    } else if (!file.isFile()) {
      return false;
    } else {
      String file3 = file.toString();
      Intrinsics.checkNotNullExpressionValue(file3, "dir.toString()");
      // The check runs on the whole path and is case-sensitive, so a file inside a folder whose
      // name contains SC_ also matches.
      if (!StringsKt.contains(file3, "SC_", false) && !StringsKt.contains(file.toString(), "SCV_", false)) {
        return false;
      }
    }
    delete = file.delete();
    return delete;
  }

  public final File getCacheFolder() {
    File file = new File(context.getCacheDir(), context.getResources().getString(R.string.camera_folder_name));
    file.mkdirs();
    return file;
  }

  public CacheCleaner(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    this.context = context;
  }
}
