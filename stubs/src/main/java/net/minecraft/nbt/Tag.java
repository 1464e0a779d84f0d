// Stand-in for Minecraft's Tag: one value of the binary NBT format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10,
            TAG_INT_ARRAY = 11, TAG_ANY_NUMERIC = 99;

    /** The NBT type id. */
    byte getId();

    /** A deep copy; immutable tags return themselves. */
    default Tag copy() {
        return this;
    }

    /** Writes the payload (no type, no name). */
    void write(DataOutput out) throws IOException;
}
