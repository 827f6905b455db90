package io.society.ui.conversation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.society.Screens
import org.junit.Assert.assertTrue

/** Idles the main looper until the condition holds (Screens.idleUntil, 20 s at most), and fails when it does not. */
fun idleUntil(done: () -> Boolean) {
    Screens.idleUntil { done() }
    assertTrue(done())
}

/** Lays the list out on a 1080 x 1920 screen, as the phone shows it, so that its rows are bound. */
fun RecyclerView.layOut() {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}
