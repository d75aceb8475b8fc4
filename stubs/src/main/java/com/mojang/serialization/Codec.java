// Stand-in for DataFixerUpper's codec: reads a value from a Gson tree and writes it back.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public record Codec<A>(Function<JsonElement, A> reader, Function<A, JsonElement> writer) {
    public static final Codec<String> STRING = new Codec<>(JsonElement::getAsString, JsonPrimitive::new);
    public static final Codec<Integer> INT = new Codec<>(JsonElement::getAsInt, JsonPrimitive::new);
    public static final Codec<Double> DOUBLE = new Codec<>(JsonElement::getAsDouble, JsonPrimitive::new);
    public static final Codec<Float> FLOAT = new Codec<>(JsonElement::getAsFloat, JsonPrimitive::new);
    public static final Codec<Boolean> BOOL = new Codec<>(JsonElement::getAsBoolean, JsonPrimitive::new);

    /**
     * Bad input throws from Gson or the reader here, while DataFixerUpper codecs return an error
     * result instead of throwing.
     */
    public A read(JsonElement json) {
        return reader.apply(json);
    }

    public JsonElement write(A value) {
        return writer.apply(value);
    }

    public static Codec<Integer> intRange(int min, int max) {
        Function<Integer, Integer> check = v -> {
            // An out-of-range value throws here, while DataFixerUpper reports it as an error
            // DataResult.
            if (v < min || v > max) {
                throw new IllegalArgumentException("Value " + v + " outside of range [" + min + ":" + max + "]");
            }
            return v;
        };
        return INT.xmap(check, check);
    }

    public <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return new Codec<>(json -> to.apply(read(json)), value -> write(from.apply(value)));
    }

    public Codec<List<A>> listOf() {
        return new Codec<>(json -> {
            List<A> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(read(e)));
            return list;
        }, list -> {
            JsonArray array = new JsonArray();
            list.forEach(v -> array.add(write(v)));
            return array;
        });
    }

    public MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(json -> read(Objects.requireNonNull(json.get(name), () -> "No key " + name + " in " + json)),
                (value, json) -> json.add(name, write(value)));
    }

    public MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(json -> json.has(name) ? read(json.get(name)) : defaultValue, (value, json) -> {
            if (!Objects.equals(value, defaultValue)) {
                json.add(name, write(value));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return new Codec<>(json -> codec.apply(read(json.getAsJsonObject().get("type"))).read(json.getAsJsonObject()), value -> {
            A key = type.apply(value);
            JsonObject object = new JsonObject();
            object.add("type", write(key));
            ((MapCodec<E>) codec.apply(key)).write(value, object);
            return object;
        });
    }
}
