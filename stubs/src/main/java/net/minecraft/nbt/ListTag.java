// Stand-in for Minecraft's ListTag: an NBT list (type 9) whose elements share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();
    private byte elementType;

    /** The element type id, 0 while the list is empty. */
    public byte getElementType() {
        return elements.isEmpty() ? TAG_END : elementType;
    }

    /** The compound at i, or a new empty compound when there is none. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The string at i, or "" when there is none. */
    public String m_128778_(int i) {
        return i >= 0 && i < size() && get(i) instanceof StringTag tag ? tag.value() : "";
    }

    @Override
    public Tag get(int i) {
        return elements.get(i);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int i, Tag tag) {
        check(tag, elements.isEmpty());
        elements.add(i, tag);
        elementType = tag.getId();
    }

    private void check(Tag tag, boolean anyType) {
        if (tag == null || tag.getId() == TAG_END || (!anyType && tag.getId() != elementType)) {
            throw new UnsupportedOperationException("Cannot add " + tag + " to a list of type " + elementType);
        }
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        elements.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(size());
        for (Tag tag : elements) {
            tag.write(out);
        }
    }
}
