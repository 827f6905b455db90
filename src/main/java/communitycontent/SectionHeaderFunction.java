/*
 * Decides whether an alphabetical section header belongs between two neighbouring community list
 * items, given the previous and the current view model. A header is produced before the first item
 * and wherever the uppercased first letter of the title changes. In every other case the result is
 * null. invoke binds both items to a new instance and runs invokeSuspend directly.
 */
package communitycontent;

import android.text.Spanned;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import app.community.CommunitySubheaderViewModel;
import app.ui.AppUtils;
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel;

@DebugMetadata(c = "io.society.ui.communities.communitylist.CommunityListAdapter$setData$2", f = "CommunityListAdapter.kt", l = {}, m = "invokeSuspend")
public final class SectionHeaderFunction extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    // The item being placed, bound by invoke. It is null past the end of the list, and then no
    // header is produced.
    public Object current;
    // The item before the current one. It is null at the start of the list, which always yields a
    // header for the current item.
    public Object previous;

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object o, Object o1, Object o2) {
        CommunityListItemViewModel previousModel = (CommunityListItemViewModel) o;
        CommunityListItemViewModel currentModel = (CommunityListItemViewModel) o1;
        Continuation continuation = (Continuation) o2;
        SectionHeaderFunction sectionHeaderFunction = new SectionHeaderFunction(continuation);
        sectionHeaderFunction.previous = previousModel;
        sectionHeaderFunction.current = currentModel;
        return sectionHeaderFunction.invokeSuspend(Unit.INSTANCE);
    }

    public SectionHeaderFunction(Continuation<? super SectionHeaderFunction> continuation) {
        // Arity 3 matches Function3: previous item, current item, continuation.
        super(3, (Continuation<Object>) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        CommunityListItemViewModel prev = (CommunityListItemViewModel) this.previous;
        CommunityListItemViewModel current = (CommunityListItemViewModel) this.current;
        Character ch = null;
        // With no previous item the current one starts the list, so its initial opens the first
        // section.
        if (prev == null) {
            if (current != null) {
                Spanned title = current.title.getValue();
                if (title != null) {
                    // Uppercasing makes sections case-insensitive: a title starting with "apple"
                    // gives the header "A".
                    char upperCase = Character.toUpperCase(title.charAt(0));
                    ch = new Character(upperCase);
                }
                String valueOf = String.valueOf(ch);
                return new CommunitySubheaderViewModel(valueOf);
            }
        } else if (current != null) {
            Spanned previousTitle = prev.title.getValue();
            Character previousInitial = previousTitle == null ? null : new Character(Character.toUpperCase(previousTitle.charAt(0)));
            Spanned currentTitle = current.title.getValue();
            Character currentInitial = currentTitle == null ? null : new Character(Character.toUpperCase(currentTitle.charAt(0)));
            // The initials are compared after uppercasing. Previous "apple" and current "Avocado"
            // both give 'A', so no header is added. A current title "banana" gives 'B', so a "B"
            // header goes before it.
            if (!Intrinsics.areEqual(previousInitial, currentInitial)) {
                Spanned headerTitle = current.title.getValue();
                if (headerTitle != null) {
                    char upperCase = Character.toUpperCase(headerTitle.charAt(0));
                    ch = new Character(upperCase);
                }
                String label = String.valueOf(ch);
                return new CommunitySubheaderViewModel(label);
            }
        }
        // Reached when the current item is null or the two initials match.
        return null;
    }
}
