package app.endpoint;

/**
 * One entry of the federation journal: a federation's status and when it was set.
 */
public final class MemberState {
  public MemberStatus status;
  public long timestamp;

  public MemberState() {
  }

  public MemberState(MemberStatus status, long timestamp) {
    this.status = status;
    this.timestamp = timestamp;
  }
}
