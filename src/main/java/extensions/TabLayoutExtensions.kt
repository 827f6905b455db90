package extensions

import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import io.society.R

/**
 * The app's look for a row of tabs: grey titles, the selected one and the indicator in the app's
 * blue.
 */
fun TabLayout.styleTabs() {
    val selected = ContextCompat.getColor(context, R.color.mivivia_blue)
    setTabTextColors(ContextCompat.getColor(context, R.color.icon_color), selected)
    setSelectedTabIndicatorColor(selected)
}
