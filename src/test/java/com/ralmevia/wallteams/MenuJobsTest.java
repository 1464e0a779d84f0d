/*
 * Checks the chest menus printed by the host. A page lists up to 45 entries in slots 0 to 44, slot
 * 49 shows the page and the count, and slots 45 and 53 hold the previous and next page buttons.
 */
package com.ralmevia.wallteams;

import static com.ralmevia.wallteams.CommandJobsTest.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 4: the members and team-list chest menus, their pages and the admin teleport. */
class MenuJobsTest {
    @Test
    void membersMenuPagesAndAdminTeleport() throws Exception {
        Host host = Host.start();
        // Setting slots to inf lifts the cap, so Kay plus 45 joined players make 46 members.
        host.run("login Kay", "login Root", "op Root", "Kay /wteams create Koalas KOA", "Root /wteams modify Koalas slots inf");
        for (int i = 1; i <= 45; i++) {
            host.run("login K" + i, "Root /wteams join Koalas K" + i);
        }
        String out = host.run("tp K2 10 70 -5", "Kay /wteams members");
        // 46 members make two pages of 45. Kay comes first with a star as leader, and K2 shows the
        // coordinates from the teleport.
        has(out, "[Kay] menu \"Members of Koalas\"", "  0: Kay \u2605 | Leader | Online | X: 0 Y: 64 Z: 0 | Dimension: minecraft:overworld",
                "  2: K2 | Online | X: 10 Y: 70 Z: -5", "  44: K44 |", "  49: Page 1/2 | Members: 46", "  53: Next page");
        assertFalse(out.contains("  45: "), out);
        out = host.run("Kay click 53");
        // Page two holds only K45 at slot 0 and has no next button.
        has(out, "  0: K45 |", "  45: Previous page", "  49: Page 2/2");
        assertFalse(out.contains("  1: ") || out.contains("  53: "), out);
        // Clicking a member in the leader's own menu prints nothing, and slot 45 goes back to page
        // 1.
        out = host.run("Kay click 0", "Kay click 45");
        has(out, "> Kay click 0\n> Kay click 45\n[Kay] menu", "Page 1/2");
        // An operator opening another team's menu gets the admin title, and clicking a member's
        // slot teleports to that member.
        out = host.run("Root /wteams members Koalas", "Root click 2");
        has(out, "[Root] menu \"Members of Koalas (admin)\"", "[Root] Teleported to K2.");
        // After deop, the same kind of click is refused. Root then joins as the 47th member, so he
        // appears at slot 1 of page two with K2's coordinates.
        out = host.run("deop Root", "Root click 3", "op Root", "Root /wteams join Koalas", "Kay /wteams members", "Kay click 53");
        has(out, "[Root] You do not have permission to teleport to members.", "  1: Root | Online | X: 10 Y: 70 Z: -5");
    }

    @Test
    void teamListPages() throws Exception {
        Host host = Host.start();
        // Each of 46 players creates one team, which gives two pages.
        for (int i = 0; i < 46; i++) {
            host.run("login L" + i, String.format("L%d /wteams create Team%02d T%d", i, i, i));
        }
        String out = host.run("L0 /wteams list");
        has(out, "[L0] menu \"Teams\"", "  0: Team00 | ID: Team00 | Prefix: T0 | Leader: L0 | Members: 1/10 | Age: 00:00:0",
                "  44: Team44 |", "  49: Page 1/2 | Teams: 46", "  53: Next page");
        // On page two, clicking slot 49, the page info, prints nothing, so the output ends with
        // that command's echo.
        out = host.run("L0 click 53", "L0 click 49");
        has(out, "  0: Team45 | ID: Team45 | Prefix: T45 | Leader: L45", "  45: Previous page", "  49: Page 2/2 | Teams: 46");
        assertFalse(out.contains("  53: "), out);
        assertTrue(out.endsWith("> L0 click 49\n"), out);
        has(host.run("L0 click 45"), "  0: Team00 |", "Page 1/2");
    }
}
