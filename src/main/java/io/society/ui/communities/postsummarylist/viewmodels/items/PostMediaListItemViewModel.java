/*
 * Builds the view model for one media attachment in a post list. The Factory resolves the rating
 * threshold and autoPlay defaults from a bit mask, then constructs the model. The model exposes
 * its BodyPartItem as the cell and wraps itself in a RecyclerItem. The constructor seeds LiveData
 * for expanded, visible, the media type name and a trigger flag. It derives playable by mapping
 * trigger through Transformations.map, turning the result into a Flow and back into LiveData with
 * a 5000 ms timeout. After the last observer leaves, upstream collection keeps running for five
 * seconds before it is cancelled.
 */
package io.society.ui.communities.postsummarylist.viewmodels.items;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import app.feed.CellItem;

import io.society.R;
import io.society.common.recyclerview.viewmodels.ReInitViewModel;

import logging.Logger;

import app.message.BodyPartItem;

import app.message2.Rating;

import app.binding2.RecyclerItem;

public final class PostMediaListItemViewModel extends ReInitViewModel implements CellItem {

    /**
     * ViewModelProvider calls create with the attachment, threshold and autoPlay held here; it
     * always builds a PostMediaListItemViewModel and casts it to the requested type.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {

        public final BodyPartItem bodyPartItem;
        public final Rating contentRatingThreshold;
        public final boolean autoPlay;

        // Bits 2 and 4 of defaultsMask select the default threshold and autoPlay value
        /** Rating R and no auto-play, the defaults the media lists ask for. */
        public Factory(BodyPartItem bodyPartItem) {
            this(bodyPartItem, null, false, 6);
        }

        public Factory(
            BodyPartItem bodyPartItem,
            Rating rating,
            boolean autoPlay,
            int defaultsMask) {
            super();
            // Example: mask 6 sets both bits, so rating becomes R and autoPlay false, whatever was
            // passed in; mask 2 forces only R; mask 0 keeps both arguments as given, a null rating
            // included.
            if ((defaultsMask & 2) != 0) {
                rating = Rating.R;
            }
            if ((defaultsMask & 4) != 0) {
                autoPlay = false;
            }
            this.bodyPartItem = bodyPartItem;
            this.contentRatingThreshold = rating;
            this.autoPlay = autoPlay;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // The fields are handed over unchanged, so the mask defaults are already applied by
            // the time the model exists.
            return (T) new PostMediaListItemViewModel(bodyPartItem, contentRatingThreshold, autoPlay);
        }
    }

    public final BodyPartItem bodyPartItem;
    public final boolean autoPlay;
    public final Rating contentRatingThreshold;
    public final MutableLiveData<Boolean> expanded;
    public final MutableLiveData<Boolean> visible;
    public final MutableLiveData<String> mediaTypeName;
    public final MutableLiveData<Boolean> trigger;

    public final LiveData<Boolean> playable;

    public PostMediaListItemViewModel(
            BodyPartItem bodyPartItem, Rating contentRatingThreshold, boolean autoPlay) {
        super();
        this.bodyPartItem = bodyPartItem;
        this.contentRatingThreshold = contentRatingThreshold;
        this.autoPlay = autoPlay;
        // UI debugging is off, so plain attachments never start expanded
        boolean debugUi = false;
        // debugUi is a constant false, so the && makes expanded start false for every attachment,
        // whatever isPlainAttachment returns.
        MutableLiveData<Boolean> expandedState = new MutableLiveData<>(
                bodyPartItem.isPlainAttachment() && debugUi);
        this.expanded = expandedState;
        this.visible = new MutableLiveData<>(Boolean.FALSE);
        // mediaTypeName holds the enum constant's name(), fixed at construction; nothing in this
        // class updates it.
        String name = bodyPartItem.mediaType.name();
        this.mediaTypeName = new MutableLiveData<>(name);
        // trigger starts false, so a video or audio attachment begins playable and stops being
        // playable once trigger is set to true.
        MutableLiveData<Boolean> triggerState = new MutableLiveData<>(Boolean.FALSE);
        this.trigger = triggerState;
        // Video or audio is playable while the trigger is not set
        this.playable =
                FlowLiveDataConversions.asLiveData(
                    FlowLiveDataConversions.asFlow(
                            Transformations.map(
                                    triggerState,
                                    new Function1<Boolean, Boolean>() {
                                        @Override
                                        public Boolean invoke(Boolean value) {
                                            Boolean triggered = value;
                                            boolean playableMedia = bodyPartItem.isVideo() || bodyPartItem
                                                    .isAudio();
                                            // Trace: trigger false on a video gives true; trigger
                                            // true on the same video gives false; an attachment
                                            // that is neither video nor audio gives false for
                                            // either trigger value.
                                            boolean result = !triggered && playableMedia;
                                            // The log line is built only above level 0 and calls
                                            // isVideo and isAudio again just for the message; the
                                            // returned result is the same either way.
                                            if (Logger.getLevel() > 0) {
                                                boolean isVideo = bodyPartItem.isVideo();
                                                boolean isAudio = bodyPartItem.isAudio();
                                                Logger.log(null, "isPlayableMedia = " + result + " " + triggered + " " + isVideo + " " + isAudio + " " + playableMedia);
                                            }
                                            return result;
                                        }
                                    })),
                    EmptyCoroutineContext.INSTANCE,
                    5000L);
    }

    @Override
    public BodyPartItem getCell() {
        return this.bodyPartItem;
    }

    @Override
    public RecyclerItem getItem() {
        // Each call builds a new RecyclerItem that pairs this model with the item_post_image
        // layout and the constant 31.
        return new RecyclerItem(this, R.layout.item_post_image, 31);
    }

    @Override
    public void reinitialize() {
    }
}
