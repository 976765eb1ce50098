// Stand-in for DataFixerUpper's DynamicOps, written for this project: the value kinds its codecs use.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T createBoolean(boolean value);

    T createIntArray(int[] value);

    DataResult<Number> getNumberValue(T input);

    DataResult<int[]> getIntArray(T input);
}
