/*
 * Checks TeamIds name handling and TeamSavedData's case-insensitive duplicate lookups on concrete
 * strings.
 */
package com.ralmevia.wallteams;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** Name and id rules, and duplicate names in any case. */
class TeamIdsTest {
    @Test
    void whitespaceRunsCollapseToOneUnderscore() {
        assertEquals("My_Big_Team", TeamIds.fromDisplayName("  My \t Big\n\nTeam "));
    }

    @Test
    void numericSuffixKeepsSixteenCharacters() {
        // The 17-character base is cut to 13 characters, so the base, the underscore and the two
        // digits of 12 make 16.
        assertEquals("abcdefghijklm_12", TeamIds.withNumericSuffix("abcdefghijklmnopq", 12));
    }

    @Test
    void normalizedKeyIgnoresDefaultLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr"));
        try {
            assertEquals("title", TeamIds.normalizedKey("TITLE"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void duplicateNamesMatchInAnyCase() {
        TeamSavedData data = new TeamSavedData();
        data.addTeam(new Team(UUID.randomUUID(), "Dup_Team", "Dup Team", "Dup_Team", "D", UUID.randomUUID(), "Duper", 0));
        assertTrue(data.hasInternalNameIgnoreCase("dUP_team"));
        assertTrue(data.hasDisplayNameIgnoreCase(" DUP team "));
        assertFalse(data.hasInternalNameIgnoreCase("Dup Team"));
    }
}
