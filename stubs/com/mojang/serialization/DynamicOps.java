// Stand-in for DataFixerUpper's DynamicOps (not Mojang's code): how a codec reads values of one data format.
package com.mojang.serialization;

import java.util.stream.IntStream;

public interface DynamicOps<T> {
    /** The value as a run of ints (an int array, or a list of ints), or an error when it is not one. */
    DataResult<IntStream> getIntStream(T input);
}
