// Stand-in for Minecraft's MenuType: the kind of container screen a menu opens.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39962_ = new MenuType<>();

    private MenuType() {
    }
}
