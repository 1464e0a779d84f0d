/*
 * Shows the team's chat in a modal over the parent teams screen, with a scrolling message list, a
 * text box and a send button. Messages come from ClientTeamChatState. When its revision changes,
 * updateScrollForRevision either keeps the view, anchors it after older messages load, or jumps to
 * the newest line. Scrolling up at the top asks for older messages, and the screen closes itself
 * once the menu snapshot shows no team.
 */
package com.ralmevia.wallteams.client;

import com.ralmevia.wallteams.TeamChatEntry;
import com.ralmevia.wallteams.TeamLimits;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

final class TeamChatScreen extends Screen {
    private static final int MODAL_WIDTH = 286;
    private static final int MODAL_HEIGHT = 190;
    private static final int WHITE = 0xFFFFFF;
    private static final int GRAY = 0xA0A0A0;

    private final TeamsScreen parent;
    private final ClientPlayerRenderCache renderCache = new ClientPlayerRenderCache();
    private int leftPos;
    private int topPos;
    private int modalWidth;
    /**
     * Pixel offset from the top of the content; its upper bound is enforced in renderMessages.
     */
    private int scroll;
    private int refreshTicks;
    private EditBox messageBox;
    private Button sendButton;
    /**
     * -1 means no chat revision has been seen, which makes the first update jump to the bottom.
     */
    private long seenRevision = -1L;
    private boolean requested;
    /**
     * Content height at the last handled revision, used to judge whether the view was at the
     * bottom and how far prepended messages pushed it.
     */
    private int lastContentHeight;
    private long newestSeenSequence;
    /**
     * Set when older messages are requested and cleared on the next revision change, so the wheel
     * sends at most one such request at a time.
     */
    private boolean loadingOlder;

