/*
 * Walks a local client through the inventory's Team tab and the Teams screen by clicking pixel
 * positions. It then matches the printed widget lines, which give each widget's label, position,
 * size, visibility, enabled state and focus. Each test starts a fresh host, joins one local client
 * and logs it out at the end. The server-side effect of a click is checked from the chat lines or
 * scoreboard printed after the following tick.
 */
package com.ralmevia.wallteams;

import static com.ralmevia.wallteams.CommandJobsTest.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The Teams tab and the Teams screen, clicked through the host console's local client. */
class ClientScreenJobsTest {
    /**
     * Opens the inventory, clicks the Team tab at 160,20 and ticks once, so the screen's data has
     * arrived before the layout is printed. Also used by ClientInviteChatJobsTest.
     */
    static String openTeams(Host host) {
        host.run("gui inventory", "gui click 160 20", "tick");
        return host.run("gui show");
    }

    @Test
    void inventoryTabsOpenTheTeamsScreenAndEscapeOrECloseIt() throws Exception {
        Host host = Host.start();
        host.run("client Ann", "gui inventory");
        // In the inventory, the current Inventory tab is inactive and the Team tab is active.
        // Clicking 160,20 opens Teams, and 138,20 returns to the inventory.
        has(host.run("gui show"), "screen InventoryScreen", "\"Inventory\" 125,9 26x32 visible inactive",
                "\"Team\" 153,9 26x32 visible active");
        has(host.run("gui click 160 20", "gui show"), "screen TeamsScreen");
        has(host.run("gui click 138 20", "gui show"), "screen InventoryScreen");
        // Key 256 on the Teams screen closes it entirely instead of going back to the inventory.
        has(host.run("gui click 160 20", "gui key 256", "gui show"), "screen: none");
        host.run("gui inventory", "gui click 160 20", "tick");
        // While the Team name field has focus, key 69 leaves the screen open and the field empty.
        // After a click moves focus to the field at 195,95, the same key closes the screen.
        has(host.run("gui key 69", "gui show"), "screen TeamsScreen", "\"Team name\" value \"\" 131,66 128x16 visible active focused");
        has(host.run("gui click 195 95", "gui key 69", "gui show"), "screen: none");
        host.run("logout Ann");
    }

    @Test
    void formLoadsThenCreatesTheTeamWithFilteredColour() throws Exception {
        Host host = Host.start();
        host.run("client Bea", "gui inventory", "gui click 160 20");
        String loading = host.run("gui show");
        // Before the first tick the screen shows Loading and hides the form. After one tick the
        // form appears, with Create inactive because the fields are empty.
        has(loading, "\"Loading...\"");
        assertFalse(loading.contains("\"Team name\" value \"\" 131,66 128x16 visible"), loading);
        has(host.run("tick", "gui show"), "\"No pending invitations\"", "\"Create\" 227,99 68x20 visible inactive");
        // After typing Bears and BR, focus moves to the Red field at 195,95. Three presses of key
        // 259 then leave it empty, and Create turns inactive.
        host.run("gui type Bears", "gui click 263 66", "gui type BR", "gui click 195 95",
                "gui key 259", "gui key 259", "gui key 259");
        has(host.run("gui show"), "\"Red\" value \"\"", "\"Create\" 227,99 68x20 visible inactive");
        // Typing 256 and then a leaves the field at 25. With red 25 and green and blue at 255, the
        // scoreboard colour is #19FFFF (0x19 is 25).
        host.run("gui type 256", "gui type a");
        has(host.run("gui show"), "\"Red\" value \"25\"", "\"Create\" 227,99 68x20 visible active");
        has(host.run("gui click 250 105", "tick"), "[Bea] [WaLL Teams] Team Bears created.");
        has(host.run("gui show"), "\"Leader: Bea\"", "\"Bears (BR)\"", "\"Leave\" 248,98 47x18 visible active");
        has(host.run("scoreboard"), "prefix=\"[BR] \" prefixColor=#19FFFF", "members=[Bea]");
        host.run("logout Bea");
    }

    @Test
    void invitationCardDeclinesWithNAndJoinsWithY() throws Exception {
        Host host = Host.start();
        host.run("login Cid", "Cid /wteams create Crows CR", "client Dot", "Cid /wteams invite Dot");
        // Dot's invitation card shows Crows, Cid's model, and N and Y buttons. N at 166,200
        // declines, and both players are told.
        has(openTeams(host), "\"Crows (CR)\"", "model 157,195 Cid", "\"N\" 159,196 14x15 visible active");
        has(host.run("gui click 166 200", "tick"), "[Dot] [WaLL Teams] You declined the invitation to Crows.",
                "[Cid] [WaLL Teams] Dot declined");
        // With no invitations left, the Y button is still listed but hidden.
        has(host.run("gui show"), "\"No pending invitations\"", "\"Y\" 141,196 14x15 hidden");
        // After the re-invite the host runs 40 ticks before Y at 148,200 is clicked, and the
        // accept makes Dot a member of Crows.
        host.run("Cid /wteams invite Dot", "tick 40");
        has(host.run("gui click 148 200", "tick"), "[Dot] [WaLL Teams] You joined Crows.");
        has(host.run("gui show"), "\"Leader: Cid\"", "\"Members: 2/10\"");
        host.run("logout Dot");
    }

