// Stand-in for Minecraft's ServerPlayer: an online player on the server, with chat, menus and permissions.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerGamePacketListenerImpl f_8906_;
    private final MinecraftServer server;
    private final Inventory inventory = new Inventory();
    private int permissionLevel;
    private int containerCounter;
    public AbstractContainerMenu containerMenu;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, Connection connection) {
        super(level, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(connection);
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /**
     * Compares with the level given to setPermissionLevel, where Minecraft takes the player's
     * operator level from the server.
     */
    public boolean m_20310_(int permissionLevel) {
        return this.permissionLevel >= permissionLevel;
    }

    public void m_213846_(Component message) {
        server.output.message(this, message);
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, server, permissionLevel);
    }

    public OptionalInt m_5893_(MenuProvider provider) {
        // The id keeps growing without Minecraft's wrap at 100, and no open menu is closed first.
        containerMenu = provider.m_7208_(++containerCounter, inventory, this);
        server.output.menu(this, provider.m_5446_(), containerMenu);
        return OptionalInt.of(containerCounter);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        moveTo(level, x, y, z, yRot, xRot);
    }
}
