package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.message2.FileType;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * Helpers for messages (toasts and snackbars), lists, e-mail text, file icons and lazy values,
 * called from screens of every area.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    // ---- messages: the supplier's text as a toast on the main thread

    private static void toast(Context context, Function0<?> message) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> Toast.makeText(app, String.valueOf(message.invoke()), Toast.LENGTH_LONG).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static <T extends Fragment> void showMessage(T fragment, Function0<?> message) {
        toast(fragment.getContext(), message);
    }

    public static void showMessage(Context context, Function0<?> message) {
        toast(context, message);
    }

    public static void showToast(Fragment fragment, Function0<?> message) {
        toast(fragment.getContext(), message);
    }

    public static void showToast(Context context, Function0<?> message) {
        toast(context, message);
    }

    public static void showError(Fragment fragment, Function0<?> message) {
        toast(fragment.getContext(), message);
    }

    public static void showError(Context context, Function0<?> message) {
        toast(context, message);
    }

    public static void showErrorMessage(Fragment fragment, Function0<?> message) {
        toast(fragment.getContext(), message);
    }

    public static void showErrorMessage(Context context, Function0<?> message) {
        toast(context, message);
    }

    public static void showErrorMessage(Fragment fragment, String message) {
        toast(fragment.getContext(), () -> message);
    }

    public static void showFragmentMessage(Fragment fragment, Function0<?> message) {
        toast(fragment.getContext(), message);
    }

    public static void runWithFragment(Fragment fragment, Function0<?> message) {
        toast(fragment.getContext(), message);
    }

    public static void runOnUiThread(Fragment fragment, Function0<?> message) {
        toast(fragment.getContext(), message);
    }

    public static void show(Context context, Function0<?> message) {
        toast(context, message);
    }

    public static void reportError(Context context, Function0<?> message) {
        toast(context, message);
    }

    public static void handleError(Context context, Function0<?> message) {
        toast(context, message);
    }

    public static void announce(Context context, Function0<?> message) {
        toast(context, message);
    }

    /** Copies the supplier's text to the clipboard. */
    public static void copyToClipboard(Context context, Function0<?> text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            String value = String.valueOf(text.invoke());
            clipboard.setPrimaryClip(ClipData.newPlainText(value, value));
        }
    }

    // ---- snackbars with one action

    public static Snackbar makeSnackbar(View view, String message, String actionText, int duration, Function0<?> action) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        snackbar.setAction(actionText, v -> action.invoke());
        snackbar.show();
        return snackbar;
    }

    public static Snackbar showSnackbar(View view, String message, String actionText, int duration, Function0<?> action) {
        return makeSnackbar(view, message, actionText, duration, action);
    }

    public static Snackbar showActionMessage(View view, String message, String actionText, int duration, Function0<?> action) {
        return makeSnackbar(view, message, actionText, duration, action);
    }

    /**
     * A snackbar on the fragment's view, not shown yet. Bit 4 of mask: the duration is the
     * default, long.
     */
    public static Snackbar createActionPrompt(Fragment fragment, String message, String actionText, int duration, Function0<?> action, int mask) {
        if ((mask & 4) != 0) {
            duration = Snackbar.LENGTH_LONG;
        }
        Snackbar snackbar = Snackbar.make(fragment.requireView(), message, duration);
        snackbar.setAction(actionText, v -> action.invoke());
        return snackbar;
    }

    // ---- lists

    public static void scrollToTop(RecyclerView recyclerView) {
        recyclerView.scrollToPosition(0);
    }

    public static void resetScroll(RecyclerView recyclerView) {
        recyclerView.scrollToPosition(0);
    }

    public static void scrollTo(RecyclerView recyclerView, int position, boolean smooth) {
        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position, boolean smooth) {
        scrollTo(recyclerView, position, smooth);
    }

    public static void scrollToEnd(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    // ---- views

    /** Fades the view out and back in; bit 1 of mask: the start delay is the default, none. */
    public static void animate(View view, long startDelay, int mask) {
        if ((mask & 1) != 0) {
            startDelay = 0L;
        }
        view.animate().alpha(0.3f).setStartDelay(startDelay).setDuration(150L)
                .withEndAction(() -> view.animate().alpha(1f).setDuration(150L).start()).start();
    }

    public static void animateView(View view, long startDelay, int mask) {
        animate(view, startDelay, mask);
    }

    /** Blocks further clicks on the view for a second. */
    public static void clickWithTimeout(View view) {
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 1000L);
    }

    public static void setIconTint(MenuItem item, int color) {
        MenuItemCompat.setIconTintList(item, ColorStateList.valueOf(color));
    }

    /** The drawable ic_filetype_<type>, or ic_filetype_unknown where there is none. */
    public static int getFileTypeIcon(FileType fileType, Resources resources) {
        int id = fileType == null ? 0
                : resources.getIdentifier("ic_filetype_" + fileType.name().toLowerCase(Locale.ROOT), "drawable", "io.society");
        return id != 0 ? id : resources.getIdentifier("ic_filetype_unknown", "drawable", "io.society");
    }

    public static int fileIconRes(FileType fileType, Resources resources) {
        return getFileTypeIcon(fileType, resources);
    }

    public static Bitmap loadBitmap(Uri uri, Context context) {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return input == null ? null : BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- numbers and text

    public static int percentOf(long part, long whole) {
        return whole == 0L ? 0 : (int) (part * 100L / whole);
    }

    public static int percent(long part, long whole) {
        return percentOf(part, whole);
    }

    /** Seconds as m:ss. */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(int seconds) {
        return formatSeconds(seconds);
    }

    public static boolean isNotBlank(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    public static boolean isValidEmail(CharSequence text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.toString().trim()).matches();
    }

    /** True when every address of a comma, semicolon or space separated list is an e-mail. */
    public static boolean isEmail(String text) {
        List<String> emails = parseEmails(text);
        if (emails.isEmpty()) {
            return false;
        }
        for (String email : emails) {
            if (!isValidEmail(email)) {
                return false;
            }
        }
        return true;
    }

    public static List<String> parseEmails(String text) {
        List<String> emails = new ArrayList<>();
        for (String part : text.split("[,;\\s]+")) {
            if (!part.isEmpty()) {
                emails.add(part);
            }
        }
        return emails;
    }

    /** True when every address has a domain with a dot and a top-level part of two letters or more. */
    public static boolean hasValidDomain(String text) {
        for (String email : parseEmails(text)) {
            int at = email.lastIndexOf('@');
            String domain = at < 0 ? "" : email.substring(at + 1);
            int dot = domain.lastIndexOf('.');
            if (dot <= 0 || domain.length() - dot - 1 < 2) {
                return false;
            }
        }
        return true;
    }

    // ---- lazy values

    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }

    public static <T> Lazy<T> lazyCompute(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }
}
