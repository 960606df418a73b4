// Stand-in for DataFixerUpper's MapCodec: a codec reading and writing fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.function.Function;

/**
 * Works straight on Gson JsonObjects, whereas DataFixerUpper's MapCodec is an abstract class
 * decoding any format through DynamicOps.
 */
public interface MapCodec<A> {
    DataResult<A> decode(JsonObject json);

    DataResult<JsonObject> encode(A value, JsonObject into);

    static <A> MapCodec<A> of(String field, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject json) {
                JsonElement e = json.get(field);
                return e == null ? DataResult.error(() -> "No key " + field) : codec.parse(e);
            }

            @Override
            public DataResult<JsonObject> encode(A value, JsonObject into) {
                return codec.encodeStart(value).map(e -> {
                    into.add(field, e);
                    return into;
                });
            }
        };
    }

    default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public DataResult<S> decode(JsonObject json) {
                return self.decode(json).map(to);
            }

            @Override
            public DataResult<JsonObject> encode(S value, JsonObject into) {
                return self.encode(from.apply(value), into);
            }
        };
    }
}
