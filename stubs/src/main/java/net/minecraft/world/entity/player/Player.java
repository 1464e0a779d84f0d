// Stand-in for Minecraft's Player: a living entity with a game profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;

    protected Player(Level level, GameProfile profile) {
        super(level, profile.getId());
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    /**
     * Always true in this stub, whatever the part; Minecraft reads the skin-layer flags the client
     * has sent.
     */
    public boolean m_36170_(PlayerModelPart part) {
        return true;
    }

    @Override
    public String m_6302_() {
        return profile.getName();
    }
}
