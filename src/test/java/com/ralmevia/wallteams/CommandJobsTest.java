/*
 * Runs the chat command set through the host console and matches each reply as a substring of the
 * printed output. The has helper, also imported by the other test classes, fails on the first
 * missing piece and prints the whole output. Expected lines can therefore be listed in any order.
 * Each test starts its own host on a new temporary world.
 */
package com.ralmevia.wallteams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 1-3 of the console: help, create, invitations, promote, kick, leave and delete. */
class CommandJobsTest {
    /**
     * Checks containment only, not order or count. A piece may include line breaks, as in the
     * invitation test, to require two lines to be adjacent.
     */
    static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), () -> "missing " + part + " in:\n" + out);
        }
    }

    @Test
    void helpAndCreate() throws Exception {
        Host host = Host.start();
        has(host.run("login Ada", "login Bea", "Ada /wteams"), "[Ada] WaLL Teams commands:",
                "[Ada] /wteams create <name> <prefix> [<red> <green> <blue>] - create a team");
        // The 17-letter name and the 5-letter prefix REDDY fail the 1 to 16 and 1 to 4 limits. rED
        // is refused because Red exists, so names clash regardless of case. Ada's Blue fails
        // because she already has a team, which leaves Blue free for Bea. 255 0 0 gives #FF0000,
        // and no colour gives #FFFFFF.
        String out = host.run("Ada /wteams create ABCDEFGHIJKLMNOPQ RED", "Ada /wteams create Red REDDY",
                "Ada /wteams create Red RED 255 0 0", "Bea /wteams create rED RD", "Ada /wteams create Blue BL",
                "Bea /wteams create Blue BL", "scoreboard");
        has(out, "[Ada] [WaLL Teams] Team names must be 1 to 16 characters long.",
                "[Ada] [WaLL Teams] The prefix must be 1 to 4 characters long.",
                "[Ada] [WaLL Teams] Team Red created.", "[Bea] [WaLL Teams] A team with that name already exists.",
                "[Ada] [WaLL Teams] You are already on a team.", "[Bea] [WaLL Teams] Team Blue created.",
                "display=\"Red\" prefix=\"[RED] \" prefixColor=#FF0000", "members=[Ada]",
                "display=\"Blue\" prefix=\"[BL] \" prefixColor=#FFFFFF", "members=[Bea]");
    }

    @Test
    void invitations() throws Exception {
        Host host = Host.start();
        host.run("login Cid", "login Dee vanilla", "login Eli", "login Fin", "login Gil", "op Gil",
                "Cid /wteams create Cats CAT", "Gil /wteams modify Cats slots 3");
        // The invite sends Accept and Decline links that run /wteams accept Cats and /wteams deny
        // Cats.
        String out = host.run("Cid /wteams invite Cid", "Cid /wteams invite Dee", "Cid /wteams invite Eli");
        has(out, "[Cid] [WaLL Teams] You cannot invite yourself.", "[Dee] [WaLL Teams] Cid invited you to join Cats.",
                "[Dee] [Accept]  [Decline] {click: /wteams accept Cats} {click: /wteams deny Cats}",
                "[Eli] [WaLL Teams] Cid invited you to join Cats.\n[Eli] [Accept]  [Decline] {click: /wteams accept Cats}");
        // Eli's first accept fails because the cancel removed his invitation. Later, members Cid
        // and Eli plus Fin's pending invite fill the 3 slots, so Gil's invite is refused.
        out = host.run("Dee /wteams deny Cats", "Cid /wteams cancel Eli", "Eli /wteams accept Cats",
                "Cid /wteams invite Eli", "Eli /wteams accept Cats", "Cid /wteams invite Fin", "Cid /wteams invite Gil");
        has(out, "[Cid] [WaLL Teams] Dee declined the invitation to Cats.",
                "[Eli] [WaLL Teams] Your invitation to Cats was cancelled.",
                "[Eli] [WaLL Teams] You have no pending invitation from that team.",
                "[Cid] [WaLL Teams] Eli accepted the invitation and joined Cats.",
                "[Cid] [WaLL Teams] Your team has no free slots (limit: 3).");
    }

    @Test
    void promoteKickLeaveDelete() throws Exception {
        Host host = Host.start();
        host.run("login Gus", "login Hap", "login Ike", "login Jan", "op Jan", "Gus /wteams create Gnus GNU",
                "Jan /wteams join Gnus Hap", "Jan /wteams join Gnus Ike");
        // Hap, a plain member, cannot delete the team. Once Gus promotes Hap, Hap kicks Gus and
        // leaves, and leadership passes to Ike, the only member left.
        String out = host.run("Hap /wteams delete", "Hap /wteams promote Ike", "Gus /wteams promote Hap",
                "Hap /wteams kick Gus", "Hap /wteams leave");
        has(out, "[Hap] [WaLL Teams] Only a team leader can delete their team.",
                "[Hap] Ike is not a member of your team.", "[Ike] [WaLL Teams] Hap is now the leader of Gnus.",
                "[Gus] [WaLL Teams] You were removed from Gnus.", "[Ike] [WaLL Teams] Hap left the team. Ike is the new leader.");
        // Ike leaving as the last member deletes Gnus. Its leader deletes Ibis. Jan deletes Geese
        // as an operator, which tells its leader Gus, and a missing name gives Team not found.
        out = host.run("Ike /wteams leave", "Ike /wteams create Ibis IBS", "Ike /wteams delete",
                "Gus /wteams create Geese GEE", "Jan /wteams delete Geese", "Jan /wteams delete Nope", "scoreboard");
        has(out, "[Ike] [WaLL Teams] You left Gnus. It had no members left and was deleted.",
                "[Ike] [WaLL Teams] Team Ibis deleted.", "[Gus] [WaLL Teams] Your team Geese was deleted.",
                "[Jan] [WaLL Teams] Team Geese deleted.", "[Jan] [WaLL Teams] Team not found.");
        // With every team created here deleted, the scoreboard listing has exactly one line
        // starting with team.
        assertEquals(1, out.lines().filter(line -> line.startsWith("team ")).count(), out);
    }
}
