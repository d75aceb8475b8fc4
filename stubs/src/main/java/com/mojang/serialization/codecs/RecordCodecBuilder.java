// Stand-in for DataFixerUpper's record codec builder: a map codec from fields, each with its getter.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> codec, Function<O, F> getter) {
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return mapCodec(builder).codec();
    }

    /**
     * This interface declares no apply, and no Group.apply takes it, so a three-field group cannot
     * be built here, unlike DataFixerUpper.
     */
    public interface F3<A, B, C, R> {
    }

    public interface F4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public interface F5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }

    public interface F6<A, B, C, D, E, G, R> {
        R apply(A a, B b, C c, D d, E e, G g);
    }

    public static final class Instance<O> {
        @SafeVarargs
        public final Group<O> group(RecordCodecBuilder<O, ?>... fields) {
            return new Group<>(List.of(fields));
        }
    }

    @SuppressWarnings("unchecked")
    public record Group<O>(List<RecordCodecBuilder<O, ?>> fields) {
        public <A> MapCodec<O> apply(Instance<O> i, Function<A, O> f) {
            return build(v -> f.apply((A) v[0]));
        }

        public <A, B> MapCodec<O> apply(Instance<O> i, BiFunction<A, B, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1]));
        }

        public <A, B, C, D> MapCodec<O> apply(Instance<O> i, F4<A, B, C, D, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }

        public <A, B, C, D, E> MapCodec<O> apply(Instance<O> i, F5<A, B, C, D, E, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }

        public <A, B, C, D, E, G> MapCodec<O> apply(Instance<O> i, F6<A, B, C, D, E, G, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (G) v[5]));
        }

        /**
         * Nothing checks that the function's arity matches the field count: extra fields are still
         * written but are ignored on read, a mismatch DataFixerUpper's types rule out.
         */
        private MapCodec<O> build(Function<Object[], O> constructor) {
            return new MapCodec<>(json -> constructor.apply(fields.stream().map(f -> f.codec.read(json)).toArray()), (value, json) -> {
                for (RecordCodecBuilder<O, ?> field : fields) {
                    ((RecordCodecBuilder<O, Object>) field).codec.write(field.getter.apply(value), json);
                }
            });
        }
    }
}
