// Stand-in for Minecraft's Scoreboard: the server's teams, one team per player, saved with the world.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new LinkedHashMap<>();

    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public void m_83475_(PlayerTeam team) {
        teams.remove(team.m_5758_());
        for (String player : List.copyOf(team.players)) {
            teamsByPlayer.remove(player);
        }
        team.players.clear();
    }

    public PlayerTeam m_83500_(String player) {
        return teamsByPlayer.get(player);
    }

    public boolean m_6546_(String player, PlayerTeam team) {
        if (m_83500_(player) != null) {
            m_6519_(player, m_83500_(player));
        }
        teamsByPlayer.put(player, team);
        return team.players.add(player);
    }

    public void m_6519_(String player, PlayerTeam team) {
        if (m_83500_(player) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.m_5758_() + "'.");
        }
        teamsByPlayer.remove(player);
        team.players.remove(player);
    }

    public Collection<PlayerTeam> getPlayerTeams() {
        return List.copyOf(teams.values());
    }

    /**
     * Keys and values differ from Minecraft's scoreboard data, which writes MemberNamePrefix,
     * MemberNameSuffix, TeamColor as the lower-case colour name, AllowFriendlyFire and the
     * visibility's own name such as hideForOtherTeams, so a file from one does not load in the
     * other.
     */
    public CompoundTag save() {
        ListTag list = new ListTag();
        for (PlayerTeam team : teams.values()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Name", team.m_5758_());
            tag.m_128359_("DisplayName", Component.Serializer.m_130703_(team.m_83364_()));
            tag.m_128359_("Prefix", Component.Serializer.m_130703_(team.m_83370_()));
            tag.m_128359_("Suffix", Component.Serializer.m_130703_(team.m_83371_()));
            tag.m_128359_("Color", team.getColor().name());
            tag.m_128379_("FriendlyFire", team.m_6260_());
            tag.m_128359_("NameTagVisibility", team.m_7470_().name());
            ListTag players = new ListTag();
            team.players.forEach(player -> players.add(StringTag.m_129297_(player)));
            tag.m_128365_("Players", players);
            list.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Teams", list);
        return root;
    }

    /**
     * A team entry missing Color or NameTagVisibility throws here, while Minecraft's loader skips
     * keys that are absent.
     */
    public void load(CompoundTag root) {
        ListTag list = root.m_128437_("Teams", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            PlayerTeam team = m_83492_(tag.m_128461_("Name"));
            team.m_83353_(Component.Serializer.fromJson(tag.m_128461_("DisplayName")));
            team.m_83360_(Component.Serializer.fromJson(tag.m_128461_("Prefix")));
            team.m_83365_(Component.Serializer.fromJson(tag.m_128461_("Suffix")));
            team.m_83351_(ChatFormatting.valueOf(tag.m_128461_("Color")));
            team.m_83355_(tag.m_128471_("FriendlyFire"));
            team.m_83346_(Team.Visibility.valueOf(tag.m_128461_("NameTagVisibility")));
            ListTag players = tag.m_128437_("Players", 8);
            List<String> names = new ArrayList<>();
            for (int j = 0; j < players.size(); j++) {
                names.add(players.m_128778_(j));
            }
            names.forEach(player -> m_6546_(player, team));
        }
    }
}
