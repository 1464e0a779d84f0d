// Stand-in for Minecraft's PlayerTeam: a scoreboard team with display name, prefix and rules.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Holds no scoreboard, so its setters notify nothing; Minecraft's team calls its scoreboard's
 * onTeamChanged on each change, which on a server sends the update to clients.
 */
public class PlayerTeam extends Team {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    private Component prefix = Component.m_237119_();
    private Component suffix = Component.m_237119_();
    private ChatFormatting color = ChatFormatting.RESET;
    private boolean friendlyFire = true;
    private Visibility nameTagVisibility = Visibility.ALWAYS;

    public PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.m_237113_(name);
    }

    @Override
    public String m_5758_() {
        return name;
    }

    public Collection<String> m_6809_() {
        return players;
    }

    public boolean m_6260_() {
        return friendlyFire;
    }

    public Visibility m_7470_() {
        return nameTagVisibility;
    }

    public Component m_83364_() {
        return displayName;
    }

    public Component m_83370_() {
        return prefix;
    }

    public Component m_83371_() {
        return suffix;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public void m_83353_(Component displayName) {
        this.displayName = displayName;
    }

    public void m_83360_(Component prefix) {
        this.prefix = prefix == null ? Component.m_237119_() : prefix;
    }

    public void m_83365_(Component suffix) {
        this.suffix = suffix == null ? Component.m_237119_() : suffix;
    }

    public void m_83351_(ChatFormatting color) {
        this.color = color;
    }

    public void m_83355_(boolean friendlyFire) {
        this.friendlyFire = friendlyFire;
    }

    public void m_83346_(Visibility visibility) {
        this.nameTagVisibility = visibility;
    }
}
