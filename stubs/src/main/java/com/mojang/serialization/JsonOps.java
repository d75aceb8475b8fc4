// Stand-in for DataFixerUpper's JSON ops.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    @Override
    public JsonElement toJson(JsonElement value) {
        return value;
    }

    @Override
    public JsonElement fromJson(JsonElement json) {
        return json;
    }
}
