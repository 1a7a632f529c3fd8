// Stand-in for DataFixerUpper's DynamicOps: reads fields, numbers and strings of one data format.
package com.mojang.serialization;

import java.util.Optional;

public interface DynamicOps<T> {
    Optional<T> get(T input, String key);

    Optional<Number> getNumberValue(T input);

    Optional<String> getStringValue(T input);
}
