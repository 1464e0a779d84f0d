// Stand-in for Minecraft's TextColor: an RGB text colour, named when it is one of the 16 chat colours.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /** fromRgb: an unnamed colour. */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb, null);
    }

    /** The colour of a chat colour, or null when the format is not a colour. */
    public static TextColor fromLegacyFormat(ChatFormatting format) {
        return format.isColor() ? new TextColor(format.getColor(), format.getName()) : null;
    }

    /** Parses a colour name or "#RRGGBB"; null when neither. */
    public static TextColor parseColor(String text) {
        if (text.startsWith("#")) {
            try {
                return m_131266_(Integer.parseInt(text.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ChatFormatting format = ChatFormatting.getByName(text);
        return format == null ? null : fromLegacyFormat(format);
    }

    /** The colour name, such as "gold", or "#RRGGBB". */
    public String serialize() {
        return name != null ? name : String.format("#%06X", value);
    }
}
