/*
 * Kinds of packet data a transfer can carry, unknown first.
 */
package app.transfer;

/**
 * Packet data types
 */
public enum PacketType {
    unknown,
    normal,
    notification,
    file,
    streamControl,
    streamData,
    chunk
}
