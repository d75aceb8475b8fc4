// Stand-in for DataFixerUpper's dynamic ops: the format codecs write to and read from, as a Gson tree.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T value);

    T fromJson(JsonElement json);
}
