/*
 * Forge mod entry point: registers the common config and a config-reload listener on the mod event
 * bus and sets up the network channel. It then subscribes handlers on the game event bus for
 * command registration, server start, login, logout, server ticks, chat and permission gathering.
 */
package com.ralmevia.wallteams;

import com.mojang.logging.LogUtils;
import com.ralmevia.wallteams.network.TeamNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(WallTeams.MOD_ID)
public final class WallTeams {
    public static final String MOD_ID = "wallteams"; public static final Logger LOGGER = LogUtils.getLogger();
    public WallTeams() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TeamConfig.SPEC);
        // Config reloads arrive on the mod event bus, unlike the gameplay events below.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(TeamEvents::onConfigReloaded);
        TeamNetwork.register();
        MinecraftForge.EVENT_BUS.addListener(TeamCommands::onRegisterCommands);
        MinecraftForge.EVENT_BUS.addListener(TeamEvents::onServerStarted);
        MinecraftForge.EVENT_BUS.addListener(TeamEvents::onPlayerLoggedIn);
        MinecraftForge.EVENT_BUS.addListener(TeamEvents::onPlayerLoggedOut);
        MinecraftForge.EVENT_BUS.addListener(TeamEvents::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(TeamEvents::onServerChat);
        MinecraftForge.EVENT_BUS.addListener(TeamPermissions::onGatherPermissions);
    }
}
