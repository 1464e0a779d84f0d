/*
 * Shows a modal list of online players that a team leader can tick and send as one invite request,
 * drawn over the parent teams screen. The list and the team limits come from the shared
 * ClientTeamMenuState snapshot. Whenever its revision changes, updateSnapshot prunes the
 * selection, clamps the scroll and re-checks the confirm button. Clicks toggle rows in the
 * selected set, capped by availableSlots, and the search box filters the list by name. Confirm
 * sends the selection in click order and returns to the parent, as cancel does without sending.
 */
package com.ralmevia.wallteams.client;

import com.ralmevia.wallteams.TeamLimits;
import com.ralmevia.wallteams.TeamRules;
import com.ralmevia.wallteams.network.TeamMenuSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;

final class InvitePlayersScreen extends Screen {
    private static final int MODAL_WIDTH = 286;
    private static final int MODAL_HEIGHT = 190;
    /**
     * Five rows of 23 pixels give the 115-pixel list band that m_6375_ hit-tests; each row is
     * drawn 21 tall, leaving a 2-pixel gap under it.
     */
    private static final int ROWS_PER_PAGE = 5;
    private static final int ROW_HEIGHT = 23;
    private static final int YELLOW = 0xFFFF55;
    private static final int WHITE = 0xFFFFFF;
    private static final int GRAY = 0xA0A0A0;
    private static final int GREEN = 0xFF55FF55;

    private final TeamsScreen parent;
    private final ClientPlayerRenderCache renderCache = new ClientPlayerRenderCache();
    /**
     * Ids of ticked players; insertion order is kept, so confirm sends them in the order they were
     * clicked.
     */
    private final Set<UUID> selected = new LinkedHashSet<>();
    private EditBox searchBox;
    private Button confirmButton;
    private int leftPos;
    private int topPos;
    /**
     * Index of the first visible row in the filtered list, not a pixel offset.
     */
    private int scrollOffset;
    private int refreshTicks;
    /**
     * Starts at -1; updateSnapshot stores the current revision, and m_86600_ compares against it
     * to notice a new snapshot.
     */
    private long seenRevision = -1L;

