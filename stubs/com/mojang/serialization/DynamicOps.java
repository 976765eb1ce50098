// Stand-in for DataFixerUpper's DynamicOps, written for this project: the value kinds its codecs use.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createBoolean(boolean value);

    T createInt(int value);

    T createString(String value);

    T createIntArray(int[] value);

    T createMap(Map<String, T> map);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<int[]> getIntArray(T input);

    DataResult<Map<String, T>> getMap(T input);
}
