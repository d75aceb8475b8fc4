// Stand-in for Sable's snapshot receive mode.
package dev.ryanhcode.sable.network.packets;

public enum PacketReceiveMode {
    NORMAL,
    IMMEDIATE
}