    @Test
    void teamViewShowsLeaderCountsCardsAndPagesOfThree() throws Exception {
        Host host = Host.start();
        // Fin teleports to 12,70,-5, Gil logs out and Hub stays invited. The view counts three
        // members plus Hub's pending invite as 4/10.
        host.run("client Eve", "Eve /wteams create Eels EE", "login Fin", "login Gil", "login Hub",
                "Eve /wteams invite Fin", "Fin /wteams accept Eels", "Eve /wteams invite Gil",
                "Gil /wteams accept Eels", "logout Gil", "Eve /wteams invite Hub", "tp Fin 12 70 -5");
        String first = openTeams(host);
        // Cards go three per page. Eve, Fin with his coordinates, and Gil marked Offline fill page
        // one, so the back arrow is inactive there.
        has(first, "\"Eels (EE)\"", "\"Members: 4/10\"", "\"Age:\"", "\"Leader: Eve\"", "model 161,108 Eve size 22",
                "\"Eve\"", "\"Fin\"", "\"12\"", "\"70\"", "\"-5\"", "\"Gil\"", "\"Offline\"",
                "\"<\" 255,119 20x18 visible inactive", "\">\" 277,119 20x18 visible active");
        assertFalse(first.contains("\"Hub\""), first);
        // The next arrow at 287,128 shows page two, which has Hub as Pending with a C button. The
        // back arrow at 262,128 returns to page one.
        String second = host.run("gui click 287 128", "gui show");
        has(second, "\"Hub\"", "\"Pending\"", "\"C\" 150,193 14x15 visible active", "\"<\" 255,119 20x18 visible active");
        assertFalse(second.contains("\"Fin\""), second);
        has(host.run("gui click 262 128", "gui show"), "\"Fin\"", "\">\" 277,119 20x18 visible active");
        host.run("logout Eve");
    }

    @Test
    void leaveShowsTheFormAgain() throws Exception {
        Host host = Host.start();
        host.run("login Ike", "Ike /wteams create Ibis IB", "client Jo", "Ike /wteams invite Jo", "Jo /wteams accept Ibis");
        has(openTeams(host), "\"Leader: Ike\"");
        // The Leave button at 270,107 removes Jo after the tick, and both players are told. The
        // screen then falls back to the empty create form.
        has(host.run("gui click 270 107", "tick"), "[Jo] [WaLL Teams] You left Ibis.", "[Ike] [WaLL Teams] Jo left the team.");
        has(host.run("gui show"), "\"Team name\" value \"\" 131,66 128x16 visible active focused", "\"No pending invitations\"");
        has(host.run("scoreboard"), "members=[Ike]");
        host.run("logout Jo");
    }

    @Test
    void leaderHoverKicksCancelsAndPromotes() throws Exception {
        Host host = Host.start();
        host.run("client Kai", "Kai /wteams create Kites KT", "login Lou", "login Mo", "login Nia",
                "Kai /wteams invite Lou", "Lou /wteams accept Kites", "Kai /wteams invite Mo",
                "Mo /wteams accept Kites", "Kai /wteams invite Nia");
        String view = openTeams(host);
        // The leader's L and X buttons stay hidden until the cursor hovers a card. Hovering at
        // 265,150 reveals them, and X at 273,130 removes Mo.
        assertFalse(view.contains("\"X\" 268,124 14x15 visible"), view);
        has(host.run("gui move 265 150", "gui show"), "\"L\" 252,124 14x15 visible active", "\"X\" 268,124 14x15 visible active");
        has(host.run("gui click 273 130", "tick"), "[Mo] [WaLL Teams] You were removed from Kites.");
        // Nia's pending card offers C at 260,193, which cancels her invitation.
        has(host.run("gui show"), "\"Nia\"", "\"C\" 260,193 14x15 visible active");
        has(host.run("gui click 266 198", "tick"), "[Nia] [WaLL Teams] Your invitation to Kites was cancelled.");
        // Hovering at 210,150 and clicking L at 203,130 makes Lou leader. With Mo removed and Nia
        // cancelled, the count is 2/10.
        has(host.run("gui move 210 150", "gui click 203 130", "tick"), "[Kai] [WaLL Teams] Lou is now the team leader.");
        String after = host.run("gui show");
        has(after, "\"Leader: Lou\"", "\"Members: 2/10\"");
        assertFalse(after.contains("\"Nia\""), after);
        host.run("logout Kai");
    }

    @Test
    void localLogoutFiresTheClientLogoutEventThatClearsSkins() throws Exception {
        Host host = Host.start();
        host.run("client Oli", "Oli /wteams create Otters OT");
        // Drawing Oli's model with his skin fills the TEXTURES map of ClientSkinTextureCache,
        // which is read here through reflection with access forced open.
        has(openTeams(host), "model 157,190 Oli size 19 skin minecraft:skins/oli");
        Field field = Class.forName("com.ralmevia.wallteams.client.ClientSkinTextureCache").getDeclaredField("TEXTURES");
        field.setAccessible(true);
        Map<?, ?> textures = (Map<?, ?>) field.get(null);
        assertFalse(textures.isEmpty());
        // Logging the local client out must empty that same map, and the screen report then says
        // no client has joined.
        has(host.run("logout Oli"), "client: Oli logged out");
        assertTrue(textures.isEmpty(), textures::toString);
        has(host.run("gui show"), "client: no client has joined");
    }
}
