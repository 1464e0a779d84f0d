/*
 * Declares the server-side Forge config and builds its spec once, in a static initializer, in
 * three sections: localization, teams and commands. Each push is matched by a pop, so the keys
 * defined between them fall in that section. The public static handles are built with SPEC and
 * read elsewhere through these fields.
 */
package com.ralmevia.wallteams;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TeamConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue FRIENDLY_FIRE_BETWEEN_MEMBERS;
    public static final ForgeConfigSpec.BooleanValue NAME_TAGS_VISIBLE_TO_TEAM_MEMBERS;
    public static final ForgeConfigSpec.IntValue MAXIMUM_PLAYERS_PER_TEAM;
    public static final ForgeConfigSpec.BooleanValue ENFORCE_TEAM_MEMBER_LIMIT;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_COMMAND_PERMISSIONS;
    public static final ForgeConfigSpec.ConfigValue<String> SERVER_LANGUAGE;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("localization");
        // Only pt_br or en_us are accepted, and en_us is the default.
        SERVER_LANGUAGE = builder
                .comment(
                        "Language used by the server for players without the WaLL Teams mod.",
                        "Accepted values: pt_br, en_us."
                )
                .defineInList("serverLanguage", "en_us", List.of("pt_br", "en_us"));
        builder.pop();

        builder.push("teams");
        FRIENDLY_FIRE_BETWEEN_MEMBERS = builder
            .comment("Allows members of the same team to damage each other.")
            .define("friendlyFireBetweenMembers", false);
        NAME_TAGS_VISIBLE_TO_TEAM_MEMBERS = builder
            .comment(
                "Controls whether team members can see each other's name tags by default.",
                "Players on other teams never see these name tags.",
                "Can be overridden per team with /wteams modify <team> nametag <true|false>."
            )
            .define("nameTagsVisibleToTeamMembers", true);
        // Defaults to 10 and is kept between 1 and 4096. Per its description, the cap counts both
        // players and reserved invitations.
        MAXIMUM_PLAYERS_PER_TEAM = builder
                .comment("Default maximum number of players and reserved invitations per team.")
                .defineInRange("maximumPlayersPerTeam", 10, 1, 4096);
        // Switches the default cap above on or off.
        ENFORCE_TEAM_MEMBER_LIMIT = builder
                .comment("Controls whether the default player limit per team is enabled.")
                .define("enforceTeamMemberLimit", true);
        builder.pop();

        builder.push("commands");
        // Defaults to false, so common commands need no permission nodes unless the server turns
        // this on.
        REQUIRE_COMMAND_PERMISSIONS = builder
                .comment(
                        "Requires wallteams.command.* nodes to run common commands.",
                        "Administrative commands remain protected when this option is disabled."
                )
                .define("requireCommandPermissions", false);
        builder.pop();

        // Built last, after every define, so the spec includes all three sections.
        SPEC = builder.build();
    }

    private TeamConfig() {
    }
}
