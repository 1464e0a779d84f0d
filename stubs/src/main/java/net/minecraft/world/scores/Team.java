// Stand-in for Minecraft's scoreboard Team: name, members and the rules shown to players.
package net.minecraft.world.scores;

import java.util.Collection;

public abstract class Team {
    public enum Visibility {
        ALWAYS("always"),
        NEVER("never"),
        HIDE_FOR_OTHER_TEAMS("hideForOtherTeams"),
        HIDE_FOR_OWN_TEAM("hideForOwnTeam");

        public final String f_83540_;

        Visibility(String name) {
            this.f_83540_ = name;
        }
    }

    public abstract String m_5758_();

    public abstract Collection<String> m_6809_();

    public abstract boolean m_6260_();

    public abstract Visibility m_7470_();
}
