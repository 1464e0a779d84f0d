/*
 * Changes config values on a running host through the console and checks that each takes effect
 * without a restart: command permissions, the member limit and its enforcement, team scoreboard
 * rules and the server language. The finally block puts every value back to what the other tests
 * assume.
 */
package com.ralmevia.wallteams;

import static com.ralmevia.wallteams.CommandJobsTest.has;

import org.junit.jupiter.api.Test;

/** Job 9: config values reach permissions, capacity, the scoreboard and the server language. */
class ConfigJobsTest {
    @Test
    void configChangesRunningServer() throws Exception {
        Host host = Host.start();
        try {
            host.run("login Opal", "op Opal", "login Pia", "login Quin vanilla", "login Rex");
            // With permissions required, the non-operator Pia cannot create a team, while the
            // operator Opal can.
            String out = host.run("config commands.requireCommandPermissions true", "Pia /wteams create Pumas PUM",
                    "Opal /wteams create Otters OTT", "config commands.requireCommandPermissions false");
            has(out, "[Pia] Incorrect argument for command", "[Opal] [WaLL Teams] Team Otters created.");
            // Pia is invited at limit 1 because enforcement is off. With enforcement on, Rex is
            // refused. A limit of 0 is corrected to the default, after which Rex's invite goes
            // through.
            out = host.run("config teams.enforceTeamMemberLimit false", "config teams.maximumPlayersPerTeam 1",
                    "Opal /wteams invite Pia", "config teams.enforceTeamMemberLimit true", "Opal /wteams invite Rex",
                    "config teams.maximumPlayersPerTeam 0", "Opal /wteams invite Rex");
            has(out, "[Opal] [WaLL Teams] Invitation sent to Pia.", "[Opal] [WaLL Teams] Your team has no free slots (limit: 1).",
                    "config teams.maximumPlayersPerTeam corrected to its default", "[Opal] [WaLL Teams] Invitation sent to Rex.");
            // After a tick, Otters shows friendlyFire=true and nametag=never.
            out = host.run("config teams.friendlyFireBetweenMembers true", "config teams.nameTagsVisibleToTeamMembers false",
                    "tick", "scoreboard");
            has(out, "display=\"Otters\" prefix=\"[OTT] \" prefixColor=#FFFFFF friendlyFire=true nametag=never members=[Opal]");
            // Under pt_br, Quin's replies come out in Portuguese, while Rex's own join notice
            // stays in English.
            out = host.run("config localization.serverLanguage pt_br", "Quin /wteams create Quokka QK", "Quin /wteams invite Rex",
                    "Rex /wteams accept Quokka");
            has(out, "[Quin] [WaLL Teams] Equipe Quokka criada.", "[Quin] [WaLL Teams] Convite enviado para Rex.",
                    "[Quin] [WaLL Teams] Rex aceitou o convite e entrou na equipe Quokka.", "[Rex] [WaLL Teams] You joined Quokka.");
            // The Portuguese admin notice is checked before xx_yy is set. Quin's reply after that
            // comes back in English.
            out = host.run("Opal /wteams join Quokka Pia", "config localization.serverLanguage xx_yy", "Quin /wteams chat");
            has(out, "[Quin] [WaLL Teams] Um administrador adicionou Pia à equipe.",
                    "[Quin] [WaLL Teams] Team chat on: your messages now go to your team only.");
        } finally {
            // Restores every setting changed above, even when an assertion fails.
            host.run("config commands.requireCommandPermissions false", "config teams.maximumPlayersPerTeam 10",
                    "config teams.enforceTeamMemberLimit true", "config teams.friendlyFireBetweenMembers false",
                    "config teams.nameTagsVisibleToTeamMembers true", "config localization.serverLanguage en_us");
        }
    }
}
