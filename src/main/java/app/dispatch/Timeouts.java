package app.dispatch;

import io.netty.channel.WriteBufferWaterMark;

/**
 * The engine's network time limits and sizes.
 */
public final class Timeouts {
  /** Connect timeout of a TCP connection, ms. */
  public static final int CONNECT_TIMEOUT = 10_000;
  /** Time a new inbound session gets to send its connect command, s. */
  public static final int connectTimeout = 10;
  /** Base wait for a reply over a local link, ms. */
  public static final long LOCAL_LATENCY = 2_000L;
  /** Base wait for a reply over a remote link or through the core, ms. */
  public static final long REMOTE_LATENCY = 10_000L;
  /** Wait for a reply from the MCP, ms. */
  public static final long TRANSACTION_TIMEOUT = 30_000L;
  /** Longest JSON line a session reads: a payload fragment (about 900,000 chars) fits. */
  public static final int MAX_FRAME_LENGTH = 4 * 1024 * 1024;
  public static final WriteBufferWaterMark WRITE_BUFFER_WATER_MARK = new WriteBufferWaterMark(256 * 1024, 1024 * 1024);
  /** Time the user has to accept a relationship request, ms. */
  public static final long acceptWaitMillis = 60_000L;

  private Timeouts() {
  }
}
