package app.messaging;

import java.util.function.Predicate;

/** Keeps the members that take part: subscribed or moderating, not invited or deleted. */
public final class ParticipantFilter implements Predicate<MembershipRecord> {
  public static final ParticipantFilter INSTANCE = new ParticipantFilter();

  @Override
  public boolean test(MembershipRecord record) {
    return record.isActive();
  }
}
