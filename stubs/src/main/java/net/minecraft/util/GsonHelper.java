// Stand-in for Minecraft's JSON helpers.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class GsonHelper {
    public static JsonArray getAsJsonArray(JsonObject json, String member) {
        // A missing member throws IllegalArgumentException here. Minecraft's GsonHelper throws
        // JsonSyntaxException and also rejects a member of the wrong type.
        if (!json.has(member)) {
            throw new IllegalArgumentException("Missing " + member + ", expected to find a JsonArray");
        }
        return json.getAsJsonArray(member);
    }

    public static JsonArray getAsJsonArray(JsonObject json, String member, JsonArray fallback) {
        return json.has(member) ? json.getAsJsonArray(member) : fallback;
    }

    public static String getAsString(JsonObject json, String member) {
        if (!json.has(member)) {
            throw new IllegalArgumentException("Missing " + member + ", expected to find a string");
        }
        return json.get(member).getAsString();
    }

    public static String getAsString(JsonObject json, String member, String fallback) {
        return json.has(member) ? json.get(member).getAsString() : fallback;
    }

    public static float getAsFloat(JsonObject json, String member, float fallback) {
        return json.has(member) ? json.get(member).getAsFloat() : fallback;
    }

    public static boolean getAsBoolean(JsonObject json, String member, boolean fallback) {
        return json.has(member) ? json.get(member).getAsBoolean() : fallback;
    }
}
