/*
 * Clicks through the Invite players and Team chat screens of a local client at pixel positions. It
 * checks the widget lines printed by gui show and the chat lines the server sends out. Each
 * host.run call returns only what its own lines printed, so every check reads the output of the
 * commands just run.
 */
package com.ralmevia.wallteams;

import static com.ralmevia.wallteams.ClientScreenJobsTest.openTeams;
import static com.ralmevia.wallteams.CommandJobsTest.has;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** The Invite players and Team chat screens, clicked through the host console's local client. */
class ClientInviteChatJobsTest {
    @Test
    void inviteScreenSearchesRefusesTeamedPlayersAndLimitsToFreeSlots() throws Exception {
        Host host = Host.start();
        try {
            // With a cap of 2 and Pia already on Pikes, one invite slot is free, hence Selected
            // 0/1. Tam leads Terns, so his row shows that team.
            host.run("config teams.maximumPlayersPerTeam 2", "client Pia", "Pia /wteams create Pikes PK",
                    "login Rex", "login Sol", "login Tam", "Tam /wteams create Terns TN");
            openTeams(host);
            String list = host.run("gui click 220 107", "gui show");
            has(list, "screen InvitePlayersScreen", "\"Rex\"", "\"Sol\"", "\"Tam\"", "\"Terns (TN)\"",
                    "\"Selected: 0/1\"", "\"Confirm\" 78,190 130x20 visible inactive");
            // Clicking the third row leaves the count at 0, in line with teamed players being
            // refused.
            has(host.run("gui click 100 116", "gui show"), "\"Selected: 0/1\"");
            // Rex is picked at y 70. The click on Sol at y 93 does not add him because the single
            // free slot is already used, and Confirm becomes active.
            has(host.run("gui click 100 70", "gui click 100 93", "gui show"), "\"Selected: 1/1\"",
                    "\"Confirm\" 78,190 130x20 visible active");
            // Typing so into the search field narrows the list to Sol while keeping the earlier
            // pick of Rex, even though Rex is no longer shown.
            String search = host.run("gui click 100 60", "gui type so", "gui show");
            has(search, "\"Sol\"", "\"Selected: 1/1\"");
            assertFalse(search.contains("\"Rex\""), search);
            // Confirm invites only the selected players. After the tick the view is back on the
            // Teams screen, with Rex shown as Pending.
            String sent = host.run("gui click 83 200", "tick");
            has(sent, "[Rex] [WaLL Teams] Pia invited you to join Pikes.");
            assertFalse(sent.contains("[Sol]"), sent);
            has(host.run("gui show"), "screen TeamsScreen", "\"Rex\"", "\"Pending\"");
            host.run("logout Pia");
        } finally {
            // Puts the cap back to 10, the value the other tests expect, even when an assertion
            // fails.
            host.run("config teams.maximumPlayersPerTeam 10");
        }
    }

    @Test
    void chatScreenSendsLiveAndClosingReturnsToPlainChat() throws Exception {
        Host host = Host.start();
        // Vic has already toggled team chat and posted, so that note should appear as history when
        // Uma opens the screen.
        host.run("client Uma", "Uma /wteams create Urchins UR", "login Vic", "Uma /wteams invite Vic",
                "Vic /wteams accept Urchins", "Vic /wteams chat", "Vic earlier note");
        openTeams(host);
        has(host.run("gui click 270 47", "gui show"), "screen TeamChatScreen", "\"No messages yet\"");
        // The history, with Vic's face and his note, arrives only after a tick. Send stays
        // inactive while the input is empty.
        has(host.run("tick", "gui show"), "face 80,50 Vic", "\"earlier note\"", "\"Send\" 298,190 50x18 visible inactive");
        // Sending with the Enter key and sending with the Send button each reach Vic as team chat
        // from Uma.
        has(host.run("gui type by enter", "gui key 257", "tick"), "[Vic] [Team] Uma: by enter");
        has(host.run("gui type by send", "gui click 320 198", "tick"), "[Vic] [Team] Uma: by send");
        // While the screen is open, Vic's reply is not printed to Uma as a chat line, yet it is
        // listed in the screen.
        String live = host.run("Vic live reply");
        assertFalse(live.contains("[Uma]"), live);
        has(host.run("gui show"), "\"by enter\"", "\"by send\"", "\"live reply\"", "\" ★\"");
        has(host.run("gui key 256", "tick", "gui show"), "screen TeamsScreen");
        // Once the screen is closed, team messages reach Uma as chat lines again.
        has(host.run("Vic after close"), "[Uma] [Team] Vic: after close");
        host.run("logout Uma");
    }

    @Test
    void scrollingUpAtTheTopLoadsOlderMessages() throws Exception {
        Host host = Host.start();
        host.run("client Wes", "Wes /wteams create Wasps WS", "login Xan", "Wes /wteams invite Xan",
                "Xan /wteams accept Wasps", "Xan /wteams chat");
        // Eighty messages give more history than the screen loads at first.
        for (int i = 1; i <= 80; i++) {
            host.run("Xan m" + i);
        }
        openTeams(host);
        host.run("gui click 270 47", "tick");
        // Fifty scroll-up steps reach the top of the loaded part, which ends at m6, so m1 to m5
        // are not loaded yet.
        host.run(Collections.nCopies(50, "gui scroll 200 100 1").toArray(String[]::new));
        String top = host.run("gui show");
        has(top, "face 80,50 Xan", "\"m6\"");
        assertFalse(top.contains("\"m5\""), top);
        // The tick lets the older messages arrive after the top was reached. Five more scroll
        // steps then show m1 to m5.
        host.run("tick");
        host.run(Collections.nCopies(5, "gui scroll 200 100 1").toArray(String[]::new));
        has(host.run("gui show"), "\"m1\"", "\"m5\"");
        host.run("logout Wes");
    }
}
