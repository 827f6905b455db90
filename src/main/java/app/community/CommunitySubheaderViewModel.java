/*
 * Backs one subheader row in the community list. The text given at construction is wrapped once
 * into a SpannableString and published through spannedText. visible starts without a value until
 * something sets it. getItem pairs this model with the subheader layout for the recycler.
 */
package app.community;

import android.text.SpannableString;
import android.text.Spanned;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.binding2.RecyclerItem;

import io.society.R;

public final class CommunitySubheaderViewModel extends ViewModel implements SubheaderContract {
    public final MutableLiveData<Boolean> visible;
    public final MutableLiveData<Spanned> spannedText;
    public final String text;

    public CommunitySubheaderViewModel(String str) {
        this.text = str;
        new MutableLiveData<>();
        this.visible = new MutableLiveData<>();
        // Runs after text is assigned because createSpannedText reads it; the spanned value never
        // changes afterwards, since text is final.
        this.spannedText = new MutableLiveData<>(createSpannedText());
    }

    public final Spanned createSpannedText() {
        return new SpannableString(this.text);
    }

    @Override
    public RecyclerItem getItem() {
        // Builds a new RecyclerItem on each call rather than caching one.
        return new RecyclerItem(this, R.layout.item_community_list_subheader, 11);
    }

    @Override
    public LiveData<Boolean> getVisible() {
        return visible;
    }

    @Override
    public LiveData<Spanned> getSpannedText() {
        return spannedText;
    }
}
