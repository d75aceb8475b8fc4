// Stand-in for DataFixerUpper's map codec: reads and writes a value as keys of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract A read(JsonObject json);

    public abstract void write(A value, JsonObject json);

    public static <A> MapCodec<A> of(Function<JsonObject, A> read, BiConsumer<A, JsonObject> write) {
        return new MapCodec<>() {
            @Override
            public A read(JsonObject json) {
                return read.apply(json);
            }

            @Override
            public void write(A value, JsonObject json) {
                write.accept(value, json);
            }
        };
    }

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        return Codec.of(json -> read(json.getAsJsonObject()), value -> {
            JsonObject json = new JsonObject();
            write(value, json);
            return json;
        });
    }
}
