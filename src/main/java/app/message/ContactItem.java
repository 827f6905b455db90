/*
 * Holds one contact row for a list: a name, an optional picture, e-mail addresses, signets and a
 * checked flag, reported as an ITEM entry. Equality and hashing go by name alone.
 */
package app.message;

import android.graphics.Bitmap;

import app.connections.ListItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import app.endpoint.Signet;

public final class ContactItem extends ListItem {

    public long id;
    public String name;
    public Bitmap image;
    public Set<String> emails;
    public List<Signet> signets;
    public boolean checked;
    public ListItem.ItemType type;

    /**
     * Starts empty, with a blank name, no image, a new mutable set and list, and checked off.
     */
    public ContactItem() {
        this("", (Bitmap) null, (Set) (new LinkedHashSet()), (List) (new ArrayList()), false);
    }

    /**
     * Name, emails and signets must be non-null; image may be null, and id stays 0 until it is
     * set.
     */
    public ContactItem(String name, Bitmap image, Set<String> emails, List<Signet> signets, boolean checked) {
        super();
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(emails, "emails");
        Intrinsics.checkNotNullParameter(signets, "signets");
        this.name = name;
        this.image = image;
        this.emails = emails;
        this.signets = signets;
        this.checked = checked;
        this.type = ListItem.ItemType.ITEM;
    }

    @Override
    public ListItem.ItemType getType() {
        return this.type;
    }

    public final boolean hasSignets() {
        return !this.signets.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        String ownName = this.name;
        Object contact = other instanceof ContactItem ? other : null;

        String otherName;

        if (contact == null) {
            otherName = null;
        } else {
            otherName = ((ContactItem) contact).name;
        }

        // Only names are compared, so two contacts with the same name but different emails or
        // signets are equal, and a non-contact is compared against null.
        return Intrinsics.areEqual(ownName, otherName);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the name.
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return "SocietyContact(name=" + this.name + ", Image=" + this.image + ", emails=" + this.emails + ", signets=" + this.signets + ", checked=" + this.checked + ")";
    }

}
