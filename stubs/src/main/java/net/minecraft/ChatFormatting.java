// Stand-in for Minecraft's ChatFormatting: the 16 named chat colours and the text formats.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK(0x000000), DARK_BLUE(0x0000AA), DARK_GREEN(0x00AA00), DARK_AQUA(0x00AAAA),
    DARK_RED(0xAA0000), DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA),
    DARK_GRAY(0x555555), BLUE(0x5555FF), GREEN(0x55FF55), AQUA(0x55FFFF),
    RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55), WHITE(0xFFFFFF),
    BOLD(null), ITALIC(null), RESET(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The game name, such as "gold" or "dark_gray". */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean isColor() {
        return color != null;
    }

    /** The RGB colour, or null for a format that is not a colour. */
    public Integer getColor() {
        return color;
    }

    /** The value with the given game name, or null. */
    public static ChatFormatting getByName(String name) {
        for (ChatFormatting value : values()) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
