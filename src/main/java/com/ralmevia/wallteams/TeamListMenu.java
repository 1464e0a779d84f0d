/*
 * Builds a paged, display-only six-row chest screen listing every team as a player head, sorted by
 * display name. open fills a new container for one page, with heads in slots 0–44 and previous,
 * info and next items in the bottom row. The inner menu remembers its page and page count and
 * reopens the screen for the neighbouring page when an arrow slot is clicked. Each head uses the
 * online leader's profile, or one built from the stored id and name, and its lore shows id,
 * prefix, leader, occupancy and age.
 */
package com.ralmevia.wallteams;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class TeamListMenu {
    /**
     * Six rows of nine slots, matching the 6 rows passed to ChestMenu; the last row holds
     * navigation.
     */
    private static final int INVENTORY_SIZE = 54;
    private static final int TEAMS_PER_PAGE = 45;
    private static final int PREVIOUS_SLOT = 45;
    private static final int INFO_SLOT = 49;
    private static final int NEXT_SLOT = 53;

    private TeamListMenu() {
    }

    public static void open(ServerPlayer viewer) {
        open(viewer, 0);
    }

    private static void open(ServerPlayer viewer, int requestedPage) {
        TeamSavedData data = TeamSavedData.get(viewer.m_20194_());
        List<Team> teams = new ArrayList<>(data.teams());
        teams.sort(Comparator.comparing(Team::displayName, String.CASE_INSENSITIVE_ORDER));

        // Ceiling division: 46 teams give (46 + 44) / 45 = 2 pages, and 0 teams still give 1 page
        // so the info item appears.
        int totalPages = Math.max(1, (teams.size() + TEAMS_PER_PAGE - 1) / TEAMS_PER_PAGE);
        // Clamps stale requests, e.g. page index 2 after teams shrank to 2 pages becomes index 1.
        int page = Math.max(0, Math.min(requestedPage, totalPages - 1));
        int start = page * TEAMS_PER_PAGE;
        int end = Math.min(start + TEAMS_PER_PAGE, teams.size());

        SimpleContainer container = new SimpleContainer(INVENTORY_SIZE);
        for (int index = start; index < end; index++) {
            Team team = teams.get(index);
            // index - start maps each team on this page to slots 0–44.
            container.m_6836_(index - start, createTeamHead(viewer, data, team));
        }

        // Arrows appear under the same conditions the click handler checks, so a blank slot never
        // navigates.
        if (page > 0) {
            container.m_6836_(PREVIOUS_SLOT, navigationItem(viewer, "menu.wallteams.navigation.previous"));
        }
        container.m_6836_(INFO_SLOT, pageInfoItem(viewer, page, totalPages, teams.size()));
        if (page + 1 < totalPages) {
            container.m_6836_(NEXT_SLOT, navigationItem(viewer, "menu.wallteams.navigation.next"));
        }

        // The container is a snapshot taken at open time; changes to teams show only after
        // reopening.
        viewer.m_5893_(new SimpleMenuProvider(
                (containerId, inventory, player) -> new TeamListChestMenu(
                        containerId, inventory, container, page, totalPages),
                TeamLocalization.component(viewer, "menu.wallteams.list.title")));
    }

    private static ItemStack createTeamHead(ServerPlayer viewer, TeamSavedData data, Team team) {
        // Falls back to localized unknown-leader text when the leader is missing from the member
        // map.
        String leaderName = team.members().getOrDefault(
                team.leader(),
                TeamLocalization.component(viewer, "menu.wallteams.team.unknown_leader").getString());
        ServerPlayer onlineLeader = viewer.m_20194_().m_6846_().m_11259_(team.leader());
        // An online leader's profile can carry skin properties; the offline profile holds only id
        // and name.
        GameProfile profile = onlineLeader != null
                ? onlineLeader.m_36316_()
                : new GameProfile(team.leader(), leaderName);

        ItemStack head = new ItemStack(Items.f_42680_);
        head.m_41784_().m_128365_("SkullOwner", NbtUtils.m_129230_(new CompoundTag(), profile));
        head.m_41714_(Component.m_237113_(team.displayName()).m_130940_(ChatFormatting.GOLD));

        // Pending invitations count as taken places alongside current members.
        int occupied = team.memberCount() + (int) data.invitationCountForTeam(team.id());
        int maximum = TeamRules.effectiveMaxMembers(team);
        // The unlimited sentinel is shown as an infinity sign instead of its number.
        String maximumLabel = maximum == TeamRules.UNLIMITED_UI_MAX_MEMBERS ? "\u221e" : Integer.toString(maximum);
        List<Component> lore = List.of(
                TeamLocalization.component(viewer, "menu.wallteams.team.id", team.internalName())
                        .m_130940_(ChatFormatting.DARK_GRAY),
                TeamLocalization.component(viewer, "menu.wallteams.team.prefix", team.prefix())
                        .m_130940_(ChatFormatting.GRAY),
                TeamLocalization.component(viewer, "menu.wallteams.team.leader", leaderName)
                        .m_130940_(ChatFormatting.WHITE),
                TeamLocalization.component(viewer, "menu.wallteams.team.members", occupied, maximumLabel)
                        .m_130940_(ChatFormatting.AQUA),
                TeamLocalization.component(
                                viewer,
                                "menu.wallteams.team.age",
                                formatElapsed(team.createdAtEpochMillis()))
                        .m_130940_(ChatFormatting.DARK_GRAY));
        setLore(head, lore);
        return head;
    }

    private static String formatElapsed(long createdAt) {
        // Clamped at zero if the creation time lies ahead of the clock. Example: 3,725 s gives
        // "01:02:05"; hours do not wrap, so 100 hours shows "100:00:00".
        long totalSeconds = Math.max(0L, (System.currentTimeMillis() - createdAt) / 1000L);
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private static ItemStack navigationItem(ServerPlayer viewer, String key) {
        ItemStack arrow = new ItemStack(Items.f_42412_);
        arrow.m_41714_(TeamLocalization.component(viewer, key).m_130940_(ChatFormatting.YELLOW));
        return arrow;
    }

    private static ItemStack pageInfoItem(ServerPlayer viewer, int page, int totalPages, int count) {
        ItemStack paper = new ItemStack(Items.f_42516_);
        paper.m_41714_(TeamLocalization.component(viewer, "menu.wallteams.page", page + 1, totalPages)
                .m_130940_(ChatFormatting.AQUA));
        setLore(paper, List.of(TeamLocalization.component(viewer, "menu.wallteams.list.count", count)
                .m_130940_(ChatFormatting.GRAY)));
        return paper;
    }

    private static void setLore(ItemStack stack, List<Component> lore) {
        ListTag loreTag = new ListTag();
        for (Component line : lore) {
            // Each lore line is stored as a JSON text string in the display tag's Lore list.
            loreTag.add(StringTag.m_129297_(Component.Serializer.m_130703_(line)));
        }
        stack.m_41698_("display").m_128365_("Lore", loreTag);
    }

    private static final class TeamListChestMenu extends ChestMenu {
        private final int page;
        private final int totalPages;

        private TeamListChestMenu(int containerId, Inventory inventory, SimpleContainer container,
                                  int page, int totalPages) {
            super(MenuType.f_39962_, containerId, inventory, container, 6);
            this.page = page;
            this.totalPages = totalPages;
        }

        /**
         * Shift-click transfer returns empty, so nothing moves out of the menu.
         */
        @Override
        public ItemStack m_7648_(Player player, int index) {
            // Team heads are display-only, so transfer actions neither copy nor remove the item.
            return ItemStack.f_41583_;
        }

        /**
         * Clicks never reach the superclass handler, so items cannot be picked up; only the arrow
         * slots react.
         */
        @Override
        public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
            if (!(player instanceof ServerPlayer viewer)) {
                return;
            }
            // Navigation opens a new menu built from current team data, not from the old
            // container.
            if (slotId == PREVIOUS_SLOT && page > 0) {
                TeamListMenu.open(viewer, page - 1);
            } else if (slotId == NEXT_SLOT && page + 1 < totalPages) {
                TeamListMenu.open(viewer, page + 1);
            }
        }

    }
}
