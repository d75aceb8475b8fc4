// Stand-in for DataFixerUpper's data result: a value or an error message.
package com.mojang.serialization;

import java.util.function.Supplier;

public record DataResult<R>(R value, String error) {
    static <R> DataResult<R> of(Supplier<R> work) {
        try {
            return new DataResult<>(work.get(), null);
        } catch (RuntimeException e) {
            return new DataResult<>(null, String.valueOf(e.getMessage()));
        }
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return value;
    }
}
