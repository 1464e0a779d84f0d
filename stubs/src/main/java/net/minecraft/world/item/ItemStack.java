// Stand-in for Minecraft's ItemStack: an item kind, a count and an optional NBT tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private final int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.f_41852_ || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.f_41852_ : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    /** The tag, or null when there is none. */
    public CompoundTag getTag() {
        return tag;
    }

    public void setTag(CompoundTag tag) {
        this.tag = tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** getOrCreateTagElement: the compound under the key, created when missing. */
    public CompoundTag m_41698_(String key) {
        if (m_41784_().m_128425_(key, Tag.TAG_COMPOUND)) {
            return tag.m_128469_(key);
        }
        CompoundTag element = new CompoundTag();
        tag.m_128365_(key, element);
        return element;
    }

    /** setHoverName: stores the component's JSON as display.Name. */
    public ItemStack m_41714_(Component name) {
        m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        return this;
    }

    /** getHoverName: display.Name parsed back, else the item's name. */
    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128425_("Name", Tag.TAG_STRING)) {
            try {
                MutableComponent name = Component.Serializer.fromJson(display.m_128461_("Name"));
                if (name != null) {
                    return name;
                }
            } catch (RuntimeException e) {
                // an unreadable name falls back to the item's name
            }
        }
        return Component.m_237113_(getItem().getName());
    }

    /** copy: the same item and count with a deep copy of the tag. */
    public ItemStack m_41777_() {
        if (isEmpty()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }
}
