/*
 * Listens on the Forge client bus and empties ClientSkinTextureCache when the client logs out, so
 * textures collected on one server are not carried into the next session.
 */
package com.ralmevia.wallteams.client;

import com.ralmevia.wallteams.WallTeams;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = WallTeams.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
final class ClientSkinTextureCacheEvents {
    private ClientSkinTextureCacheEvents() {
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientSkinTextureCache.clear();
    }
}
