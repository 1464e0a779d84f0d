/*
 * Builds team state, restarts the server inside the same console, and then starts a whole new
 * console on the same world. After each step it checks that the state is still in effect.
 */
package com.ralmevia.wallteams;

import static com.ralmevia.wallteams.CommandJobsTest.has;

import org.junit.jupiter.api.Test;

/** Job 10: teams, leaders, invitations, notices, chat toggles and rule overrides survive restarts. */
class PersistenceJobsTest {
    @Test
    void stateSurvivesRestartAndNewRun() throws Exception {
        Host host = Host.start();
        host.run("login Sue", "login Tom", "login Uma", "login Vic", "login Wes", "op Wes",
                "Sue /wteams create Seals SEA 0 0 255", "Wes /wteams join Seals Tom", "Wes /wteams join Seals Vic",
                "Sue /wteams invite Uma", "Wes /wteams modify Seals pvp true", "Tom /wteams chat", "logout Vic",
                "Sue /wteams promote Tom", "restart");
        // Uma's invite is delivered again at login. Tom's chat toggle still sends his line to Sue.
        // pvp true survives as friendlyFire=true.
        String out = host.run("login Sue", "login Tom", "login Uma", "Tom hi", "Uma /wteams accept Seals", "scoreboard");
        has(out, "[Uma] [WaLL Teams] Sue invited you to join Seals.", "[Sue] [Team] Tom: hi",
                "[Uma] [WaLL Teams] You joined Seals.",
                "display=\"Seals\" prefix=\"[SEA] \" prefixColor=#0000FF friendlyFire=true nametag=hideForOtherTeams");
        host.newRun();
        // Vic was offline before Tom's promotion, so he gets the leader notice only now. The
        // members menu lists the members in join order, with Uma last.
        out = host.run("login Vic", "login Tom", "Tom /wteams members", "Tom hey", "scoreboard");
        has(out, "[Vic] [WaLL Teams] Tom is now the leader of Seals.", "  0: Sue | Offline", "  1: Tom \u2605 | Leader | Online",
                "  2: Vic | Online", "  3: Uma | Offline", "[Vic] [Team] Tom: hey", "friendlyFire=true");
    }
}
