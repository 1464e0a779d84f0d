// Stand-in for the game client's window and input: the host console's local client, driving its screens by typed lines.
package host;

import java.io.PrintStream;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Lines: {@code client NAME}, {@code gui inventory|move X Y|click X Y|scroll X Y DELTA|type TEXT|key CODE|show}.
 * A frame is rendered at the pointer before and after every gui action, so hover follows the pointer.
 */
public final class ClientConsole {
    private static final Set<String> ACTIONS = Set.of("inventory", "move", "click", "scroll", "type", "key");
    private final HostConsole host;
    private final PrintStream out;
    private final Minecraft minecraft = Minecraft.m_91087_();
    private String name;
    private int mouseX;
    private int mouseY;

    public ClientConsole(HostConsole host) {
        this.host = host;
        this.out = host.out;
        minecraft.reset();
    }

    public void handle(String line) {
        String[] words = line.strip().split("\\s+");
        try {
            if (words[0].equals("client") && words.length == 2) {
                join(words[1]);
            } else if (words[0].equals("gui") && words.length >= 2) {
                gui(words, line.strip());
            } else {
                out.println("client: unknown line: " + line.strip());
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            out.println("client: bad line: " + line.strip());
        }
    }

    /** A client tick: the open screen's tick. */
    public void tick() {
        Screen screen = minecraft.screen();
        if (screen != null) {
            screen.m_86600_();
        }
    }

    /** The local player left: ClientPlayerNetworkEvent.LoggingOut, then the client drops its connection and level. */
    public void loggingOut() {
        if (minecraft.m_91403_() == null) {
            return;
        }
        // The event is posted with no arguments, while Forge's LoggingOut event carries the
        // client's game mode, local player and connection.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.leave();
        out.println("client: " + name + " logged out");
        name = null;
    }

    private void join(String playerName) {
        if (minecraft.m_91403_() != null) {
            out.println("client: already joined as " + name);
            return;
        }
        ServerPlayer player = host.login(playerName, true, true);
        if (player == null) {
            out.println("client: " + playerName + " could not join");
            return;
        }
        ClientLevel level = new ClientLevel(player.m_9236_().m_46472_());
        minecraft.join(new ClientPacketListener(player.f_8906_.f_9742_), level, new RemotePlayer(level, player.m_36316_()));
        name = playerName;
        out.println("client: joined as " + playerName);
    }

    private void gui(String[] words, String line) {
        String action = words[1];
        if (minecraft.m_91403_() == null) {
            out.println("client: no client has joined");
            return;
        }
        if (action.equals("show")) {
            show();
            return;
        }
        if (!ACTIONS.contains(action)) {
            out.println("client: unknown gui action: " + action);
            return;
        }
        if (!action.equals("inventory") && !action.equals("move") && minecraft.screen() == null) {
            out.println("client: no screen is open");
            return;
        }
        if (action.equals("move") || action.equals("click") || action.equals("scroll")) {
            // Pointer coordinates are floored to whole numbers, while the game's mouse handler
            // gives screens fractional, GUI-scaled coordinates.
            mouseX = (int) Math.floor(Double.parseDouble(words[2]));
            mouseY = (int) Math.floor(Double.parseDouble(words[3]));
        }
        frame();
        Screen screen = minecraft.screen();
        switch (action) {
            case "inventory" -> minecraft.m_91152_(new InventoryScreen(minecraft.player));
            case "move" -> {
            }
            case "click" -> screen.m_6375_(mouseX, mouseY, 0);
            case "scroll" -> screen.m_6050_(mouseX, mouseY, Double.parseDouble(words[4]));
            // Key presses carry scan code 0 and no modifiers, while the game's keyboard handler
            // passes the real scan code and any held modifier keys.
            case "key" -> screen.m_7933_(Integer.parseInt(words[2]), 0, 0);
            case "type" -> {
                // Everything after "type " is typed, spaces included, one character at a time.
                String text = line.substring(line.indexOf("type") + 4);
                for (char character : (text.startsWith(" ") ? text.substring(1) : text).toCharArray()) {
                    if (minecraft.screen() != null) {
                        // Each character is passed with no modifier argument, unlike the game,
                        // whose charTyped also receives the held modifier keys.
                        minecraft.screen().charTyped(character);
                    }
                }
            }
            default -> throw new IllegalStateException(action);
        }
        frame();
    }

    /** Renders the open screen at the pointer; null when no screen is open. */
    private GuiGraphics frame() {
        Screen screen = minecraft.screen();
        if (screen == null) {
            return null;
        }
        GuiGraphics graphics = new GuiGraphics();
        // Frames are drawn only around gui lines and always with partial tick 0, not continuously
        // as the game's render loop draws them.
        screen.m_88315_(graphics, mouseX, mouseY, 0.0F);
        String problem = graphics.unbalanced();
        if (problem != null) {
            out.println("client: " + screen.getClass().getSimpleName() + " left an " + problem);
        }
        return graphics;
    }

    private void show() {
        GuiGraphics graphics = frame();
        Screen screen = minecraft.screen();
        if (graphics == null) {
            out.println("screen: none");
            return;
        }
        out.println("screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString()
                + "\" pointer " + mouseX + "," + mouseY);
        graphics.drawn().forEach(drawn -> out.println("  " + drawn));
        for (GuiEventListener listener : screen.listeners()) {
            if (listener instanceof AbstractWidget widget) {
                out.println("  widget " + widget.getClass().getSimpleName() + " \"" + widget.m_6035_().getString() + "\""
                        + (widget instanceof EditBox box ? " value \"" + box.m_94155_() + "\"" : "")
                        + " " + widget.m_252754_() + "," + widget.m_252907_() + " " + widget.f_93618_ + "x" + widget.f_93619_
                        + (widget.f_93624_ ? " visible" : " hidden") + (widget.f_93623_ ? " active" : " inactive")
                        + (widget.m_93696_() ? " focused" : ""));
            } else {
                out.println("  listener " + listener.getClass().getSimpleName() + (listener.m_93696_() ? " focused" : ""));
            }
        }
    }
}
