// Stand-in for Minecraft's player Inventory: handed to menus as the viewer's own slots.
package net.minecraft.world.entity.player;

public class Inventory {
}
