// Stand-in for Minecraft's Items: the item kinds the mod uses, looked up by id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private static final Map<String, Item> BY_ID = new HashMap<>();

    /** air */
    public static final Item f_41852_ = register("air", "Air");
    /** player_head */
    public static final Item f_42680_ = register("player_head", "Player Head");
    /** arrow */
    public static final Item f_42412_ = register("arrow", "Arrow");
    /** paper */
    public static final Item f_42516_ = register("paper", "Paper");
    /** chest */
    public static final Item f_41960_ = register("chest", "Chest");

    private Items() {
    }

    /** The item with the id text ("minecraft:arrow"), or air when unknown. */
    public static Item byId(String id) {
        return BY_ID.getOrDefault(id, f_41852_);
    }

    private static Item register(String path, String name) {
        Item item = new Item(ResourceLocation.m_214293_("minecraft", path), name);
        BY_ID.put(item.getId().toString(), item);
        return item;
    }
}
