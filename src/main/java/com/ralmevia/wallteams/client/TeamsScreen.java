/*
 * Draws a team management panel beside the inventory and turns clicks into requests through
 * ClientTeamMenuState, which also supplies the TeamMenuSnapshot that rendering and button updates
 * read. m_7856_ builds every widget once, at fixed offsets from the centred panel. updateButtons
 * then decides which widgets are shown and enabled from the snapshot, server availability, the
 * member page and the pending-request flags. m_86600_ asks for a refresh every 40 ticks and,
 * whenever ClientTeamMenuState.revision() changes, clears those flags and reapplies the button
 * state. Rendering picks one of four views: server unavailable, loading, the create form with an
 * optional invitation card, or the team with its paged roster.
 */
package com.ralmevia.wallteams.client;

import com.ralmevia.wallteams.TeamRules;
import com.ralmevia.wallteams.network.TeamMenuSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class TeamsScreen extends Screen {
    /**
     * Panel width used when the screen is wide enough; m_7856_ caps it at f_96543_ - 16 otherwise.
     */
    private static final int VANILLA_PANEL_WIDTH = 176;
    private static final int PANEL_HEIGHT = 166;
    /**
     * Roster cards per page; it also sizes the three per-slot arrays, and all page arithmetic
     * divides by it.
     */
    private static final int MEMBERS_PER_PAGE = 3;
    private static final int YELLOW = 0xFFFF55;
    private static final int WHITE = 0xFFFFFF;
    private static final int GRAY = 0xA0A0A0;
    private static final int RED = 0xFF5555;
    private static final int GREEN = 0x55FF55;
    private static final int BLUE = 0x5555FF;

    /**
     * Screen brought back when the inventory tab is clicked.
     */
    private final Screen inventoryScreen;
    /**
     * Supplies RemotePlayer instances for the member models; every drawing site skips the model
     * when it returns null.
     */
    private final ClientPlayerRenderCache renderCache = new ClientPlayerRenderCache();
    private int leftPos;
    private int topPos;
    private int panelWidth;
    private int memberPage;
    private int refreshTicks;
    /**
     * Last ClientTeamMenuState.revision() seen by m_86600_; starting at -1 makes the first tick
     * resync unless revision() itself returns -1.
     */
    private long seenRevision = -1;
    /**
     * Set on the first m_7856_ call, so a repeated call on this instance does not reset the menu
     * state again.
     */
    private boolean requested;

    private Button inviteButton;
    private Button leaveButton;
    private Button chatButton;
    private Button createTeamButton;
    private EditBox teamNameBox;
    private EditBox prefixBox;
    private EditBox redBox;
    private EditBox greenBox;
    private EditBox blueBox;
    private InventoryStyleArrowButton previousButton;
    private InventoryStyleArrowButton nextButton;
    private InvitationResponseButton acceptInvitationButton;
    private InvitationResponseButton declineInvitationButton;
    /**
     * Per-slot arrays indexed by position on the current page, not by roster index;
     * rosterActionTargets holds the UUID that each slot's buttons act on.
     */
    private final InvitationResponseButton[] cancelInvitationButtons = new InvitationResponseButton[MEMBERS_PER_PAGE];
    private final MemberActionButton[] promoteMemberButtons = new MemberActionButton[MEMBERS_PER_PAGE];
    private final MemberActionButton[] kickMemberButtons = new MemberActionButton[MEMBERS_PER_PAGE];
    private final UUID[] rosterActionTargets = new UUID[MEMBERS_PER_PAGE];
    private CreativeStyleTabButton inventoryTab;
    private CreativeStyleTabButton teamsTab;
    /**
     * Each flag is set when its request is sent and cleared in m_86600_ when a new revision
     * arrives, which keeps the matching buttons inactive in between.
     */
    private boolean createRequestPending;
    private boolean invitationResponsePending;
    private boolean rosterActionPending;
    /**
     * Records that the name box was already focused for the current showing of the create form, so
     * focus is not taken again on every update.
     */
    private boolean focusedCreateForm;
    /**
     * Starts outside any card, so no roster slot counts as hovered before the first render records
     * the pointer.
     */
    private int lastMouseX = Integer.MIN_VALUE;
    private int lastMouseY = Integer.MIN_VALUE;
    /**
     * Slot under the pointer on the current page, or -1; it is kept across calls so the action
     * buttons above a card stay reachable.
     */
    private int hoveredRosterSlot = -1;

    private enum RosterAction {
        CANCEL,
        PROMOTE,
        KICK
    }

    /**
     * Members and invited players share one roster; pending marks an invited player who has not
     * joined yet.
     */
    private record RosterEntry(TeamMenuSnapshot.MemberInfo member, boolean pending) {
    }

    public TeamsScreen(Screen inventoryScreen) {
        super(Component.m_237115_("gui.wallteams.team"));
        this.inventoryScreen = inventoryScreen;
    }

    @Override
    protected void m_7856_() {
        // Example: f_96543_ 400 gives panelWidth 176 and leftPos 112, while f_96543_ 150 shrinks
        // the panel to 134.
        this.panelWidth = Math.min(VANILLA_PANEL_WIDTH, this.f_96543_ - 16);
        this.leftPos = (this.f_96543_ - this.panelWidth) / 2;
        this.topPos = (this.f_96544_ - PANEL_HEIGHT) / 2;

        // The tabs sit above the panel and overlap its top edge by 4 pixels.
        int tabY = this.topPos - CreativeStyleTabButton.HEIGHT + 4;
        this.inventoryTab = m_142416_(new CreativeStyleTabButton(
                this.leftPos,
                tabY,
                0,
                false,
                new ItemStack(Items.f_41960_),
                tr("gui.wallteams.inventory"),
                () -> this.f_96541_.m_91152_(this.inventoryScreen)
        ).renderManuallyOnTop());
        // The teams tab's action does nothing because this screen is already showing.
        this.teamsTab = m_142416_(new CreativeStyleTabButton(
                this.leftPos + CreativeStyleTabButton.SPACING,
                tabY,
                1,
                true,
                CreativeStyleTabButton.TEAMS_ICON_TEXTURE,
                tr("gui.wallteams.team"),
                () -> {
                }
        ).renderManuallyOnTop());

        // Right-hand info column: with panelWidth 176, infoWidth is 98 and each of the two buttons
        // is 47 wide, with a 4-pixel gap.
        int infoX = this.leftPos + 72;
        int infoWidth = this.leftPos + this.panelWidth - 6 - infoX;
        int buttonWidth = (infoWidth - 4) / 2;
        int buttonY = this.topPos + 61;
        this.inviteButton = m_142416_(Button.m_253074_(tr("gui.wallteams.invite"), ignored -> openInviteScreen())
                .m_252987_(infoX, buttonY, buttonWidth, 18)
                .m_253136_());
        this.leaveButton = m_142416_(Button.m_253074_(tr("gui.wallteams.leave"), ignored -> {
            // The button turns itself off at once to block repeated clicks; the next updateButtons
            // call sets it again from availability and team.
            this.leaveButton.f_93623_ = false;
            ClientTeamMenuState.leaveTeam();
        }).m_252987_(infoX + buttonWidth + 4, buttonY, buttonWidth, 18).m_253136_());
        this.chatButton = m_142416_(Button.m_253074_(tr("gui.wallteams.chat"), ignored -> openChatScreen())
                .m_252987_(this.leftPos + this.panelWidth - 42, this.topPos + 3, 37, 14)
                .m_253136_());

        int formX = this.leftPos + 6;
        int fieldsY = this.topPos + 29;
        this.teamNameBox = m_142416_(new EditBox(this.f_96547_, formX, fieldsY, 128, 16, tr("gui.wallteams.team_name")));
        this.teamNameBox.m_94199_(16);
        this.teamNameBox.m_257771_(tr("gui.wallteams.name_hint"));
        this.prefixBox = m_142416_(new EditBox(this.f_96547_, formX + 132, fieldsY, 32, 16, tr("gui.wallteams.prefix")));
        this.prefixBox.m_94199_(4);
        this.prefixBox.m_257771_(tr("gui.wallteams.tag_hint"));
        this.redBox = createRgbBox(formX + 59, this.topPos + 52, "255", "gui.wallteams.red");
        this.greenBox = createRgbBox(formX + 59, this.topPos + 68, "255", "gui.wallteams.green");
        this.blueBox = createRgbBox(formX + 59, this.topPos + 84, "255", "gui.wallteams.blue");
        this.createTeamButton = m_142416_(Button.m_253074_(tr("gui.wallteams.create"), ignored -> {
            // The flag is set before updateButtons so the create button is inactive while the
            // request is in flight; name and prefix are trimmed before sending.
            this.createRequestPending = true;
            updateButtons();
            ClientTeamMenuState.createTeam(this.teamNameBox.m_94155_().trim(), this.prefixBox.m_94155_().trim(), selectedRgb());
        }).m_252987_(this.leftPos + 102, this.topPos + 62, 68, 20).m_253136_());

        // Any edit re-runs updateButtons, so the create button follows isCreateFormValid.
        this.teamNameBox.m_94151_(ignored -> updateButtons());
        this.prefixBox.m_94151_(ignored -> updateButtons());
        this.redBox.m_94151_(ignored -> updateButtons());
        this.greenBox.m_94151_(ignored -> updateButtons());
        this.blueBox.m_94151_(ignored -> updateButtons());

        int invitationCardX = this.leftPos + 6;
        // Puts the accept and decline tabs on the invitation card's bottom edge, since
        // renderInvitationCard draws the card at topPos + 114 with height 46.
        int invitationTabsY = this.topPos + 114 + 46 - 1;
        this.acceptInvitationButton = m_142416_(new InvitationResponseButton(
                invitationCardX + 10, invitationTabsY, "Y", GREEN,
                tr("gui.wallteams.accept_invitation"), () -> respondToInvitation(true)));
        this.declineInvitationButton = m_142416_(new InvitationResponseButton(
                invitationCardX + 28, invitationTabsY, "N", RED,
                tr("gui.wallteams.deny_invitation"), () -> respondToInvitation(false)));

        int memberGap = 3;
        // Three cards with two 3-pixel gaps inside a 6-pixel margin: panelWidth 176 gives cards 52
        // wide at leftPos + 6, + 61 and + 116. renderMemberCards and updateRosterActionButtons
        // repeat this geometry, so all three must change together.
        int memberCardWidth = (this.panelWidth - 12 - memberGap * 2) / 3;
        int memberCardY = this.topPos + 101;
        int memberCardHeight = 56;
        for (int slot = 0; slot < MEMBERS_PER_PAGE; slot++) {
            // Copied on each pass so every lambda captures its own slot number.
            int currentSlot = slot;
            int cardX = this.leftPos + 6 + slot * (memberCardWidth + memberGap);
            int actionGroupWidth = 30;
            // Promote and kick share a 30-pixel group centred over the card; with a 52-wide card
            // actionX is cardX + 11, and the row overlaps the card's top by one pixel.
            int actionX = cardX + (memberCardWidth - actionGroupWidth) / 2;
            int actionY = memberCardY - MemberActionButton.HEIGHT + 1;
            // Each cancel button is centred on the bottom edge of its card.
            this.cancelInvitationButtons[slot] = m_142416_(new InvitationResponseButton(
                    cardX + memberCardWidth / 2 - InvitationResponseButton.WIDTH / 2, memberCardY + memberCardHeight - 1,
                    "C", YELLOW, tr("gui.wallteams.cancel_invitation"),
                    () -> manageRosterSlot(currentSlot, RosterAction.CANCEL)));
            this.promoteMemberButtons[slot] = m_142416_(new MemberActionButton(
                    actionX, actionY, "L", YELLOW, tr("gui.wallteams.promote_leader"),
                    () -> manageRosterSlot(currentSlot, RosterAction.PROMOTE)));
            this.kickMemberButtons[slot] = m_142416_(new MemberActionButton(
                    actionX + MemberActionButton.WIDTH + 2, actionY, "X", RED,
                    tr("gui.wallteams.kick_member"), () -> manageRosterSlot(currentSlot, RosterAction.KICK)));
        }

        int arrowsY = this.topPos + 82;
        this.previousButton = m_142416_(new InventoryStyleArrowButton(
                this.leftPos + this.panelWidth - 46,
                arrowsY,
                Component.m_237113_("<"),
                () -> {
                    // The next handler below has no upper bound; updateButtons makes nextButton
                    // inactive once memberPage reaches the last page it computes.
                    this.memberPage = Math.max(0, this.memberPage - 1);
                    updateButtons();
                }));
        this.nextButton = m_142416_(new InventoryStyleArrowButton(
                this.leftPos + this.panelWidth - 24,
                arrowsY,
                Component.m_237113_(">"),
                () -> {
                    this.memberPage++;
                    updateButtons();
                }));

        if (!this.requested) {
            this.requested = true;
            ClientTeamMenuState.resetAndRequest();
        }
        // All widgets above are built whatever the state, so this call settles which of them the
        // current state shows and enables.
        updateButtons();
    }

    private void openInviteScreen() {
        this.f_96541_.m_91152_(new InvitePlayersScreen(this));
    }

    private void openChatScreen() {
        this.f_96541_.m_91152_(new TeamChatScreen(this));
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // A refresh is requested every 40 ticks while the screen is open, whether or not the
        // revision changed.
        if (++this.refreshTicks >= 40) {
            this.refreshTicks = 0;
            ClientTeamMenuState.requestRefresh();
        }
        // A changed revision is taken as the answer to any outstanding request, so all three
        // pending flags are cleared before the page is clamped and the buttons are recomputed.
        if (this.seenRevision != ClientTeamMenuState.revision()) {
            this.seenRevision = ClientTeamMenuState.revision();
            this.createRequestPending = false;
            this.invitationResponsePending = false;
            this.rosterActionPending = false;
            clampPage();
            updateButtons();
        }
        // m_94120_ runs on every tick for each edit box, visible or not.
        this.teamNameBox.m_94120_();
        this.prefixBox.m_94120_();
        this.redBox.m_94120_();
        this.greenBox.m_94120_();
        this.blueBox.m_94120_();
    }

    private void clampPage() {
        // Counts only memberCount, not pending members. Example: 7 members gives lastPage 2, while
        // 0 members gives (-1) / 3 = 0 under Java's truncating division and Math.max keeps it at
        // 0.
        int count = ClientTeamMenuState.snapshot() == null ? 0
                : ClientTeamMenuState.snapshot().team().map(TeamMenuSnapshot.TeamInfo::memberCount).orElse(0);
        int lastPage = Math.max(0, (count - 1) / MEMBERS_PER_PAGE);
        this.memberPage = Math.min(this.memberPage, lastPage);
    }

    private void updateButtons() {
        // Returns early until m_7856_ has built inviteButton.
        if (this.inviteButton == null) {
            return;
        }
        TeamMenuSnapshot snapshot = ClientTeamMenuState.snapshot();
        TeamMenuSnapshot.TeamInfo team = snapshot == null ? null : snapshot.team().orElse(null);
        boolean available = ClientTeamMenuState.isServerAvailable();

        this.inviteButton.f_93624_ = team != null;
        // Invite is enabled only for the leader while the server is available and the team has
        // room: with maxMembers 4, 3 members allows it and 4 does not, while
        // UNLIMITED_UI_MAX_MEMBERS always allows it.
        this.inviteButton.f_93623_ = available && team != null
                && team.viewerIsLeader()
                && (team.maxMembers() == TeamRules.UNLIMITED_UI_MAX_MEMBERS || team.memberCount() < team.maxMembers());
        this.leaveButton.f_93624_ = team != null;
        this.leaveButton.f_93623_ = available && team != null;
        // Chat is hidden, not just disabled, when the server is unavailable; invite and leave stay
        // visible whenever there is a team.
        this.chatButton.f_93624_ = available && team != null;
        this.chatButton.f_93623_ = available && team != null;

        int count = team == null ? 0 : team.memberCount();
        // Same page bound as clampPage, also based on memberCount.
        int lastPage = Math.max(0, (count - 1) / MEMBERS_PER_PAGE);
        this.previousButton.f_93624_ = team != null;
        this.nextButton.f_93624_ = team != null;
        this.previousButton.f_93623_ = this.memberPage > 0;
        this.nextButton.f_93623_ = this.memberPage < lastPage;

        // The create form needs a loaded snapshot and no team; a null snapshot means the menu is
        // still loading.
        boolean showCreateForm = available && snapshot != null && team == null;
        this.teamNameBox.f_93624_ = showCreateForm;
        this.prefixBox.f_93624_ = showCreateForm;
        this.redBox.f_93624_ = showCreateForm;
        this.greenBox.f_93624_ = showCreateForm;
        this.blueBox.f_93624_ = showCreateForm;
        this.createTeamButton.f_93624_ = showCreateForm;
        this.createTeamButton.f_93623_ = showCreateForm
                && !this.createRequestPending && isCreateFormValid();

        // snapshot cannot be null here, because showCreateForm already required it.
        boolean showInvitationActions = showCreateForm && snapshot.pendingInvitation().isPresent();
        this.acceptInvitationButton.f_93624_ = showInvitationActions;
        this.declineInvitationButton.f_93624_ = showInvitationActions;
        this.acceptInvitationButton.f_93623_ = showInvitationActions && !this.invitationResponsePending;
        this.declineInvitationButton.f_93623_ = showInvitationActions && !this.invitationResponsePending;

        // Uses the pointer position from the last render, since this method is also reached from
        // ticks and clicks that carry no position.
        updateRosterActionButtons(team, this.lastMouseX, this.lastMouseY);

        // Focuses the name box once each time the form appears; hiding the form resets the flag so
        // the next showing focuses it again.
        if (showCreateForm && !this.focusedCreateForm) {
            this.focusedCreateForm = true;
            m_264313_(this.teamNameBox);
        } else if (!showCreateForm) {
            this.focusedCreateForm = false;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The inventory tab body is drawn before the panel, and the teams tab body after all
        // widgets, so the panel covers the first and the second stays on top.
        m_280273_(graphics);
        this.inventoryTab.renderBody(graphics);
        drawPanel(graphics, this.leftPos, this.topPos, this.panelWidth, PANEL_HEIGHT);
        graphics.m_280614_(this.f_96547_, this.f_96539_.m_6881_().m_130940_(ChatFormatting.DARK_GRAY), this.leftPos + 8, this.topPos + 7, 0x404040, false);

        TeamMenuSnapshot snapshot = ClientTeamMenuState.snapshot();
        // Stored for updateButtons calls made outside rendering.
        this.lastMouseX = mouseX;
        this.lastMouseY = mouseY;
        // Availability is checked before the snapshot, so an old snapshot is not drawn while the
        // server is unavailable.
        if (!ClientTeamMenuState.isServerAvailable()) {
            drawCenteredLines(graphics,
                    tr("gui.wallteams.server_unavailable"),
                    tr("gui.wallteams.commands_available"));
        } else if (snapshot == null) {
            graphics.m_280653_(this.f_96547_, tr("gui.wallteams.loading"), this.f_96543_ / 2, this.topPos + 88, WHITE);
        } else if (snapshot.team().isEmpty()) {
            renderCreateTeamForm(graphics, snapshot.pendingInvitation(), mouseX, mouseY);
        } else {
            renderTeam(graphics, snapshot.team().orElseThrow(), mouseX, mouseY);
        }

        TeamMenuSnapshot.TeamInfo team = snapshot == null ? null : snapshot.team().orElse(null);
        // Recomputed every frame before super draws the widgets, so the hover-dependent buttons
        // match the current pointer.
        updateRosterActionButtons(team, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.teamsTab.renderBody(graphics);
    }

    /**
     * Draws only the background, the panel and the title, with no widgets and no snapshot content;
     * it is package-visible.
     */
    void renderModalBackdrop(GuiGraphics graphics) {
        m_280273_(graphics);
        drawPanel(graphics, this.leftPos, this.topPos, this.panelWidth, PANEL_HEIGHT);
        graphics.m_280614_(this.f_96547_, this.f_96539_.m_6881_().m_130940_(ChatFormatting.DARK_GRAY), this.leftPos + 8, this.topPos + 7, 0x404040, false);
    }

    private void drawCenteredLines(GuiGraphics graphics, Component first, Component second) {
        // The inset fills the panel below the title, 140 pixels high from topPos + 24; both lines
        // are centred on the screen's horizontal midpoint.
        drawInset(graphics, this.leftPos + 6, this.topPos + 24, this.panelWidth - 12, 140);
        graphics.m_280653_(this.f_96547_, first, this.f_96543_ / 2, this.topPos + 77, WHITE);
        graphics.m_280653_(this.f_96547_, second, this.f_96543_ / 2, this.topPos + 93, GRAY);
    }

    private void renderTeam(GuiGraphics graphics, TeamMenuSnapshot.TeamInfo team, int mouseX, int mouseY) {
        int playerSlotX = this.leftPos + 6;
        int playerSlotY = this.topPos + 20;
        int playerSlotWidth = 60;
        int playerSlotHeight = 63;
        drawInset(graphics, playerSlotX, playerSlotY, playerSlotWidth, playerSlotHeight);

        // The model and the name share the 60x63 slot: the name row starts 11 pixels above the
        // slot's bottom, and the model stands on the pixel just above it.
        int modelX = playerSlotX + playerSlotWidth / 2;
        int leaderNameY = playerSlotY + playerSlotHeight - 11;
        int modelBottom = leaderNameY - 1;
        // The region passed to m_280588_ ends at leaderNameY; m_280618_ follows whether or not a
        // model was drawn, so the two calls always pair.
        graphics.m_280588_(playerSlotX + 2, playerSlotY + 2,
                playerSlotX + playerSlotWidth - 2, leaderNameY);
        // The leader is found among the members by leaderId; if none matches, neither a model nor
        // a name is drawn.
        TeamMenuSnapshot.MemberInfo leader = team.members().stream()
                .filter(member -> member.id().equals(team.leaderId()))
                .findFirst()
                .orElse(null);
        RemotePlayer leaderPlayer = leader == null ? null
                : this.renderCache.player(leader.id(), leader.name(), leader.equipment());
        if (leaderPlayer != null) {
            // The last two offsets are the pointer's distance from the model's centre line and
            // from a point 36 pixels above modelBottom.
            InventoryScreen.m_274545_(graphics,
                    modelX, modelBottom, 22, modelX - mouseX, modelBottom - 36 - mouseY, leaderPlayer);
        }
        graphics.m_280618_();
        if (leader != null) {
            drawScaledCenteredString(graphics, leader.name(), modelX, leaderNameY,
                    playerSlotWidth - 6, leader.online() ? WHITE : GRAY);
        }

        int infoX = this.leftPos + 72;
        int infoWidth = this.leftPos + this.panelWidth - 6 - infoX;
        graphics.m_280509_(infoX - 2, this.topPos + 20, infoX + infoWidth, this.topPos + 59, 0xFF8B8B8B);
        // The heading shows the team name in yellow, then the prefix in parentheses tinted with
        // team.colorRgb().
        Component heading = Component.m_237113_(team.name() + " ")
                .m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_("(" + team.prefix() + ")").m_130938_(style -> style.m_178520_(team.colorRgb())));
        drawScaledComponent(graphics, heading, infoX, this.topPos + 22, infoWidth - 4);
        // UNLIMITED_UI_MAX_MEMBERS is shown as an infinity sign instead of a number.
        String maximumMembers = team.maxMembers() == TeamRules.UNLIMITED_UI_MAX_MEMBERS ? "\u221e" : Integer.toString(team.maxMembers());
        graphics.m_280056_(this.f_96547_, fit(tr("gui.wallteams.members_count",
                        team.memberCount(), maximumMembers).getString(), infoWidth),
                infoX, this.topPos + 31, WHITE, false);
        // The value after the label is scaled to whatever width the label leaves free.
        drawLabelWithScaledValue(graphics, tr("gui.wallteams.created").getString(),
                " " + formatAgeClock(team.createdAtEpochMillis()), infoX, this.topPos + 40,
                infoWidth, 0xFFE0E0E0);
        graphics.m_280056_(this.f_96547_, fit(tr("gui.wallteams.leader", team.leaderName()).getString(), infoWidth),
                infoX, this.topPos + 49, WHITE, false);
        graphics.m_280614_(this.f_96547_, tr("gui.wallteams.members").m_6881_().m_130940_(ChatFormatting.DARK_GRAY),
                this.leftPos + 7, this.topPos + 88, 0xFF404040, false);
        renderMemberCards(graphics, team, mouseX, mouseY);
    }

    private EditBox createRgbBox(int x, int y, String initialValue, String narrationKey) {
        EditBox box = m_142416_(new EditBox(this.f_96547_, x, y, 30, 14, tr(narrationKey)));
        box.m_94199_(3);
        // isValidRgbText accepts only empty text or up to three digits worth at most 255, and
        // parseRgb relies on that range when it calls Integer.parseInt.
        box.m_94153_(TeamsScreen::isValidRgbText);
        box.m_94144_(initialValue);
        return box;
    }

    private void renderCreateTeamForm(GuiGraphics graphics,
                                      Optional<TeamMenuSnapshot.InvitationInfo> pendingInvitation,
                                      int mouseX, int mouseY) {
        int formX = this.leftPos + 6;
        graphics.m_280614_(this.f_96547_, tr("gui.wallteams.team_name"), formX, this.topPos + 19, 0xFF404040, false);
        graphics.m_280614_(this.f_96547_, tr("gui.wallteams.prefix"), formX + 132, this.topPos + 19, 0xFF404040, false);

        // Swatch: a 46x46 gray frame, a black inner square, and the chosen colour made opaque by
        // OR with 0xFF000000; for example, R 255, G 128, B 0 fills 0xFFFF8000.
        int rgb = selectedRgb();
        graphics.m_280509_(formX, this.topPos + 52, formX + 46, this.topPos + 98, 0xFF555555);
        graphics.m_280509_(formX + 1, this.topPos + 53, formX + 45, this.topPos + 97, 0xFF000000);
        graphics.m_280509_(formX + 3, this.topPos + 55, formX + 43, this.topPos + 95, 0xFF000000 | rgb);
        graphics.m_280056_(this.f_96547_, "R", formX + 50, this.topPos + 55, RED, false);
        graphics.m_280056_(this.f_96547_, "G", formX + 50, this.topPos + 71, GREEN, false);
        graphics.m_280056_(this.f_96547_, "B", formX + 50, this.topPos + 87, BLUE, false);

        graphics.m_280614_(this.f_96547_, tr("gui.wallteams.invites").m_6881_().m_130940_(ChatFormatting.DARK_GRAY),
                this.leftPos + 7, this.topPos + 103, 0xFF404040, false);
        if (pendingInvitation.isPresent()) {
            renderInvitationCard(graphics, pendingInvitation.orElseThrow(), mouseX, mouseY);
        } else {
            graphics.m_280614_(this.f_96547_, tr("gui.wallteams.no_pending_invitation"),
                    this.leftPos + 8, this.topPos + 123, GRAY, false);
        }
    }

    private void renderInvitationCard(GuiGraphics graphics,
                                      TeamMenuSnapshot.InvitationInfo invitation,
                                      int mouseX, int mouseY) {
        int cardX = this.leftPos + 6;
        int cardY = this.topPos + 114;
        // Same width as a roster card: (176 - 18) / 3 = 52 for the full panel.
        int cardWidth = (this.panelWidth - 18) / 3;
        int cardHeight = 46;
        drawInset(graphics, cardX, cardY, cardWidth, cardHeight);
        Component heading = Component.m_237113_(invitation.teamName() + " ")
                .m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_("(" + invitation.prefix() + ")")
                        .m_130938_(style -> style.m_178520_(invitation.colorRgb())));
        drawScaledCenteredComponent(graphics, heading, cardX + cardWidth / 2, cardY + 4, cardWidth - 6);
        TeamMenuSnapshot.MemberInfo leader = invitation.leader();
        // The leader model is drawn at size 16 below the heading row; nothing is drawn when the
        // cache returns null.
        RemotePlayer player = this.renderCache.player(leader.id(), leader.name(), leader.equipment());
        if (player != null) {
            int modelX = cardX + cardWidth / 2;
            int modelBottom = cardY + cardHeight - 2;
            graphics.m_280588_(cardX + 2, cardY + 14, cardX + cardWidth - 2, cardY + cardHeight - 2);
            InventoryScreen.m_274545_(graphics,
                    modelX, modelBottom, 16, modelX - mouseX, modelBottom - 27 - mouseY, player);
            graphics.m_280618_();
        }
    }

    private void renderMemberCards(GuiGraphics graphics, TeamMenuSnapshot.TeamInfo team, int mouseX, int mouseY) {
        // Roster pages run through the members first and then the pending invitations, so pending
        // players fill the slots after all members.
        List<RosterEntry> roster = rosterEntries(team);
        int gap = 3;
        int innerWidth = this.panelWidth - 12;
        int cardWidth = (innerWidth - gap * 2) / 3;
        int cardY = this.topPos + 101;
        int cardHeight = 56;
        // Example: page 1 starts at roster index 3, and a short last page leaves the loop at the
        // first missing index.
        int first = this.memberPage * MEMBERS_PER_PAGE;
        for (int slot = 0; slot < MEMBERS_PER_PAGE; slot++) {
            int memberIndex = first + slot;
            if (memberIndex >= roster.size()) {
                break;
            }
            RosterEntry entry = roster.get(memberIndex);
            TeamMenuSnapshot.MemberInfo member = entry.member();
            int cardX = this.leftPos + 6 + slot * (cardWidth + gap);
            drawInset(graphics, cardX, cardY, cardWidth, cardHeight);
            drawScaledCenteredString(graphics, member.name(), cardX + cardWidth / 2, cardY + 4,
                    cardWidth - 6, member.online() ? WHITE : GRAY);

            int modelX = cardX + cardWidth / 2;
            int coordinatesY = cardY + 40;
            int modelBottom = cardY + cardHeight - 4;
            // Member models are drawn at size 19 inside the card, below the name row.
            RemotePlayer player = this.renderCache.player(member.id(), member.name(), member.equipment());
            if (player != null) {
                graphics.m_280588_(cardX + 2, cardY + 14, cardX + cardWidth - 2, cardY + cardHeight - 2);
                InventoryScreen.m_274545_(graphics,
                        modelX, modelBottom, 19, modelX - mouseX, modelBottom - 32 - mouseY, player);
                graphics.m_280618_();
            }

            // Pending entries get a yellow label, online members their coordinates and offline
            // members a gray label; each is drawn after the model, with the pose moved 100 along
            // the third axis and restored afterwards.
            if (entry.pending()) {
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(0.0F, 0.0F, 100.0F);
                drawScaledCenteredString(graphics, tr("gui.wallteams.pending").getString(),
                        modelX, coordinatesY, cardWidth - 6, YELLOW);
                graphics.m_280168_().m_85849_();
            } else if (member.online()) {
                drawCoordinatesWithAxisTabs(graphics, member, cardX, cardY, cardWidth, cardHeight);
            } else {
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(0.0F, 0.0F, 100.0F);
                drawScaledCenteredString(graphics, tr("gui.wallteams.offline").getString(),
                        modelX, coordinatesY, cardWidth - 6, GRAY);
                graphics.m_280168_().m_85849_();
            }
        }
    }

    private static List<RosterEntry> rosterEntries(TeamMenuSnapshot.TeamInfo team) {
        // The capacity from memberCount is only a starting size; pending members are appended
        // after the members, so the list can grow past it.
        List<RosterEntry> roster = new ArrayList<>(team.memberCount());
        for (TeamMenuSnapshot.MemberInfo member : team.members()) {
            roster.add(new RosterEntry(member, false));
        }
        for (TeamMenuSnapshot.MemberInfo pending : team.pendingMembers()) {
            roster.add(new RosterEntry(pending, true));
        }
        return roster;
    }

    private void updateRosterActionButtons(TeamMenuSnapshot.TeamInfo team, int mouseX, int mouseY) {
        int previousHoveredSlot = this.hoveredRosterSlot;
        // All per-slot state is reset first, so when there is no team or the viewer is not leader,
        // every roster button stays hidden and every target null.
        this.hoveredRosterSlot = -1;
        for (int slot = 0; slot < MEMBERS_PER_PAGE; slot++) {
            this.rosterActionTargets[slot] = null;
            this.cancelInvitationButtons[slot].f_93624_ = false;
            this.promoteMemberButtons[slot].f_93624_ = false;
            this.kickMemberButtons[slot].f_93624_ = false;
        }
        if (team == null || !team.viewerIsLeader()) {
            return;
        }

        List<RosterEntry> roster = rosterEntries(team);
        int memberGap = 3;
        int memberCardWidth = (this.panelWidth - 12 - memberGap * 2) / 3;
        int memberCardY = this.topPos + 101;
        int memberCardHeight = 56;
        int first = this.memberPage * MEMBERS_PER_PAGE;
        for (int slot = 0; slot < MEMBERS_PER_PAGE; slot++) {
            int index = first + slot;
            if (index >= roster.size()) {
                break;
            }
            int cardX = this.leftPos + 6 + slot * (memberCardWidth + memberGap);
            // Only one slot can be hovered; the loop stops at the first card that contains the
            // pointer.
            if (mouseX >= cardX && mouseX < cardX + memberCardWidth
                    && mouseY >= memberCardY && mouseY < memberCardY + memberCardHeight) {
                this.hoveredRosterSlot = slot;
                break;
            }
        }
        // Keep the previous slot hovered while the pointer is over its action buttons above the card.
        if (this.hoveredRosterSlot < 0 && previousHoveredSlot >= 0
                && previousHoveredSlot < MEMBERS_PER_PAGE) {
            // Same group geometry as in m_7856_: for a 52-wide card the group spans cardX + 11 to
            // cardX + 41, in the row ending one pixel inside the card.
            int cardX = this.leftPos + 6 + previousHoveredSlot * (memberCardWidth + memberGap);
            int actionGroupWidth = 30;
            int actionX = cardX + (memberCardWidth - actionGroupWidth) / 2;
            int actionY = memberCardY - MemberActionButton.HEIGHT + 1;
            if (mouseX >= actionX && mouseX < actionX + actionGroupWidth
                    && mouseY >= actionY && mouseY < actionY + MemberActionButton.HEIGHT) {
                this.hoveredRosterSlot = previousHoveredSlot;
            }
        }
        for (int slot = 0; slot < MEMBERS_PER_PAGE; slot++) {
            int index = first + slot;
            if (index >= roster.size()) {
                break;
            }
            RosterEntry entry = roster.get(index);
            // A target is recorded for every filled slot, even when its buttons stay hidden,
            // because manageRosterSlot reads it when a button is clicked.
            this.rosterActionTargets[slot] = entry.member().id();
            // Cancel is always shown for pending entries; promote and kick appear only on the
            // hovered card, and never for the leader.
            if (entry.pending()) {
                this.cancelInvitationButtons[slot].f_93624_ = true;
                this.cancelInvitationButtons[slot].f_93623_ = !this.rosterActionPending;
            } else if (slot == this.hoveredRosterSlot && !entry.member().id().equals(team.leaderId())) {
                this.promoteMemberButtons[slot].f_93624_ = true;
                this.kickMemberButtons[slot].f_93624_ = true;
                this.promoteMemberButtons[slot].f_93623_ = !this.rosterActionPending;
                this.kickMemberButtons[slot].f_93623_ = !this.rosterActionPending;
            }
        }
    }

    private void manageRosterSlot(int slot, RosterAction action) {
        // Out-of-range slots and empty targets are ignored, which covers a click after the roster
        // shrank or after the viewer stopped being leader.
        UUID target = slot >= 0 && slot < this.rosterActionTargets.length
                ? this.rosterActionTargets[slot] : null;
        if (target == null) {
            return;
        }
        // The flag is set before updateButtons, so every roster button goes inactive until the
        // next revision.
        this.rosterActionPending = true;
        updateButtons();
        switch (action) {
            case CANCEL -> ClientTeamMenuState.cancelInvitation(target);
            case PROMOTE -> ClientTeamMenuState.promoteMember(target);
            case KICK -> ClientTeamMenuState.kickMember(target);
        }
    }

    private void drawCoordinatesWithAxisTabs(GuiGraphics graphics, TeamMenuSnapshot.MemberInfo member,
                                             int cardX, int cardY, int cardWidth, int cardHeight) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 100.0F);
        int coordinateAreaX = cardX + 2;
        int coordinateAreaWidth = cardWidth - 4;
        // Splits the card into three cells: a 52-wide card gives cellWidth 16, centres at cardX +
        // 10, + 26 and + 42, and tabs starting at cardY + 55, which hang below the card.
        int cellWidth = coordinateAreaWidth / 3;
        int numberY = cardY + 40;
        int tabY = cardY + cardHeight - 1;
        drawCoordinateWithAxisTab(graphics, Integer.toString(member.x()), "X",
                coordinateAreaX + cellWidth / 2, numberY, cellWidth, tabY, RED);
        drawCoordinateWithAxisTab(graphics, Integer.toString(member.y()), "Y",
                coordinateAreaX + cellWidth + cellWidth / 2, numberY, cellWidth, tabY, GREEN);
        drawCoordinateWithAxisTab(graphics, Integer.toString(member.z()), "Z",
                coordinateAreaX + cellWidth * 2 + cellWidth / 2, numberY, cellWidth, tabY, BLUE);
        graphics.m_280168_().m_85849_();
    }

    private void drawCoordinateWithAxisTab(GuiGraphics graphics, String number, String axis,
                                           int centerX, int numberY, int cellWidth, int tabY, int color) {
        drawScaledCenteredString(graphics, number, centerX, numberY, cellWidth - 1, color);
        // Tab width is capped at 14 and shrinks for narrow cells. The rectangles below form a gray
        // tab with a black outline, bottom corners cut by one pixel, a white left highlight and
        // darker right and bottom edges.
        int tabWidth = Math.min(14, cellWidth - 2);
        int tabHeight = 15;
        int x = centerX - tabWidth / 2;
        graphics.m_280509_(x, tabY, x + tabWidth, tabY + tabHeight - 2, 0xFF000000);
        graphics.m_280509_(x + 1, tabY + tabHeight - 2, x + tabWidth - 1, tabY + tabHeight, 0xFF000000);
        graphics.m_280509_(x + 1, tabY, x + tabWidth - 1, tabY + tabHeight - 2, 0xFFC6C6C6);
        graphics.m_280509_(x + 1, tabY, x + 2, tabY + tabHeight - 3, 0xFFFFFFFF);
        graphics.m_280509_(x + tabWidth - 2, tabY + 1, x + tabWidth - 1,
                tabY + tabHeight - 2, 0xFF555555);
        graphics.m_280509_(x + 2, tabY + tabHeight - 3, x + tabWidth - 2,
                tabY + tabHeight - 2, 0xFF555555);
        graphics.m_280137_(this.f_96547_, axis, centerX, tabY + 1, color);
    }

    private void drawScaledString(GuiGraphics graphics, String text, int x, int y, int maximumWidth, int color) {
        // The scale never exceeds 1, so short text keeps its size; an 80-wide text in 46 pixels is
        // scaled by 0.575. Math.max(1, ...) avoids dividing by zero for empty text.
        float scale = Math.min(1.0F, (float) maximumWidth / Math.max(1, this.f_96547_.m_92895_(text)));
        graphics.m_280168_().m_85836_();
        // Drawing at 0,0 after moving to x,y makes the scaling shrink the text toward its own left
        // edge, not toward the screen origin.
        graphics.m_280168_().m_252880_(x, y, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280056_(this.f_96547_, text, 0, 0, color, false);
        graphics.m_280168_().m_85849_();
    }

    private void drawScaledComponent(GuiGraphics graphics, Component text, int x, int y, int maximumWidth) {
        float scale = Math.min(1.0F, (float) maximumWidth / Math.max(1, this.f_96547_.m_92852_(text)));
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280614_(this.f_96547_, text, 0, 0, WHITE, false);
        graphics.m_280168_().m_85849_();
    }

    private void drawScaledCenteredComponent(GuiGraphics graphics, Component text,
                                             int centerX, int y, int maximumWidth) {
        // Centring uses the unscaled width at -textWidth / 2 inside the scaled pose, so the text
        // stays centred on centerX after scaling.
        int textWidth = Math.max(1, this.f_96547_.m_92852_(text));
        float scale = Math.min(1.0F, (float) maximumWidth / textWidth);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(centerX, y, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280614_(this.f_96547_, text, -textWidth / 2, 0, WHITE, false);
        graphics.m_280168_().m_85849_();
    }

    private void respondToInvitation(boolean accept) {
        // The invitation is read from the current snapshot at click time; when there is none,
        // nothing is sent and no flag is set.
        TeamMenuSnapshot snapshot = ClientTeamMenuState.snapshot();
        TeamMenuSnapshot.InvitationInfo invitation = snapshot == null
                ? null : snapshot.pendingInvitation().orElse(null);
        if (invitation == null) {
            return;
        }
        this.invitationResponsePending = true;
        updateButtons();
        ClientTeamMenuState.respondToInvitation(invitation.teamId(), accept);
    }

    private boolean isCreateFormValid() {
        // Both text fields need non-space content and each colour box needs a value before the
        // create button can be enabled.
        return !this.teamNameBox.m_94155_().trim().isBlank()
                && !this.prefixBox.m_94155_().trim().isBlank()
                && hasRgbValue(this.redBox)
                && hasRgbValue(this.greenBox)
                && hasRgbValue(this.blueBox);
    }

    private static boolean hasRgbValue(EditBox box) {
        // Unlike isValidRgbText, this rejects empty text, so an empty box blocks creation even
        // though the filter lets it through.
        return !box.m_94155_().isEmpty() && isValidRgbText(box.m_94155_());
    }

    private static boolean isValidRgbText(String value) {
        // Empty text passes so a box can be cleared. Non-digits, more than three characters and
        // values above 255 fail, and the length check runs first so parseInt never gets more than
        // three digits.
        if (value.isEmpty()) {
            return true;
        }
        if (value.length() > 3 || !value.chars().allMatch(Character::isDigit)) {
            return false;
        }
        return Integer.parseInt(value) <= 255;
    }

    private int selectedRgb() {
        int red = parseRgb(this.redBox);
        int green = parseRgb(this.greenBox);
        int blue = parseRgb(this.blueBox);
        // Packs the channels as 0xRRGGBB; for example, 255, 128, 0 gives 0xFF8000.
        return red << 16 | green << 8 | blue;
    }

    private static int parseRgb(EditBox box) {
        // A null box or an empty box reads as 0.
        return box == null || box.m_94155_().isEmpty() ? 0 : Integer.parseInt(box.m_94155_());
    }

    private void drawLabelWithScaledValue(GuiGraphics graphics, String label, String value,
                                          int x, int y, int maximumWidth, int color) {
        graphics.m_280056_(this.f_96547_, label, x, y, color, false);
        int labelWidth = this.f_96547_.m_92895_(label);
        // At least 1, so a label wider than the space still gives drawScaledString a positive
        // width.
        int valueWidth = Math.max(1, maximumWidth - labelWidth);
        drawScaledString(graphics, value, x + labelWidth, y, valueWidth, color);
    }

    private void drawScaledCenteredString(GuiGraphics graphics, String text, int centerX, int y,
                                          int maximumWidth, int color) {
        float scale = Math.min(1.0F, (float) maximumWidth / Math.max(1, this.f_96547_.m_92895_(text)));
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(centerX, y, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        // The offset uses the unscaled text width inside the scaled pose, so the text stays
        // centred on centerX after scaling.
        graphics.m_280056_(this.f_96547_, text, -this.f_96547_.m_92895_(text) / 2, 0, color, false);
        graphics.m_280168_().m_85849_();
    }

    private String fit(String text, int maximumWidth) {
        // Text too wide is cut to maximumWidth minus the width of "..." and then "..." is
        // appended, so the result stays within maximumWidth. If maximumWidth is narrower than
        // "..." itself, the cut length is 0 and only "..." remains.
        if (this.f_96547_.m_92895_(text) <= maximumWidth) {
            return text;
        }
        return this.f_96547_.m_92834_(text, Math.max(0, maximumWidth - this.f_96547_.m_92895_("..."))) + "...";
    }

    private static String formatAgeClock(long createdAt) {
        // Elapsed time is clamped at zero when createdAt is ahead of the local clock. Hours do not
        // wrap, so 90061 seconds prints 25:01:01; Locale.ROOT keeps the number format fixed.
        long elapsedSeconds = Math.max(0L, (System.currentTimeMillis() - createdAt) / 1000L);
        long hours = elapsedSeconds / 3600L;
        long minutes = (elapsedSeconds % 3600L) / 60L;
        long seconds = elapsedSeconds % 60L;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    private static Component tr(String key, Object... arguments) {
        return Component.m_237110_(key, arguments);
    }

    static void drawPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        // Two overlapping black rectangles, each inset by 2 on a different axis, give rounded
        // corners; the gray fill, the white top and left highlight and the dark bottom and right
        // edges follow in the same 1-pixel steps.
        graphics.m_280509_(x + 2, y, x + width - 2, y + height, 0xFF000000);
        graphics.m_280509_(x, y + 2, x + width, y + height - 2, 0xFF000000);
        graphics.m_280509_(x + 3, y + 1, x + width - 3, y + height - 1, 0xFFC6C6C6);
        graphics.m_280509_(x + 1, y + 3, x + width - 1, y + height - 3, 0xFFC6C6C6);
        graphics.m_280509_(x + 3, y + 1, x + width - 3, y + 2, 0xFFFFFFFF);
        graphics.m_280509_(x + 1, y + 3, x + 2, y + height - 3, 0xFFFFFFFF);
        graphics.m_280509_(x + 2, y + 2, x + 4, y + 3, 0xFFFFFFFF);
        graphics.m_280509_(x + width - 2, y + 3, x + width - 1, y + height - 3, 0xFF555555);
        graphics.m_280509_(x + 3, y + height - 2, x + width - 3, y + height - 1, 0xFF555555);
    }

    static void drawInset(GuiGraphics graphics, int x, int y, int width, int height) {
        // Three nested rectangles, each 1 pixel smaller on every side: gray border, black line,
        // dark fill.
        graphics.m_280509_(x, y, x + width, y + height, 0xFF555555);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        graphics.m_280509_(x + 2, y + 2, x + width - 2, y + height - 2, 0xFF292929);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The name and prefix boxes accept ordinary letters, so while either has focus the
        // f_92092_ key is not treated as a close request and goes to super instead.
        boolean typingTeamIdentity = (this.teamNameBox != null && this.teamNameBox.m_93696_())
                || (this.prefixBox != null && this.prefixBox.m_93696_());
        if (this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode) && !typingTeamIdentity) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        // Closes to no screen at all rather than returning to inventoryScreen.
        this.f_96541_.m_91152_(null);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
