/*
 * Forms team Yaks with Xia and Yan on Hosts started with and without xaerominimap. With the mod,
 * the tracker reports level 2 for a teammate and level 0 for an outsider. Without it, tracking
 * reports that no tracker system is loaded.
 */
package com.ralmevia.wallteams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 11: the Xaero tracker registered by the mod gives teammates level 2 and others 0. */
class XaeroJobsTest {
    @Test
    void trackerLevelsFollowTeams() throws Exception {
        String setup = "login Xia,login Yan,login Zed,Xia /wteams create Yaks YAK,Xia /wteams invite Yan,Yan /wteams accept Yaks";
        Host host = Host.start("xaerominimap");
        host.run(setup.split(","));
        assertEquals("> track Xia Yan\ntrack Xia -> Yan: wallteams level 2\n> track Zed Xia\ntrack Zed -> Xia: wallteams level 0\n",
                host.run("track Xia Yan", "track Zed Xia"));
        host = Host.start();
        host.run(setup.split(","));
        assertEquals("> track Xia Yan\nno tracker systems: xaerominimap is not loaded\n", host.run("track Xia Yan"));
    }
}
