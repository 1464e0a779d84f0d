/*
 * Drives an operator's join and modify commands through the host console and checks both the chat
 * replies and the printed scoreboard teams. Gus is first put on a plain scoreboard team. Because
 * of that, both the admin join of Gus and Eve's invite to him are refused as "already on a team",
 * and the listing still shows blue_guys with Gus as its member.
 */
package com.ralmevia.wallteams;

import static com.ralmevia.wallteams.CommandJobsTest.has;

import org.junit.jupiter.api.Test;

/** Job 6: admin join and modify, seen through the scoreboard projection, beside a foreign team. */
class AdminJobsTest {
    @Test
    void joinAndModifyReachTheScoreboard() throws Exception {
        Host host = Host.start();
        host.run("login Boss", "op Boss", "login Eve", "login Fay", "login Gus", "vanillateam blue_guys Gus",
                "Eve /wteams create Foxes FOX 255 128 0");
        // Boss is on no team and is listed under wteams_none. After pvp true, Foxes shows
        // friendlyFire=true, and after nametag false it shows nametag=never.
        String out = host.run("Boss /wteams join Foxes Fay", "Boss /wteams join Foxes Gus", "Eve /wteams invite Gus",
                "Eve /wteams join Foxes", "Boss /wteams modify Foxes pvp true", "Boss /wteams modify Foxes nametag false",
                "scoreboard");
        has(out, "[Fay] [WaLL Teams] An administrator added you to Foxes.", "[Eve] [WaLL Teams] An administrator added Fay to the team.",
                "[Boss] [WaLL Teams] Added Fay to Foxes.", "[Boss] [WaLL Teams] Gus is already on a team.",
                "[Eve] [WaLL Teams] Gus is already on a team.", "[Eve] Incorrect argument for command",
                "[Boss] [WaLL Teams] Name tags of Foxes are now hidden.",
                "team wteams_none display=\"No team\" prefix=\"\" prefixColor=none friendlyFire=true nametag=never members=[Boss]",
                "team blue_guys display=\"blue_guys\" prefix=\"\" prefixColor=none friendlyFire=true nametag=always members=[Gus]",
                "display=\"Foxes\" prefix=\"[FOX] \" prefixColor=#FF8000 friendlyFire=true nametag=never members=[Eve, Fay]");
        // slots 1 is accepted on a team that already has two members, with a warning, so Boss's
        // own join is then refused as full at limit 1. slots 0 is refused. reset brings Foxes back
        // to friendlyFire=false and nametag=hideForOtherTeams.
        out = host.run("Boss /wteams modify Foxes slots 1", "Boss /wteams join Foxes", "Boss /wteams modify Foxes slots 0",
                "Boss /wteams modify Foxes reset", "Boss /wteams modify Nope reset", "scoreboard");
        has(out, "[Boss] [WaLL Teams] Member limit of Foxes set to 1.", "Warning: the team already has 2 members",
                "[Boss] The slot count must be at least 1. Use inf for no limit.", "[Boss] [WaLL Teams] Rules of Foxes reset to the defaults.",
                "[Boss] [WaLL Teams] Team not found.", "prefixColor=#FF8000 friendlyFire=false nametag=hideForOtherTeams members=[Eve, Fay]",
                "[Boss] [WaLL Teams] Foxes is full (limit: 1).");
    }
}
