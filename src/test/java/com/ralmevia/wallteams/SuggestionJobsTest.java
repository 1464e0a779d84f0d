/*
 * Drives a scripted Host through logins, two teams, invitations and a join, then sends tab
 * completions for /wteams subcommands: accept offers the teams that invited the player, cancel
 * offers the leader's pending invitees, kick offers members, and members offers every team to the
 * operator Kit.
 */
package com.ralmevia.wallteams;

import static com.ralmevia.wallteams.CommandJobsTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 7: tab suggestions for team names, invitations, invitees and members. */
class SuggestionJobsTest {
    @Test
    void suggestionsComeFromTeamData() throws Exception {
        Host host = Host.start();
        host.run("login Hal", "login Ivy", "login Jon", "login Kit", "op Kit", "Hal /wteams create Hawks HWK",
                "Jon /wteams create Jays JAY", "Hal /wteams invite Ivy", "Jon /wteams invite Ivy", "Hal /wteams invite Kit",
                "Kit /wteams join Hawks");
        has(host.run("Ivy tab /wteams accept "), "[Ivy] suggestion: Hawks (Hawks)\n[Ivy] suggestion: Jays (Jays)\n");
        // assertEquals pins the whole output, the echoed line and exactly one suggestion: Kit is
        // no longer offered once Kit has joined.
        assertEquals("> Hal tab /wteams cancel \n[Hal] suggestion: Ivy\n", host.run("Hal tab /wteams cancel "));
        has(host.run("Hal tab /wteams kick "), "[Hal] suggestion: Hal\n[Hal] suggestion: Kit\n");
        has(host.run("Kit tab /wteams members "), "[Kit] suggestion: Hawks (Hawks)\n[Kit] suggestion: Jays (Jays)\n");
        // Ivy leads and belongs to no team and, unlike Kit, was not made op, so neither subcommand
        // suggests anything.
        has(host.run("Ivy tab /wteams cancel ", "Ivy tab /wteams members "), "[Ivy] no suggestions\n> Ivy tab /wteams members \n[Ivy] no suggestions");
    }
}
