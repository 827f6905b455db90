package app.dispatch;

/**
 * Periods of the engine's scheduled work, ms.
 */
public final class TimingConfig {
  /** Every 3 s discovery looks for a replicator (as the MCP discovery does). */
  public static final long REPLICATOR_DISCOVERY_DELAY = 3_000L;
  /** How often idle FIB entries are aged out, and how old they may get. */
  public static final long FIB_AGING_PERIOD = 60_000L;
  /** How often the endpoints seen are reported to the MCP (touch). */
  public static final long TOUCH_INTERVAL = 300_000L;
  /** How long a fragmented payload may wait for its missing fragments. */
  public static final long PAYLOAD_TIMEOUT = 120_000L;

  private TimingConfig() {
  }
}
