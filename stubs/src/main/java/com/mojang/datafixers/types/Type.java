// Stand-in for DataFixerUpper's data type, which a block entity type is built with (mods pass null).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
