// Stand-in for DataFixerUpper's Codec: two-way conversion between a value and JSON (the one format the host reads).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = primitive(JsonElement::getAsString, JsonPrimitive::new);
    Codec<Integer> INT = primitive(JsonElement::getAsInt, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive(JsonElement::getAsBoolean, JsonPrimitive::new);

    /**
     * Takes only the value; Mojang's encodeStart and parse also take a DynamicOps for the format.
     */
    DataResult<JsonElement> encodeStart(A value);

    DataResult<A> parse(JsonElement json);

    static <A> Codec<A> of(Function<A, DataResult<JsonElement>> encoder, Function<JsonElement, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(A value) {
                return encoder.apply(value);
            }

            @Override
            public DataResult<A> parse(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    private static <A> Codec<A> primitive(Function<JsonElement, A> read, Function<A, JsonElement> write) {
        return of(v -> DataResult.success(write.apply(v)), json -> {
            try {
                return DataResult.success(read.apply(json));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not a primitive: " + json);
            }
        });
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, DataResult<S>> to, Function<? super S, ? extends A> from) {
        return of(s -> encodeStart(from.apply(s)), json -> parse(json).flatMap(to));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(name, this);
    }
}
