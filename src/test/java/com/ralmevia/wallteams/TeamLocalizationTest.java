/*
 * Checks serverText's placeholder formatting of literal patterns and of a lang key, with plain and
 * Component arguments.
 */
package com.ralmevia.wallteams;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** Placeholder formatting of server-side texts. */
class TeamLocalizationTest {
    @Test
    void positionalAndSequentialPlaceholdersCountApart() {
        // %2$s takes b, the plain %s still takes the first argument a, and %% becomes one percent
        // sign.
        assertEquals("b a %", TeamLocalization.serverText("%2$s %s %%", "a", "b"));
    }

    @Test
    void outOfRangePlaceholderStaysVerbatim() {
        // There are only two arguments, so %3$s is left as written.
        assertEquals("a %3$s", TeamLocalization.serverText("%1$s %3$s", "a", "b"));
    }

    @Test
    void dollarAndBackslashInArgumentsStayLiteral() {
        assertEquals("<$1\\x>", TeamLocalization.serverText("<%s>", "$1\\x"));
    }

    @Test
    void componentArgumentIsFlattened() {
        assertEquals("<Blue>", TeamLocalization.serverText("<%s>", Component.m_237113_("Blue")));
    }

    @Test
    void langKeyFormatsItsArguments() {
        assertEquals("Team Locl created.", TeamLocalization.serverText("message.wallteams.success.team_created", "Locl"));
    }
}