    TeamChatScreen(TeamsScreen parent) {
        super(Component.m_237115_("gui.wallteams.team_chat"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The width shrinks to leave 6 pixels each side on narrow screens, and padding, gap and
        // send width shrink with it; a 200-wide screen gives modalWidth 188, padding 8, gap 4,
        // send 47 and input 121.
        modalWidth = Math.min(MODAL_WIDTH, Math.max(1, f_96543_ - 12));
        leftPos = (f_96543_ - modalWidth) / 2;
        topPos = Math.max(6, (f_96544_ - MODAL_HEIGHT) / 2);
        int horizontalPadding = Math.min(8, Math.max(1, modalWidth / 8));
        int composerGap = Math.min(4, Math.max(1, modalWidth / 12));
        int sendWidth = Math.min(50, Math.max(1, modalWidth / 4));
        int inputWidth = Math.max(1, modalWidth - horizontalPadding * 2 - composerGap - sendWidth);
        messageBox = m_142416_(new EditBox(f_96547_, leftPos + horizontalPadding, topPos + MODAL_HEIGHT - 25,
                inputWidth, 18, Component.m_237115_("gui.wallteams.chat_input")));
        messageBox.m_94199_(TeamLimits.MAX_CHAT_MESSAGE_LENGTH);
        messageBox.m_257771_(Component.m_237115_("gui.wallteams.chat_input_hint"));
        // Every edit re-checks whether the send button may be active.
        messageBox.m_94151_(ignored -> updateSend());
        sendButton = m_142416_(Button.m_253074_(Component.m_237115_("gui.wallteams.send"),
                        ignored -> send())
                .m_252987_(leftPos + horizontalPadding + inputWidth + composerGap, topPos + MODAL_HEIGHT - 25, sendWidth, 18)
                .m_253136_());
        int closeWidth = Math.min(14, Math.max(1, modalWidth - 6));
        m_142416_(Button.m_253074_(Component.m_237113_("X"), ignored -> m_7379_())
                .m_252987_(leftPos + modalWidth - 6 - closeWidth, topPos + 4, closeWidth, 14)
                .m_253136_());
        m_264313_(messageBox);
        // open() is sent only once per screen instance, even if this method runs again. Closing
        // the screen sends the matching close().
        if (!requested) {
            requested = true;
            ClientTeamChatState.open();
        }
        updateSend();
    }

    private void updateSend() {
        // Send is active only with the server available and non-blank text; the null check skips
        // calls made before the button exists.
        if (sendButton != null) {
            sendButton.f_93623_ = ClientTeamMenuState.isServerAvailable()
                    && !messageBox.m_94155_().strip().isEmpty();
        }
    }

    private void send() {
        String text = messageBox.m_94155_().strip();
        // Blank text sends nothing and leaves the box as it is, which also covers Enter on an
        // empty box.
        if (!text.isEmpty()) {
            ClientTeamChatState.send(text);
            messageBox.m_94144_("");
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        messageBox.m_94120_();
        if (++refreshTicks >= 40) {
            refreshTicks = 0;
            ClientTeamMenuState.requestRefresh();
        }
        updateScrollForRevision();
        // Once a snapshot shows no team, the screen closes through m_7379_, which also closes the
        // chat state.
        if (ClientTeamMenuState.snapshot() != null && ClientTeamMenuState.snapshot().team().isEmpty()) {
            m_7379_();
        }
    }

    /**
     * Called from both m_86600_ and rendering, but does work only once per chat revision.
     * At-bottom status is judged against the previous content height before the new height is
     * measured.
     */
    private void updateScrollForRevision() {
        long revision = ClientTeamChatState.revision();
        if (seenRevision == revision) return;
        int oldMaximum = Math.max(0, lastContentHeight - messageAreaHeight());
        boolean wasAtBottom = scroll >= oldMaximum;
        List<TeamChatEntry> entries = ClientTeamChatState.entries();
        long currentNewestSequence = entries.isEmpty() ? 0L : entries.get(entries.size() - 1).sequence();
        // New messages are spotted by the last entry's sequence growing, so prepended older
        // entries do not count.
        boolean receivedNewMessage = currentNewestSequence > newestSeenSequence;

        int currentHeight = contentHeight();
        int currentMaximum = Math.max(0, currentHeight - messageAreaHeight());
        if (loadingOlder && !receivedNewMessage) {
            // Keep the view anchored on the same messages after older ones are prepended.
            scroll += Math.max(0, currentHeight - lastContentHeight);
        } else if (seenRevision < 0 || receivedNewMessage || wasAtBottom) {
            scroll = currentMaximum;
        }
        loadingOlder = false;
        newestSeenSequence = currentNewestSequence;
        lastContentHeight = currentHeight;
        seenRevision = revision;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter sends the message.
        if (keyCode == 257 || keyCode == 335) {
            send();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        updateScrollForRevision();
        parent.renderModalBackdrop(graphics);
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0x99000000);
        TeamsScreen.drawPanel(graphics, leftPos, topPos, modalWidth, MODAL_HEIGHT);
        graphics.m_280509_(leftPos + 4, topPos + 18, leftPos + modalWidth - 4, topPos + MODAL_HEIGHT - 31, 0xFF8B8B8B);
        graphics.m_280509_(leftPos + 5, topPos + 19, leftPos + modalWidth - 5, topPos + MODAL_HEIGHT - 32, 0xFF202020);
        graphics.m_280614_(f_96547_, f_96539_, leftPos + 8, topPos + 7, 0x404040, false);
        renderMessages(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderMessages(GuiGraphics graphics) {
        List<Row> rows = rows();
        int available = messageAreaHeight();
        int total = rows.stream().mapToInt(Row::height).sum();
        int maximum = Math.max(0, total - available);
        // Clamped every frame, which also caps values the wheel handler floors only at 0.
        scroll = Math.max(0, Math.min(scroll, maximum));
        // Content starts 3 pixels below the clip top and moves up by scroll; rows outside the
        // clipped band are skipped, but their height still advances y.
        int y = topPos + 23 - scroll;
        graphics.m_280588_(leftPos + 6, topPos + 20, leftPos + modalWidth - 6, topPos + MODAL_HEIGHT - 32);
        for (Row row : rows) {
            if (y + row.height() >= topPos + 20 && y < topPos + MODAL_HEIGHT - 32) {
                renderRow(graphics, row, y);
            }
            y += row.height();
        }
        graphics.m_280618_();
        if (rows.isEmpty()) {
            graphics.m_280653_(f_96547_,
                    Component.m_237115_("gui.wallteams.no_chat_messages"),
                    leftPos + modalWidth / 2, topPos + 80, GRAY);
        }
    }

    /**
     * Groups consecutive messages by sender: the first of a run shows face and name, puts its text
     * 11 pixels down and is at least 20 tall, while later ones start at 2. One-line messages give
     * 22 for a sender row and 13 for a follow-up.
     */
    private List<Row> rows() {
        List<Row> rows = new ArrayList<>();
        TeamChatEntry previous = null;
        for (TeamChatEntry entry : ClientTeamChatState.entries()) {
            List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(entry.text()),
                    Math.max(1, modalWidth - 52));
            boolean showSender = previous == null || !previous.senderId().equals(entry.senderId());
            int messageTop = showSender ? 11 : 2;
            int textHeight = lines.size() * 9;
            int rowHeight = Math.max(showSender ? 20 : 0, messageTop + textHeight + 2);
            rows.add(new Row(entry, lines, showSender, rowHeight));
            previous = entry;
        }
        return rows;
    }

    /**
     * Rebuilds and wraps every row just to sum their heights, the same total renderMessages
     * computes.
     */
    private int contentHeight() {
        return rows().stream().mapToInt(Row::height).sum();
    }

    private int messageAreaHeight() {
        // Fixed height of the visible message band, used by every scroll limit.
        return 135;
    }

    private void renderRow(GuiGraphics graphics, Row row, int y) {
        TeamChatEntry entry = row.entry();
        if (row.showSender()) {
            RemotePlayer player = renderCache.player(entry.senderId(), entry.senderName());
            if (player != null) {
                PlayerFaceRenderer.m_280354_(graphics, player.m_108560_(), leftPos + 10, y + 2, 16);
            }
            // The leader's name uses the team colour forced opaque and gets a trailing star; other
            // senders are white.
            boolean leader = entry.senderId().equals(ClientTeamChatState.leaderId());
            int nameColor = leader ? 0xFF000000 | ClientTeamChatState.colorRgb() : WHITE;
            graphics.m_280056_(f_96547_, entry.senderName(), leftPos + 30, y + 2, nameColor, false);
            int nameWidth = f_96547_.m_92895_(entry.senderName());
            if (leader) {
                graphics.m_280056_(f_96547_, " ★", leftPos + 30 + nameWidth, y + 2, nameColor, false);
            }
        }
        int lineY = y + (row.showSender() ? 11 : 2);
        for (FormattedCharSequence line : row.lines()) {
            graphics.m_280649_(f_96547_, line, leftPos + 30, lineY, GRAY, false);
            lineY += 9;
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling up while at the top asks for older messages; loadingOlder blocks repeats until
        // the next revision arrives.
        if (delta > 0 && scroll == 0 && ClientTeamChatState.hasOlder() && !loadingOlder) {
            loadingOlder = true;
            ClientTeamChatState.requestOlder();
        }
        // Each notch moves 18 pixels with only the lower bound applied here, and the wheel event
        // is always consumed.
        scroll = Math.max(0, scroll - (int) Math.signum(delta) * 18);
        return true;
    }

    @Override
    public void m_7379_() {
        ClientTeamChatState.close();
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * One message as drawn: its wrapped lines, whether it starts a sender run, and its precomputed
     * height in pixels.
     */
    private record Row(TeamChatEntry entry, List<FormattedCharSequence> lines, boolean showSender, int height) {
    }
}
