// Stand-in for Forge's ModLoadingContext: records the configs registered while a mod is being loaded.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();
    private String activeModId;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        if (activeModId == null) {
            throw new IllegalStateException("registerConfig called while no mod is being loaded");
        }
        configs.add(new ModConfig(spec, activeModId));
    }

    /** Console-facing: the mod being loaded now, or null once loading is over. */
    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    /** Console-facing: every config registered so far, in order. */
    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }
}
