// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text, here just its plain characters.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
