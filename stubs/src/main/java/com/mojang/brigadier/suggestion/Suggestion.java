// Stand-in for Brigadier's Suggestion: one completion text for a range of the input, with an optional tooltip.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

public class Suggestion {
    private final StringRange range;
    private final String text;
    private final Message tooltip;

    public Suggestion(StringRange range, String text, Message tooltip) {
        this.range = range;
        this.text = text;
        this.tooltip = tooltip;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    /** The tooltip, or null when there is none. */
    public Message getTooltip() {
        return tooltip;
    }

    @Override
    public String toString() {
        return tooltip == null ? text : text + " (" + tooltip.getString() + ")";
    }
}
