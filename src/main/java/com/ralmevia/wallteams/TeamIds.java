/*
 * Helpers for team ids: trim a display name and turn whitespace runs into underscores, add a
 * numeric suffix within 16 characters, and lowercase for case-insensitive keys.
 */
package com.ralmevia.wallteams;

import java.util.Locale;

public final class TeamIds {
    public static final int MAX_LENGTH = 16;

    private TeamIds() {
    }

    public static String fromDisplayName(String displayName) {
        if (displayName == null) {
            return "";
        }
        return displayName.trim().replaceAll("\\s+", "_");
    }

    public static String withNumericSuffix(String baseId, int number) {
        String suffix = "_" + number;
        // Example: base "RedDragonsOfWall" with 12 gives suffix "_12", base cut to 13,
        // "RedDragonsOfW_12"; at least one base character is always kept.
        int maxBaseLength = Math.max(1, MAX_LENGTH - suffix.length());
        String truncated = baseId.length() > maxBaseLength
                ? baseId.substring(0, maxBaseLength)
                : baseId;
        return truncated + suffix;
    }

    public static String normalizedKey(String id) {
        return id == null ? "" : id.toLowerCase(Locale.ROOT);
    }
}
