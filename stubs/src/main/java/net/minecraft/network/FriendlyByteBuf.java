// Stand-in for Minecraft's FriendlyByteBuf: a Netty ByteBuf with the game's varint, UUID, string and item codecs.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * This wraps a ByteBuf instead of extending it as the game's class does, so only the methods shown
 * here can be called.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    /** writeVarInt: 7 bits a byte, low bits first. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt: at most 5 bytes. */
    public int m_130242_() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = source.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** writeUUID: two longs. */
    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    /** writeUtf: varint byte length then UTF-8; throws when longer than max characters. */
    public FriendlyByteBuf m_130072_(String text, int max) {
        if (text.length() > max) {
            // IllegalArgumentException is thrown here; the game throws Netty's EncoderException.
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + max + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf: throws when the encoded length exceeds max * 3 bytes or the text exceeds max characters. */
    public String m_130136_(int max) {
        int length = m_130242_();
        if (length < 0 || length > max * 3) {
            // These checks throw IllegalStateException; the game throws Netty's DecoderException.
            throw new IllegalStateException("Encoded string length " + length + " exceeds " + max * 3);
        }
        if (length > source.readableBytes()) {
            throw new IllegalStateException("String length " + length + " exceeds the readable bytes");
        }
        String text = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.skipBytes(length);
        if (text.length() > max) {
            throw new IllegalStateException("String too long (" + text.length() + " characters, max " + max + ")");
        }
        return text;
    }

    /** writeItem: present flag, then item id, count byte and the tag (byte 0 when none, else binary NBT). */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeBoolean(!stack.isEmpty());
        if (!stack.isEmpty()) {
            // The item is sent as its id text; the game writes its numeric registry id as a
            // varint.
            m_130072_(stack.getItem().getId().toString(), 32767);
            source.writeByte(stack.getCount());
            if (stack.getTag() == null) {
                source.writeByte(0);
            } else {
                try {
                    NbtIo.write(stack.getTag(), new ByteBufOutputStream(source));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return this;
    }

    /** readItem: EMPTY when the present flag is false. */
    public ItemStack m_130267_() {
        if (!readBoolean()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = new ItemStack(Items.byId(m_130136_(32767)), source.readByte());
        int mark = source.readerIndex();
        if (source.readByte() != 0) {
            source.readerIndex(mark);
            try {
                // No byte budget applies to this read, while the game caps a network tag at
                // 2097152 bytes.
                CompoundTag tag = NbtIo.read(new ByteBufInputStream(source));
                stack.setTag(tag);
            } catch (IOException e) {
                throw new IllegalStateException("Bad item tag", e);
            }
        }
        return stack;
    }
}
