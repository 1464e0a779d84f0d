/*
 * Queues notices for players who are offline, then logs them back in and checks that each notice
 * prints right after that player's login line and only once. It also reads the saved team data
 * file to show that a player's skin texture is stored only once 100 ticks have passed since the
 * login.
 */
package com.ralmevia.wallteams;

import static com.ralmevia.wallteams.CommandJobsTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import org.junit.jupiter.api.Test;

/** Job 8: what a login delivers, and the skin texture captured 100 ticks after it. */
class LoginJobsTest {
    @Test
    void loginDeliversQueuedNoticesInvitesAndCapturesSkin() throws Exception {
        Host host = Host.start();
        host.run("login Kim", "login Lou", "login Max", "login Ned", "login Pam", "login Oli", "op Oli",
                "Kim /wteams create Kites KIT", "Oli /wteams join Kites Lou", "Oli /wteams join Kites Max",
                "Ned /wteams create Newts NWT", "Ned /wteams chat", "Kim /wteams invite Pam",
                "logout Lou", "logout Max", "logout Ned", "logout Pam");
        // Lou, Max and Ned are offline when they are kicked, promoted and have their team deleted,
        // so these notices wait for their next login.
        host.run("Kim /wteams kick Lou", "Kim /wteams promote Max", "Oli /wteams delete Newts");
        // Ned had team chat on, but Newts is gone, so his message is public and Lou hears it.
        String out = host.run("login Lou", "login Max", "login Ned", "login Pam", "Ned back");
        has(out, "> login Lou\n[Lou] [WaLL Teams] You were removed from Kites.\n",
                "> login Max\n[Max] [WaLL Teams] Max is now the leader of Kites.\n",
                "> login Ned\n[Ned] [WaLL Teams] Your team Newts was deleted.\n",
                "> login Pam\n[Pam] [WaLL Teams] Kim invited you to join Kites.\n",
                "[Lou] <Ned> back");
        // A second login of Ned prints nothing beyond the echoed commands.
        assertEquals("> logout Ned\n> login Ned\n", host.run("logout Ned", "login Ned"), "notices are delivered once");
        File file = host.world.resolve("data/wallteams_teams.dat").toFile();
        // Ticks count from Ned's last login. After 99 ticks and a save no entry exists. One more
        // tick and a save stores a Base64 value that contains skins/ned.
        host.run("tick 99", "save");
        assertTrue(skin(file, "Ned").isEmpty(), "captured before 100 ticks");
        host.run("tick", "save");
        has(new String(Base64.getDecoder().decode(skin(file, "Ned").orElseThrow()), StandardCharsets.UTF_8), "skins/ned");
    }

    /**
     * Builds the player's UUID from OfflinePlayer: and the name, as offline-mode servers do, and
     * looks up the entry with that Player id in the saved file. Returns empty when there is no
     * match.
     */
    private static Optional<String> skin(File file, String name) throws Exception {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ListTag textures = NbtIo.readCompressed(file).m_128469_("data").m_128437_("SkinTextures", 10);
        return textures.stream().map(CompoundTag.class::cast).filter(tag -> id.equals(tag.m_128342_("Player")))
                .map(tag -> tag.m_128461_("Value")).findFirst();
    }
}
