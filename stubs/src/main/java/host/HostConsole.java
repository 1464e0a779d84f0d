// The host console: starts the mod as Forge would over the stand-in host and runs typed lines (README.md lists them).
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import xaero.common.server.MinecraftServerData;

public final class HostConsole implements MinecraftServer.Output {
    private static final Set<String> HOST_WORDS = Set.of("login", "logout", "op", "deop", "tp", "vanillateam",
            "scoreboard", "config", "tick", "track", "save", "restart", "quit", "client", "gui");
    /** The mod is loaded once per process, as the game loads it once. */
    private static String modId;

    public final PrintStream out;
    private final Path world;
    private final Set<String> mods;
    private final ClientConsole client;
    private final Map<String, Integer> ops = new HashMap<>();
    private MinecraftServer server;
    private CommandDispatcher<CommandSourceStack> dispatcher;

    public HostConsole(Path world, Set<String> mods, PrintStream out) throws Exception {
        this.world = world;
        this.mods = mods;
        this.out = out;
        loadMod();
        this.client = new ClientConsole(this);
        startServer();
    }

    public static void main(String[] args) throws Exception {
        Path world = Path.of("world");
        Set<String> mods = new LinkedHashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--world")) {
                world = Path.of(args[i + 1]);
            } else if (args[i].equals("--mods")) {
                mods.addAll(List.of(args[i + 1].split(",")));
            }
        }
        HostConsole console = new HostConsole(world, mods, System.out);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && console.server != null; line = input.readLine()) {
            console.run(line);
        }
        if (console.server != null) {
            console.run("quit");
        }
        System.out.flush();
    }

    public void run(String line) {
        if (line.isBlank() || line.startsWith("#")) {
            return;
        }
        out.println("> " + line);
        if (server == null) {
            out.println("the server is stopped");
            return;
        }
        try {
            dispatch(line);
        } catch (Exception exception) {
            out.println("error: " + exception);
        }
    }

    private void dispatch(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        String word = words[0];
        if (!HOST_WORDS.contains(word)) {
            playerLine(word, line.substring(line.indexOf(word) + word.length()));
            return;
        }
        switch (word) {
            case "login" -> login(words[1], !(words.length > 2 && words[2].equals("vanilla")), false);
            case "logout" -> logout(online(words[1]));
            case "op", "deop" -> {
                ops.put(words[1].toLowerCase(), word.equals("op") ? 4 : 0);
                ServerPlayer player = find(words[1]);
                if (player != null) {
                    player.setPermissionLevel(ops.get(words[1].toLowerCase()));
                }
            }
            case "tp" -> {
                ServerPlayer player = online(words[1]);
                ServerLevel level = words.length > 5 ? server.getLevel(location(words[5])) : player.m_284548_();
                player.moveTo(level, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0);
            }
            case "vanillateam" -> {
                PlayerTeam team = server.m_129896_().m_83489_(words[1]);
                server.m_129896_().m_6546_(words[2], team == null ? server.m_129896_().m_83492_(words[1]) : team);
            }
            case "scoreboard" -> printScoreboard();
            case "config" -> config(words[1], words.length > 2 ? words[2] : "");
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "track" -> track(online(words[1]), online(words[2]));
            case "save" -> server.save();
            case "restart" -> {
                stopServer();
                startServer();
            }
            case "quit" -> stopServer();
            default -> client.handle(line.trim());
        }
    }

    private static void loadMod() throws Exception {
        if (modId != null) {
            return;
        }
        ClassLoader loader = HostConsole.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            for (String name : classNames(url)) {
                classes.add(Class.forName(name, false, loader));
            }
        }
        // Only the first class marked @Mod is constructed and gives the mod id, so classpath
        // entries holding several mods load just one, unlike Forge, which constructs each mod.
        Class<?> modClass = classes.stream().filter(type -> type.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no class marked @Mod"));
        String id = modClass.getAnnotation(Mod.class).value();
        Language.addNamespace(id);
        ModLoadingContext.get().setActiveModId(id);
        modClass.getDeclaredConstructor().newInstance();
        for (Class<?> type : classes) {
            // Every class carrying EventBusSubscriber is registered on the bus it names, whatever
            // its dist or modid, while Forge skips subscribers whose dist does not match the
            // running side.
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null) {
                IEventBus bus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD
                        ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS;
                bus.register(type);
            }
        }
        modId = id;
    }

    /** Every class beside the mods.toml that marks a mod's jar or output folder. */
    private static List<String> classNames(URL modsToml) throws Exception {
        List<String> names = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            String path = modsToml.getPath();
            try (JarFile jar = new JarFile(new File(new URL(path.substring(0, path.indexOf('!'))).toURI()))) {
                jar.stream().map(entry -> entry.getName()).filter(name -> name.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(file -> file.toString().endsWith(".class"))
                        .forEach(file -> names.add(root.relativize(file).toString().replace(File.separatorChar, '/')));
            }
        }
        names.removeIf(name -> name.endsWith("module-info.class"));
        names.replaceAll(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'));
        return names;
    }

    private void startServer() throws Exception {
        Set<String> loaded = new LinkedHashSet<>(mods);
        loaded.add(modId);
        ModList.get().setLoaded(loaded);
        server = new MinecraftServer(world, this);
        ServerLifecycleHooks.setCurrentServer(server);
        if (mods.contains("xaerominimap")) {
            MinecraftServerData.install(server);
        }
        PermissionGatherEvent.Nodes nodes = new PermissionGatherEvent.Nodes();
        MinecraftForge.EVENT_BUS.post(nodes);
        PermissionAPI.initialize(nodes.getNodes());
        dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // Of the start-up lifecycle events only ServerStartedEvent fires, while a Forge server
        // posts ServerAboutToStartEvent and ServerStartingEvent before it.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    private void stopServer() throws IOException {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            logout(player);
        }
        // Stopping saves but posts neither ServerStoppingEvent nor ServerStoppedEvent, both of
        // which Forge fires on a real shutdown.
        server.save();
        ServerLifecycleHooks.setCurrentServer(null);
        server = null;
    }

    /** A player joins with an offline-mode UUID and a textures property naming their skin. */
    public ServerPlayer login(String name, boolean modded, boolean local) {
        if (find(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        // This property is unsigned and its url is a relative path, while a profile from the real
        // session service carries a signed value.
        String textures = "{\"profileName\":\"" + name + "\",\"textures\":{\"SKIN\":{\"url\":\"skins/"
                + name.toLowerCase() + "\"}}}";
        profile.getProperties().put("textures", new Property("textures",
                Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8))));
        Connection connection = new Connection(modded, local);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile, connection);
        connection.setPlayer(player);
        player.setPermissionLevel(ops.getOrDefault(name.toLowerCase(), 0));
        // Every player starts at 0.5, 64, 0.5 in the same level, not at the world spawn or where
        // they last left, as on a real server.
        player.moveTo(server.m_129783_(), 0.5, 64, 0.5, 0, 0);
        server.m_6846_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().remove(player);
        if (player.f_8906_.f_9742_.isLocal()) {
            client.loggingOut();
        }
    }

    private void playerLine(String name, String rest) throws Exception {
        ServerPlayer player = online(name);
        String text = rest.startsWith(" ") ? rest.substring(1) : rest;
        if (text.startsWith("/")) {
            command(player, text.substring(1));
        } else if (text.startsWith("tab /")) {
            suggest(player, text.substring("tab /".length()));
        } else if (text.matches("click \\d+")) {
            AbstractContainerMenu menu = player.containerMenu;
            if (menu == null) {
                throw new IllegalStateException(name + " has no menu open");
            }
            // The click always uses button 0 with PICKUP, while the real client sends the button
            // and click type of the actual input.
            menu.m_150399_(Integer.parseInt(text.substring("click ".length())), 0, ClickType.PICKUP, player);
        } else {
            ServerChatEvent event = new ServerChatEvent(player, text);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                // The typed text is broadcast unchanged, while a Forge server sends the message
                // held by the ServerChatEvent, so a handler that replaces that message changes
                // nothing here.
                Component message = Component.m_237113_("<" + name + "> " + text);
                server.m_6846_().m_11314_().forEach(target -> target.m_213846_(message));
            }
        }
    }

    private void command(ServerPlayer player, String input) {
        try {
            dispatcher.execute(dispatcher.parse(input, player.m_20203_()));
        } catch (CommandSyntaxException exception) {
            player.m_213846_(Component.m_237113_(exception.getRawMessage().getString()).m_130940_(ChatFormatting.RED));
            if (exception.getInput() != null && exception.getCursor() >= 0) {
                int cursor = Math.min(exception.getInput().length(), exception.getCursor());
                // This context line is plain red with a literal marker, while vanilla shows it
                // grey with the rest underlined in red, a translated marker and a click that
                // suggests the command.
                String context = (cursor > 10 ? "..." : "") + exception.getInput().substring(Math.max(0, cursor - 10), cursor)
                        + exception.getInput().substring(cursor) + "<--[HERE]";
                player.m_213846_(Component.m_237113_(context).m_130940_(ChatFormatting.RED));
            }
        } catch (RuntimeException exception) {
            // Vanilla reports this with a translatable failure message whose hover shows the
            // exception; here the text is literal and the exception goes only to the console.
            player.m_213846_(Component.m_237113_("An unexpected error occurred trying to execute that command")
                    .m_130940_(ChatFormatting.RED));
            out.println("error: " + exception);
        }
    }

    private void suggest(ServerPlayer player, String partial) {
        ParseResults<CommandSourceStack> parse = dispatcher.parse(partial, player.m_20203_());
        List<Suggestion> list = dispatcher.getCompletionSuggestions(parse).join().getList();
        if (list.isEmpty()) {
            out.println("[" + name(player) + "] no suggestions");
        }
        for (Suggestion suggestion : list) {
            out.println("[" + name(player) + "] suggestion: " + suggestion.getText()
                    + (suggestion.getTooltip() == null ? "" : " (" + suggestion.getTooltip().getString() + ")"));
        }
    }

    private void config(String path, String value) {
        ModConfig config = ModLoadingContext.get().getConfigs().stream()
                .filter(candidate -> candidate.getModId().equals(modId)).findFirst().orElseThrow();
        boolean accepted = config.getSpec().set(path, value);
        out.println(accepted ? "config " + path + " set to " + value : "config " + path + " corrected to its default");
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(config));
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            // A tick here only advances each level's time and runs queued tasks, while a real
            // server tick also ticks entities, players and chunks.
            server.getAllLevels().forEach(ServerLevel::tickTime);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            server.runTasks();
            client.tick();
        }
    }

    private void track(Player viewer, Player target) {
        MinecraftServerData data = MinecraftServerData.get(server);
        if (data == null) {
            out.println("no tracker systems: xaerominimap is not loaded");
            return;
        }
        data.getSyncedPlayerTrackerSystemManager().getSystems().forEach((key, system) ->
                out.println("track " + viewer.m_6302_() + " -> " + target.m_6302_() + ": " + key + " level "
                        + system.getTrackingLevel(viewer, target)));
    }

    private void printScoreboard() {
        for (PlayerTeam team : server.m_129896_().getPlayerTeams()) {
            out.println("team " + team.m_5758_() + " display=\"" + team.m_83364_().getString() + "\" prefix=\""
                    + team.m_83370_().getString() + "\" prefixColor=" + color(team.m_83370_().getStyle())
                    + " friendlyFire=" + team.m_6260_() + " nametag=" + team.m_7470_().f_83540_
                    + " members=" + team.m_6809_());
        }
    }

    private static String color(Style style) {
        return style.getColor() == null ? "none" : style.getColor().serialize();
    }

    @Override
    public void message(ServerPlayer player, Component message) {
        StringBuilder clicks = new StringBuilder();
        collectClicks(message, clicks);
        // Text is resolved on the server in the player's language, with the mod's translations
        // only for modded connections, while a real server sends components that each client
        // translates itself.
        out.println("[" + name(player) + "] " + message.getString(language(player)) + clicks);
    }

    private static void collectClicks(Component component, StringBuilder clicks) {
        if (component.getStyle().getClickEvent() != null) {
            clicks.append(" {click: ").append(component.getStyle().getClickEvent().getValue()).append('}');
        }
        component.getSiblings().forEach(sibling -> collectClicks(sibling, clicks));
    }

    @Override
    public void menu(ServerPlayer player, Component title, AbstractContainerMenu menu) {
        Language language = language(player);
        out.println("[" + name(player) + "] menu \"" + title.getString(language) + "\"");
        Container container = ((ChestMenu) menu).getContainer();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack.isEmpty()) {
                continue;
            }
            StringBuilder line = new StringBuilder("  " + slot + ": " + stack.m_41786_().getString(language));
            CompoundTag display = stack.getTag() == null ? new CompoundTag() : stack.getTag().m_128469_("display");
            ListTag lore = display.m_128437_("Lore", 8);
            for (int i = 0; i < lore.size(); i++) {
                line.append(" | ").append(Component.Serializer.fromJson(lore.m_128778_(i)).getString(language));
            }
            out.println(line);
        }
    }

    private static Language language(ServerPlayer player) {
        return player.f_8906_.f_9742_.isModded() ? Language.getInstance() : Language.vanilla();
    }

    private static String name(ServerPlayer player) {
        return player.m_36316_().getName();
    }

    private ServerPlayer find(String name) {
        return server.m_6846_().m_11314_().stream()
                .filter(player -> name(player).equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private ServerPlayer online(String name) {
        ServerPlayer player = find(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static ResourceLocation location(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? ResourceLocation.m_214293_("minecraft", text)
                : ResourceLocation.m_214293_(text.substring(0, colon), text.substring(colon + 1));
    }
}
