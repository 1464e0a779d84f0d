// Stand-in for Minecraft's scoreboard Team: a named team and its name-tag visibility rule.
package net.minecraft.world.scores;

public abstract class Team {
    public enum Visibility {
        ALWAYS("always"),
        NEVER("never"),
        HIDE_FOR_OTHER_TEAMS("hideForOtherTeams");

        public final String f_83540_;

        Visibility(String name) {
            this.f_83540_ = name;
        }
    }

    public abstract String m_5758_();
}
