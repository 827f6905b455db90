/*
 * Tests objects against one of two rules picked by a type code: code 0 casts the input to
 * MembershipRecord and accepts invited members, and every other code casts it to Path and accepts
 * regular files.
 */
package app.messaging;

import app.util2.AppUtils;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;
import java.util.logging.Logger;

public final class ConversationFilter
implements Predicate<Object> {
	public static final ConversationFilter invitedFilter = new ConversationFilter(0);
	public static final ConversationFilter regularFileFilter = new ConversationFilter(1);
	public final int $type;

	@Override
	public final boolean test(Object object) {
		// Only code 0 reads a MembershipRecord, so regularFileFilter must be given Path values or
		// the cast throws ClassCastException.
		return switch ($type) {
			case 0 -> ((MembershipRecord)object).isInvited();
			default -> {
				Path path = (Path)object;
				Logger logger = AppUtils.log;
				yield Files.isRegularFile(path);
			}
		};
	}

	public ConversationFilter(int type) {
		this.$type = type;
	}
}
