// Stand-in for DataFixerUpper's JSON ops: codecs read and write Gson trees as they are.
package com.mojang.serialization;

public enum JsonOps {
    INSTANCE
}
