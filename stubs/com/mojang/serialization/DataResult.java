// Stand-in for DataFixerUpper's DataResult (not Mojang's code): a decoded value or the reason decoding failed.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * Errors here hold only a message; DataFixerUpper's errors can also hold a partial result.
     */
    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> mapper) {
        return isSuccess() ? mapper.apply(value) : error(error);
    }
}
