// Stand-in for Minecraft's Font: measures text at a fixed 6 px per character, 9 px a line, and wraps it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public static final int LINE_HEIGHT = 9;

    /** width of a String */
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** width of a Component */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest prefix that fits the width. */
    public String m_92834_(String text, int width) {
        int chars = Math.min(text.codePointCount(0, text.length()), Math.max(0, width / CHAR_WIDTH));
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** The longest suffix that fits the width. */
    public String tailThatFits(String text, int width) {
        int count = text.codePointCount(0, text.length());
        int chars = Math.min(count, Math.max(0, width / CHAR_WIDTH));
        return text.substring(text.offsetByCodePoints(0, count - chars));
    }

    /** split: wraps at spaces (or inside a word longer than the width) into lines no wider than width. */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (m_92895_(joined) <= width) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(new FormattedCharSequence(line));
                }
                line = word;
                while (m_92895_(line) > width) {
                    String head = m_92834_(line, width);
                    if (head.isEmpty()) {
                        head = line.substring(0, line.offsetByCodePoints(0, 1));
                    }
                    lines.add(new FormattedCharSequence(head));
                    line = line.substring(head.length());
                }
            }
            lines.add(new FormattedCharSequence(line));
        }
        return lines;
    }
}
