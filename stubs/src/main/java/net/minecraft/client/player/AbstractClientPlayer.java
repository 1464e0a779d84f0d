// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it, with a skin and a model name.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private ResourceLocation skin;
    private String model;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** shouldShowName */
    public boolean m_6052_() {
        return true;
    }

    /** getSkinTextureLocation: the profile's skin, else the default one for the UUID. */
    public ResourceLocation m_108560_() {
        loadSkin();
        return skin;
    }

    /** getModelName: "default" or "slim". */
    public String m_108564_() {
        loadSkin();
        return model;
    }

    private void loadSkin() {
        if (skin != null) {
            return;
        }
        skin = DefaultPlayerSkin.m_118627_(m_36316_().getId());
        model = DefaultPlayerSkin.m_118629_(m_36316_().getId());
        Minecraft.m_91087_().m_91109_().m_118817_(m_36316_(), (type, location, texture) -> {
            if (type == MinecraftProfileTexture.Type.SKIN) {
                skin = location;
                model = texture.getMetadata("model") == null ? "default" : texture.getMetadata("model");
            }
        }, false);
    }
}
