/*
 * Shared numeric caps for invite batches, chat message length and chat history page sizes.
 */
package com.ralmevia.wallteams;

public final class TeamLimits {
    public static final int MAX_INVITES_PER_REQUEST = 4096;

    public static final int MAX_CHAT_MESSAGE_LENGTH = 256;

    public static final int CHAT_HISTORY_PAGE_SIZE = 75;

    public static final int MAX_CHAT_HISTORY_PAGE_SIZE = 100;

    private TeamLimits() {
    }
}
