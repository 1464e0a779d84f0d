/*
 * Holds one team chat message and converts it to and from an NBT compound for storage. save writes
 * the five fields under the keys that load reads back. load returns null when the Sender or
 * Sequence checks fail or the sequence is not positive.
 */
package com.ralmevia.wallteams;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public record TeamChatEntry(
        long sequence,
        UUID senderId,
        String senderName,
        String text,
        long timestamp
) {
    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Sequence", sequence);
        tag.m_128362_("Sender", senderId);
        tag.m_128359_("SenderName", senderName);
        tag.m_128359_("Text", text);
        tag.m_128356_("Timestamp", timestamp);
        return tag;
    }

    static TeamChatEntry load(CompoundTag tag) {
        // 4 is the NBT long tag type
        if (!tag.m_128403_("Sender") || !tag.m_128425_("Sequence", 4)) {
            return null;
        }
        long sequence = tag.m_128454_("Sequence");
        // Non-positive sequences yield null, so every loaded entry has a sequence of at least 1.
        if (sequence <= 0L) {
            return null;
        }
        // Sender name, text and timestamp are read without the presence checks applied to Sender
        // and Sequence.
        return new TeamChatEntry(sequence,
                tag.m_128342_("Sender"),
                tag.m_128461_("SenderName"),
                tag.m_128461_("Text"),
                tag.m_128454_("Timestamp"));
    }
}