    InvitePlayersScreen(TeamsScreen parent) {
        super(Component.m_237115_("gui.wallteams.invite_players"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The modal sits in the middle of the spare width. Its top edge is never closer than 6 to
        // the edge, even when the screen is less tall than the modal.
        leftPos = (f_96543_ - MODAL_WIDTH) / 2;
        topPos = Math.max(6, (f_96544_ - MODAL_HEIGHT) / 2);
        searchBox = m_142416_(new EditBox(
                f_96547_, leftPos + 8, topPos + 22, MODAL_WIDTH - 16, 18,
                Component.m_237115_("gui.wallteams.search_player")));
        searchBox.m_257771_(Component.m_237115_("gui.wallteams.search_player_hint"));
        // Any edit of the search text returns the list to its first row, since the old offset may
        // point past the shorter filtered list.
        searchBox.m_94151_(ignored -> scrollOffset = 0);
        m_264313_(searchBox);
        confirmButton = m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.wallteams.confirm"), ignored -> confirm())
                .m_252987_(leftPos + 8, topPos + MODAL_HEIGHT - 25, 130, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.wallteams.cancel"), ignored -> m_7379_())
                .m_252987_(leftPos + MODAL_WIDTH - 138, topPos + MODAL_HEIGHT - 25, 130, 20)
                .m_253136_());
        // Runs during layout so the selection and button state match the snapshot before the first
        // draw.
        updateSnapshot();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        searchBox.m_94120_();
        // Every 40th call asks ClientTeamMenuState for a refresh, separately from the revision
        // check below.
        if (++refreshTicks >= 40) {
            refreshTicks = 0;
            ClientTeamMenuState.requestRefresh();
        }
        if (seenRevision != ClientTeamMenuState.revision()) {
            updateSnapshot();
        }
    }

    /**
     * Only players marked selectable in the snapshot stay valid, so retainAll drops ticked players
     * who left or became unselectable; a null snapshot empties the selection. The scroll is
     * clamped afterwards because the list may have shrunk.
     */
    private void updateSnapshot() {
        seenRevision = ClientTeamMenuState.revision();
        TeamMenuSnapshot snapshot = ClientTeamMenuState.snapshot();
        List<UUID> valid = (snapshot == null ? List.<TeamMenuSnapshot.OnlinePlayerInfo>of() : snapshot.onlinePlayers())
                .stream()
                .filter(TeamMenuSnapshot.OnlinePlayerInfo::selectable)
                .map(TeamMenuSnapshot.OnlinePlayerInfo::id)
                .toList();
        selected.retainAll(valid);
        clampScroll();
        updateConfirmButton();
    }

    private void confirm() {
        // An empty selection sends nothing, but the screen still returns to the parent.
        if (!selected.isEmpty()) ClientTeamMenuState.invite(new ArrayList<>(selected));
        f_96541_.m_91152_(parent);
    }

    /**
     * Counts how many more players may be ticked. Anyone but the leader gets 0. For a limited team
     * it is the free room, e.g. maxMembers 10 and memberCount 7 give 3, and a full or overfilled
     * team gives 0 rather than a negative number; the unlimited marker yields the per-request
     * invite cap instead.
     */
    private int availableSlots() {
        TeamMenuSnapshot snapshot = ClientTeamMenuState.snapshot();
        // A maximum of 0 means the team has no member limit.
        return snapshot == null ? 0 : snapshot.team()
                .filter(TeamMenuSnapshot.TeamInfo::viewerIsLeader)
                .map(team -> team.maxMembers() == TeamRules.UNLIMITED_UI_MAX_MEMBERS ? TeamLimits.MAX_INVITES_PER_REQUEST
                        : Math.max(0, team.maxMembers() - team.memberCount()))
                .orElse(0);
    }

    /**
     * The null check skips the update while the button has not been created yet.
     */
    private void updateConfirmButton() {
        if (confirmButton != null) {
            confirmButton.f_93623_ = ClientTeamMenuState.isServerAvailable() && !selected.isEmpty() && selected.size() <= availableSlots();
        }
    }

    /**
     * Matches a case-insensitive substring of the name against the stripped search text; an empty
     * query keeps every player, selectable or not, in snapshot order.
     */
    private List<TeamMenuSnapshot.OnlinePlayerInfo> filteredPlayers() {
        TeamMenuSnapshot snapshot = ClientTeamMenuState.snapshot();
        if (snapshot == null) return List.of();
        String query = searchBox == null ? "" : searchBox.m_94155_().strip().toLowerCase(Locale.ROOT);
        return snapshot.onlinePlayers().stream()
                .filter(player -> query.isEmpty() || player.name().toLowerCase(Locale.ROOT).contains(query))
                .toList();
    }

    /**
     * Largest offset that still fills a page, e.g. 12 players give 7, showing rows 7 to 11; six or
     * fewer players pin the offset at 0.
     */
    private void clampScroll() {
        int maximum = Math.max(0, filteredPlayers().size() - ROWS_PER_PAGE);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maximum));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The parent is drawn first, then dimmed by a translucent black fill, then the panel, a
        // grey frame and a dark list background on top.
        parent.renderModalBackdrop(graphics);
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0x99000000);
        TeamsScreen.drawPanel(graphics, leftPos, topPos, MODAL_WIDTH, MODAL_HEIGHT);
        int x = leftPos + 8;
        int width = MODAL_WIDTH - 16;
        graphics.m_280509_(leftPos + 4, topPos + 18, leftPos + MODAL_WIDTH - 4, topPos + MODAL_HEIGHT - 4,
                0xFF8B8B8B);
        graphics.m_280509_(leftPos + 5, topPos + 19, leftPos + MODAL_WIDTH - 5, topPos + MODAL_HEIGHT - 5,
                0xFF202020);
        graphics.m_280614_(f_96547_, f_96539_, leftPos + 8, topPos + 7, 0x404040, false);

        List<TeamMenuSnapshot.OnlinePlayerInfo> players = filteredPlayers();
        int rowY = topPos + 44;
        if (players.isEmpty()) {
            graphics.m_280653_(f_96547_, Component.m_237115_("gui.wallteams.no_players"),
                    leftPos + MODAL_WIDTH / 2, rowY + 48, GRAY);
        } else {
            // Draws at most one page from scrollOffset, each row placed by its distance from the
            // first visible one.
            int end = Math.min(players.size(), scrollOffset + ROWS_PER_PAGE);
            for (int index = scrollOffset; index < end; index++) {
                renderRow(graphics, players.get(index), x, rowY + (index - scrollOffset) * ROW_HEIGHT,
                        width, mouseX, mouseY);
            }
        }

