// Stand-in for Minecraft's NbtUtils: writes a game profile into a compound.
package net.minecraft.nbt;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** writeGameProfile: Name, Id (UUID) and Properties (per name a list of {Value, Signature?}); returns tag. */
    public static CompoundTag m_129230_(CompoundTag tag, GameProfile profile) {
        if (profile.getName() != null && !profile.getName().isEmpty()) {
            tag.m_128359_("Name", profile.getName());
        }
        if (profile.getId() != null) {
            tag.m_128362_("Id", profile.getId());
        }
        CompoundTag properties = new CompoundTag();
        for (String name : profile.getProperties().keySet()) {
            ListTag list = new ListTag();
            for (Property property : profile.getProperties().get(name)) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("Value", property.getValue());
                if (property.hasSignature()) {
                    entry.m_128359_("Signature", property.getSignature());
                }
                list.add(entry);
            }
            properties.m_128365_(name, list);
        }
        if (!properties.getAllKeys().isEmpty()) {
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }
}
