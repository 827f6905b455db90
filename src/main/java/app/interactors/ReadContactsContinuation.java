package app.interactors;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;
import app.listener2.AppHelpersKt;
import logging.Logger2;
import app.message.ContactItem;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that reads device contacts and returns those with at least one non-empty e-mail
 * address, sorted by display name.
 */
@DebugMetadata(c = "io.society.interactors.FindContactInteractor$readContacts$2", f = "FindContactInteractor.kt", l = {}, m = "invokeSuspend")
public final class ReadContactsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Context context;

    public ReadContactsContinuation(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    public final Continuation create(Object value, Continuation continuation) {
        return new ReadContactsContinuation(context, continuation);
    }

    @Override
    public Object invoke(Object object, Object continuation) {
        return ((ReadContactsContinuation) create(object, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        ArrayList<ContactItem> finalList = new ArrayList<>();

        try {
            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);

            // A null or empty cursor yields an empty list.
            if ((cur != null ? cur.getCount() : 0) > 0) {
                try {
                    while (cur != null && cur.moveToNext()) {
                        ContactItem contact = new ContactItem("", null, new LinkedHashSet<>(), new ArrayList<>(), false);

                        String id = cur.getString(
                                cur.getColumnIndex(ContactsContract.Contacts._ID));
                        // The _ID column is parsed as a long for the item id.
                        contact.id = Long.parseLong(id);

                        String name = cur.getString(cur.getColumnIndex(
                                ContactsContract.Contacts.DISPLAY_NAME));

                        if (Logger2.loggerCount() > 0) {
                            Logger2.log(null, "Adding contact name : " + name + ", ID : " + id);
                        }

                        contact.name = name;

                        // Only contacts with at least one e-mail address are kept.
                        Cursor emailCur = cr.query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                "contact_id = ?",
                                new String[]{id}, null);
                        // emails is a LinkedHashSet, so an address listed twice is stored once, in
                        // first-seen order.
                        while (emailCur != null && emailCur.moveToNext()) {
                            String email = emailCur.getString(
                                    emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            String msg = "Email " + email + " Email Type : " + emailCur.getString(
                                            emailCur.getColumnIndex(
                                                    ContactsContract.CommonDataKinds.Email.TYPE));

                            System.out.println(msg);
                            // Empty addresses are not stored, so a contact with only empty ones is
                            // dropped.
                            if (email.length() > 0) {
                                contact.emails.add(email);
                            }
                        }
                        // Each per-contact e-mail cursor is closed before the next row is read.
                        if (emailCur != null) {
                            emailCur.close();
                        }
                        if (!contact.emails.isEmpty()) {
                            finalList.add(contact);
                        }
                    }
                } catch (IllegalStateException e) {
                }
            }
            // Reached even when the row loop stopped on an IllegalStateException, so contacts
            // gathered before it are kept.
            if (cur != null) {
                cur.close();
            }

            // Lists of zero or one item need no sort.
            if (finalList.size() > 1) {
                CollectionsKt.sortWith(finalList, new ContactNameComparator<>());
            }
        } catch (IllegalStateException e) {

        }

        return finalList;
    }

    // Orders contacts by display name.
    class ContactNameComparator<T> implements Comparator<ContactItem> {
        @Override
        public final int compare(ContactItem a, ContactItem b) {
            //Strings could be null
            String aIndexed = a.name;
            String bIndexed = b.name;
            return AppHelpersKt.compareNullable(aIndexed, bIndexed);
        }
    }
}
