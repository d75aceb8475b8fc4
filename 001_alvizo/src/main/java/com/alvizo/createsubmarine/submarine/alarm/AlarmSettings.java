package com.alvizo.createsubmarine.submarine.alarm;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** An industrial alarm's settings: the sound file it plays, how loud and how far it carries, and whether it repeats. */
public record AlarmSettings(String sound, float volume, int range, boolean repeat) {

    public static final StreamCodec<FriendlyByteBuf, AlarmSettings> STREAM_CODEC = StreamCodec.of(
            (buf, s) -> {
                buf.writeUtf(s.sound(), 128);
                buf.writeFloat(s.volume());
                buf.writeVarInt(s.range());
                buf.writeBoolean(s.repeat());
            },
            buf -> new AlarmSettings(buf.readUtf(128), buf.readFloat(), buf.readVarInt(), buf.readBoolean()));
}
