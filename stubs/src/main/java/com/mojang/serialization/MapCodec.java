// Stand-in for DataFixerUpper's map codec: reads and writes a value as keys of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Works only on Gson JSON objects; DataFixerUpper's MapCodec encodes through DynamicOps and
 * returns DataResult.
 */
public record MapCodec<A>(Function<JsonObject, A> reader, BiConsumer<A, JsonObject> writer) {
    public A read(JsonObject json) {
        return reader.apply(json);
    }

    public void write(A value, JsonObject json) {
        writer.accept(value, json);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        return new Codec<>(json -> read(json.getAsJsonObject()), value -> {
            JsonObject json = new JsonObject();
            write(value, json);
            return json;
        });
    }
}