        TeamMenuSnapshot snapshot = ClientTeamMenuState.snapshot();
        // An unlimited team shows its leader the ∞ sign rather than the 4096 cap.
        boolean unlimited = snapshot != null && snapshot.team()
                .map(team -> team.maxMembers() == TeamRules.UNLIMITED_UI_MAX_MEMBERS && team.viewerIsLeader()).orElse(false);
        String counter = Component.m_237110_("gui.wallteams.selected",
                selected.size(), unlimited ? "∞" : Integer.toString(availableSlots())).getString();
        // Red marks a selection larger than the free slots. Clicks cannot cause this, so it shows
        // only when the slot count falls after players were ticked.
        graphics.m_280056_(f_96547_, counter, leftPos + 9, topPos + MODAL_HEIGHT - 36,
                selected.size() > availableSlots() ? 0xFF5555 : YELLOW, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderRow(GuiGraphics graphics, TeamMenuSnapshot.OnlinePlayerInfo player,
                           int x, int y, int width, int mouseX, int mouseY) {
        boolean selectable = player.selectable();
        // Only selectable rows react to hover; unselectable ones get a dark overlay instead.
        boolean hovered = selectable && mouseX >= x && mouseX < x + width
                && mouseY >= y && mouseY < y + 21;
        TeamsScreen.drawInset(graphics, x, y, width, 21);
        if (!selectable) {
            graphics.m_280509_(x + 2, y + 2, x + width - 2, y + 19, 0x88000000);
        } else if (hovered) {
            graphics.m_280509_(x + 2, y + 2, x + width - 2, y + 19, 0x443F7FBF);
        }

        int checkX = x + 5;
        int checkY = y + 4;
        graphics.m_280509_(checkX, checkY, checkX + 13, checkY + 13, 0xFF8B8B8B);
        graphics.m_280509_(checkX + 1, checkY + 1, checkX + 12, checkY + 12, 0xFF202020);
        if (selected.contains(player.id())) {
            graphics.m_280509_(checkX + 3, checkY + 3, checkX + 10, checkY + 10, GREEN);
        }

        RemotePlayer renderedPlayer = renderCache.player(player.id(), player.name());
        if (renderedPlayer != null) {
            PlayerFaceRenderer.m_280354_(graphics, renderedPlayer.m_108560_(), x + 23, y + 3, 16);
        }
        int textColor = selectable ? WHITE : GRAY;
        graphics.m_280056_(f_96547_, fit(player.name(), 106), x + 44, y + 6, textColor, false);
        // Selectable players show the no-team label, the others their own team label in a darker
        // grey.
        String teamText = selectable ? Component.m_237115_("gui.wallteams.no_team").getString()
                : player.teamLabel();
        graphics.m_280056_(f_96547_, fit(teamText, 107), x + width - 111, y + 6,
                selectable ? GRAY : 0x707070, false);
    }

    /**
     * Trims text so that it plus a trailing ... fits maximumWidth pixels; with a limit of 106 the
     * kept prefix may use 106 minus the width of ... .
     */
    private String fit(String text, int maximumWidth) {
        if (f_96547_.m_92895_(text) <= maximumWidth) return text;
        return f_96547_.m_92834_(text, maximumWidth - f_96547_.m_92895_("...")) + "...";
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int x = leftPos + 8;
            int y = topPos + 44;
            int width = MODAL_WIDTH - 16;
            // The hit band covers all five row slots, drawn or not; empty slots fail the size
            // check below.
            if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + ROWS_PER_PAGE * ROW_HEIGHT) {
                // Integer division picks the slot, e.g. a click 50 pixels below the list top gives
                // slot 2; a click in the gap under a row counts for that row.
                int visibleIndex = (int) (mouseY - y) / ROW_HEIGHT;
                List<TeamMenuSnapshot.OnlinePlayerInfo> players = filteredPlayers();
                int index = scrollOffset + visibleIndex;
                if (index < players.size()) {
                    TeamMenuSnapshot.OnlinePlayerInfo player = players.get(index);
                    if (player.selectable()) {
                        // A click on a ticked player unticks it. Otherwise the player is added
                        // only while the selection is below availableSlots, and a refused click is
                        // still consumed.
                        if (!selected.remove(player.id()) && selected.size() < availableSlots()) {
                            selected.add(player.id());
                        }
                        updateConfirmButton();
                        return true;
                    }
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (delta != 0) {
            // Each wheel event moves exactly one row whatever its size, up for a positive delta,
            // and clampScroll keeps the offset in range.
            scrollOffset -= (int) Math.signum(delta);
            clampScroll();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
