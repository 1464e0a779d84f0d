/*
 * Checks how team chat is routed through the host console. Messages from a player who toggled team
 * chat reach only the team's members, plus an operator who monitors the team. Players who never
 * toggled, or who left the team, talk in public chat.
 */
package com.ralmevia.wallteams;

import static com.ralmevia.wallteams.CommandJobsTest.has;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** Job 5: team chat toggle, routing, the admin monitor and leaving. */
class ChatJobsTest {
    @Test
    void teamChatRoutesToMembersAndMonitor() throws Exception {
        Host host = Host.start();
        host.run("login Ann", "login Ben vanilla", "login Cat", "login Mod", "op Mod");
        has(host.run("Ann /wteams chat"), "[Ann] [WaLL Teams] You must be on a team to use team chat.");
        host.run("Ann /wteams create Owls OWL", "Ann /wteams invite Ben", "Ben /wteams accept Owls");
        String out = host.run("Ann /wteams chat", "Ann hello team");
        has(out, "[Ann] [WaLL Teams] Team chat on: your messages now go to your team only.",
                "[Ann] [Team] Ann: hello team", "[Ben] [Team] Ann: hello team");
        assertFalse(out.contains("[Cat]") || out.contains("[Mod]") || out.contains("<Ann>"), out);
        // Mod watches Owls without joining it, so Ann's line reaches Mod under a Monitor tag. Ben
        // never toggled, so his line stays public and Cat hears it.
        out = host.run("Mod /wteams chat Owls", "Ann second", "Ben public");
        has(out, "[Mod] [WaLL Teams] Now monitoring the chat of Owls.", "[Mod] [Monitor: Owls] Ann: second",
                "[Cat] <Ben> public");
        assertFalse(out.contains("[Cat] [Team]"), out);
        // Once Ann has left, her line goes public. The second chat command naming Owls turns Mod's
        // monitor off. Ben's own toggle keeps his message in team chat even though he is the last
        // member.
        out = host.run("Ann /wteams leave", "Ann after", "Mod /wteams chat Owls", "Ben /wteams chat", "Ben quiet");
        has(out, "[Cat] <Ann> after", "[Mod] [WaLL Teams] Stopped monitoring the chat of Owls.", "[Ben] [Team] Ben: quiet");
        assertFalse(out.contains("[Mod] [Monitor") || out.contains("[Ann] [Team]"), out);
    }
}
