// Stand-in for DataFixerUpper's Codec (not Mojang's code): decodes a value from any format its ops can read.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
