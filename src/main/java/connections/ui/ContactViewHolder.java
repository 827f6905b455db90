/*
 * Binds a ContactItem into a found-contact row: a title, the contact's emails one per line, a
 * letter tile built from the title's first character, a check box and an association label.
 * bindItem does the full bind. bindWithPayloads, after the superclass call, only refreshes the
 * check box when a TOGGLE payload arrives. Items that are not ContactItem are accepted but leave
 * the row untouched.
 */
package connections.ui;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import app.connections.ListItem;
import app.intent.LetterTileRenderer;
import app.message.ContactItem;
import app.tunnel.ImageViewExtensionsKt;
import app.ui.viewholder.ClickableViewHolder;

import io.society.R;

import java.util.List;
import java.util.NoSuchElementException;

import ui.list.ItemListener;
import kotlin.jvm.internal.Intrinsics;

public final class ContactViewHolder extends ClickableViewHolder {
    /**
     * Owner passed to the bitmap load of the letter tile.
     */
    public final LifecycleOwner lifecycleOwner;

    public ContactViewHolder(View view, LifecycleOwner lifecycleOwner, ItemListener itemListener) {
        super(view, itemListener);
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * bindItem calls this twice, once for the title text and once for the tile letter, so both
     * always agree.
     */
    public final String getTitle(ContactItem contactItem) {
        String name = contactItem.name;
        // When the name is blank, the localized unknown string is shown instead.
        if (!StringsKt.isBlank(name)) {
            return contactItem.name;
        }
        String string = this.itemView.getContext().getResources().getString(R.string.unknown);
        Intrinsics.checkNotNullExpressionValue(string, "{\n            itemView.c…string.unknown)\n        }");
        return string;
    }

    @Override
    public void bindWithPayloads(Object obj, List list) {
        ListItem listItem = (ListItem) obj;
        Intrinsics.checkNotNullParameter(listItem, "item");
        // The superclass sees every payload before the toggle is applied.
        super.bindWithPayloads(listItem, list);
        if (listItem instanceof ContactItem) {
            ContactItem contactItem = (ContactItem) listItem;
            if (list.contains(ClickableViewHolder.UpdateType.TOGGLE)) {
                ((CheckBox) this.itemView.findViewById(R.id.cbFoundContact)).setChecked(contactItem.checked);
            }
        }
    }

    @Override
    public void bindItem(Object obj) {
        ListItem listItem = (ListItem) obj;
        Intrinsics.checkNotNullParameter(listItem, "item");
        if (listItem instanceof ContactItem) {
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
            // Emails are joined with newline separators and no limit, so every address shows, and
            // an empty list gives an empty string. The association label becomes INVISIBLE,
            // keeping its space, when the contact has no signets.
            ContactItem contactItem = (ContactItem) listItem;
            ((TextView) this.itemView.findViewById(R.id.tvFoundContactTitle)).setText(getTitle(contactItem));
            ((TextView) this.itemView.findViewById(R.id.tvFoundEmails)).setText(CollectionsKt.joinToString(contactItem.emails, "\n", "", "", -1, "...", null));
            // A blank name gives a tile with the first character of the unknown string.
            String title = getTitle(contactItem);
            Intrinsics.checkNotNullParameter(title, "<this>");
            // A nonblank name always has a first character; only an empty title reaches the
            // NoSuchElementException below, and then the tile, check box and association label are
            // not updated.
            if (title.length() != 0) {
                String initial = String.valueOf(title.charAt(0));
                LetterTileRenderer letterTileRenderer = LetterTileRenderer.INSTANCE;
                Context context = this.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
                Bitmap letterTile = letterTileRenderer.createLetterTile(context, 100, 100, initial);
                // The tile is a 100 by 100 bitmap loaded with this holder's lifecycle owner.
                ImageView imageView = (ImageView) this.itemView.findViewById(R.id.ivFoundContact);
                Intrinsics.checkNotNullExpressionValue(imageView, "itemView.ivFoundContact");
                ImageViewExtensionsKt.loadBitmap(imageView, letterTile, -1.0f, this.lifecycleOwner);
                ((CheckBox) this.itemView.findViewById(R.id.cbFoundContact)).setChecked(contactItem.checked);
                ((TextView) this.itemView.findViewById(R.id.tvFoundAssociation)).setVisibility(!contactItem.hasSignets() ? View.INVISIBLE : View.VISIBLE);
                return;
            }
            throw new NoSuchElementException("Char sequence is empty.");
        }
    }
}
