// Stand-in for Minecraft's client main class: the open screen, the connection, level, font, options and skins.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.SkinManager;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    public static final int WINDOW_WIDTH = 427;
    public static final int WINDOW_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    /** The level joined, null when not joined. */
    public ClientLevel f_91073_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    /** The local player, null when not joined. */
    public AbstractClientPlayer player;
    private SkinManager skinManager = new SkinManager();
    private ClientPacketListener connection;
    private Screen screen;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: null closes; a screen is initialised at the window size, then ScreenEvent.Init.Post fires on it. */
    public void m_91152_(Screen next) {
        screen = next;
        if (next != null) {
            next.initAt(this, WINDOW_WIDTH, WINDOW_HEIGHT);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(next, next::addListener));
        }
    }

    public Screen screen() {
        return screen;
    }

    /** getConnection: null when not joined. */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** getSkinManager */
    public SkinManager m_91109_() {
        return skinManager;
    }

    public void join(ClientPacketListener connection, ClientLevel level, AbstractClientPlayer player) {
        this.connection = connection;
        this.f_91073_ = level;
        this.player = player;
    }

    /** Leaves the game: no screen, connection, level or player. */
    public void leave() {
        screen = null;
        connection = null;
        f_91073_ = null;
        player = null;
    }

    /** A fresh client, as when the game starts. */
    public void reset() {
        leave();
        skinManager = new SkinManager();
    }
}
