package io.society.ui.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.listener2.Task
import app.media2.MediaPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.society.R
import io.society.miviVia.android.sdk.customviews.lottie.SocietyUpLottieView
import kotlinx.coroutines.launch

/**
 * The media viewer that the chat and community screens open (action_…_to_mediaFragment) after
 * MediaViewModel.setMedia: one page per envelope of that message or post, starting at the chosen
 * position, with a dot per page. Its up arrow (and Back, the host being the default one) returns to
 * the screen that opened it. It closes when the media, the message or the conversation is
 * deleted while it shows them.
 */
class MediaFragment : Fragment(R.layout.fragment_media) {

    private val mediaViewModel: MediaViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycle.addObserver(mediaViewModel.lifecycleObserver)
        val conversationId = mediaViewModel.conversationId.value
        if (conversationId == null) {
            findNavController().popBackStack()
            return
        }
        val envelopes = mediaViewModel.envelopes.value ?: emptyList()
        val pager = view.findViewById<ViewPager2>(R.id.modMediaPager)
        pager.adapter = MediaPagerAdapter(this, mediaViewModel.messageKey.value, conversationId, envelopes, pager)
        val start = mediaViewModel.position.value ?: -1
        if (start in envelopes.indices) {
            pager.setCurrentItem(start, false)
        }
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.modMediaTabLayout), pager) { _, _ -> }.attach()
        view.findViewById<SocietyUpLottieView>(R.id.sulvMedia).setOnUpClickedListener(object : Task {
            override fun run() {
                findNavController().popBackStack()
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            mediaViewModel.events.collect { event ->
                if (event != MediaViewModel.MediaEvent.DEFAULT) {
                    mediaViewModel.events.value = MediaViewModel.MediaEvent.DEFAULT
                    findNavController().popBackStack()
                }
            }
        }
    }
}
