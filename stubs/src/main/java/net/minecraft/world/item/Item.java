// Stand-in for Minecraft's Item: an item kind with its id and English name.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class Item {
    private final ResourceLocation id;
    private final String name;

    public Item(ResourceLocation id, String name) {
        this.id = id;
        this.name = name;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** The English name, such as "Player Head". */
    public String getName() {
        return name;
    }
}
