/*
 * Builds a paged, six-row chest screen that lists a team's members as player heads, for either a
 * team member or an administrator. The public entry points hand off to the private open. That
 * method reloads the team, checks access, cuts the member list into one page, fills a fresh
 * container and opens a menu around it. The nested menu keeps the page, the page count, the view
 * mode and the ids shown on that page. Its click handler reopens the screen on a neighbouring page
 * or, in the admin view, teleports to a clicked member. Every page change rebuilds the whole
 * screen, so every check runs again.
 */
package com.ralmevia.wallteams;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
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

public final class TeamMembersMenu {
    /**
     * Six rows of nine slots: the top five rows hold member heads and the bottom row holds the
     * controls.
     */
    private static final int INVENTORY_SIZE = 6 * 9;
    private static final int MEMBERS_PER_PAGE = 5 * 9;
    /**
     * The controls sit in the bottom row: previous in its first slot (45), page info in its middle
     * (49) and next in its last (53). Member heads only use slots 0 to 44, so they never overlap
     * the controls.
     */
    private static final int PREVIOUS_SLOT = 5 * 9;
    private static final int INFO_SLOT = 5 * 9 + 4;
    private static final int NEXT_SLOT = 5 * 9 + 8;

    private TeamMembersMenu() {
    }

    public static void open(ServerPlayer viewer, Team team) {
        open(viewer, team.id(), 0, false);
    }

    /**
     * Checks the admin node before opening. The private open checks it again, because page clicks
     * call that method directly.
     */
    public static void openAdmin(ServerPlayer viewer, Team team) {
        if (!TeamPermissions.canUseAdmin(viewer.m_20203_(),
            TeamPermissions.ADMIN_MEMBERS)) {
            sendMessage(viewer, "message.wallteams.members.admin_denied", ChatFormatting.RED);
            return;
        }
        open(viewer, team.id(), 0, true);
    }

    /**
     * Looks the team up again by id instead of holding the Team object. A page click after the
     * team was removed therefore reports it gone rather than showing stale members.
     */
    private static void open(ServerPlayer viewer, UUID teamId, int requestedPage, boolean adminView) {
        MinecraftServer server = viewer.m_20194_();
        TeamSavedData data = TeamSavedData.get(server);
        Team team = data.getTeam(teamId);
        if (team == null) {
            sendMessage(viewer, "message.wallteams.members.team_gone", ChatFormatting.RED);
            return;
        }
        if (adminView) {
            if (!TeamPermissions.canUseAdmin(viewer.m_20203_(),
                TeamPermissions.ADMIN_MEMBERS)) {
                sendMessage(viewer, "message.wallteams.members.admin_denied", ChatFormatting.RED);
                return;
            }
        } else if (!team.hasMember(viewer.m_20148_())) {
            sendMessage(viewer, "message.wallteams.members.not_member", ChatFormatting.RED);
            return;
        }

        // Copies the entries into a list so they can be indexed by page; the order is whatever the
        // team's map iterates in.
        List<Map.Entry<UUID, String>> members = new ArrayList<>(team.members().entrySet());
        // Ceiling division with a floor of one page: 0 members give 1 page, 45 give 1, and 46 give
        // (46 + 44) / 45 = 2.
        int totalPages = Math.max(1, (members.size() + MEMBERS_PER_PAGE - 1) / MEMBERS_PER_PAGE);
        // Clamps the request into range: asking for page index 5 of 2 pages shows index 1, and a
        // negative request shows index 0.
        int page = Math.max(0, Math.min(requestedPage, totalPages - 1));
        int start = page * MEMBERS_PER_PAGE;
        // With 46 members on page index 1, start is 45 and end is 46, so one head is shown.
        int end = Math.min(start + MEMBERS_PER_PAGE, members.size());
        // Filled in the same order as the slots, so slot n holds the head for entry n of this
        // list; the click handler relies on that.
        List<UUID> visibleMemberIds = new ArrayList<>();

        SimpleContainer container = new SimpleContainer(INVENTORY_SIZE);
        int slot = 0;
        for (int index = start; index < end; index++) {
            Map.Entry<UUID, String> member = members.get(index);
            container.m_6836_(slot++, createMemberHead(server, viewer, team, member.getKey(), member.getValue()));
            visibleMemberIds.add(member.getKey());
        }

        // Arrows appear only when a neighbouring page exists. The click handler repeats these
        // bounds, so clicking an empty arrow slot does nothing.
        if (page > 0) {
            container.m_6836_(PREVIOUS_SLOT,
                navigationItem(viewer, "menu.wallteams.navigation.previous", ChatFormatting.YELLOW));
        }
        container.m_6836_(INFO_SLOT, pageInfoItem(viewer, page, totalPages, members.size()));
        if (page + 1 < totalPages) {
            container.m_6836_(NEXT_SLOT,
                navigationItem(viewer, "menu.wallteams.navigation.next", ChatFormatting.YELLOW));
        }

        // The provider builds the menu around the container filled above and the page state. It
        // titles the menu with the admin or member key plus the team's display name.
        viewer.m_5893_(new SimpleMenuProvider((containerId, playerInventory, player) ->
                new ReadOnlyMembersMenu(containerId, playerInventory, container, teamId,
                    page, totalPages, adminView, visibleMemberIds),
            TeamLocalization.component(viewer,
                adminView ? "menu.wallteams.members.admin_title" : "menu.wallteams.members.title",
                team.displayName())));
    }

    /**
     * Uses the live profile of an online member, otherwise a profile made from the stored id and
     * name, and writes it under SkullOwner on the head. The leader gets a star and a gold name.
     * The lore shows online status and, for online members, their block position and dimension.
     */
    private static ItemStack createMemberHead(MinecraftServer server, ServerPlayer viewer, Team team,
        UUID memberId, String memberName) {
        ServerPlayer online = server.m_6846_().m_11259_(memberId);
        GameProfile profile = online != null ? online.m_36316_() : new GameProfile(memberId, memberName);

        ItemStack head = new ItemStack(Items.f_42680_);
        head.m_41784_().m_128365_("SkullOwner", NbtUtils.m_129230_(new CompoundTag(), profile));

        boolean leader = team.leader().equals(memberId);
        Component displayName = Component.m_237113_(memberName + (leader ? " \u2605" : ""))
            .m_130940_(leader ? ChatFormatting.GOLD : ChatFormatting.WHITE);
        head.m_41714_(displayName);

        List<Component> lore = new ArrayList<>();
        if (leader) {
            lore.add(TeamLocalization.component(viewer, "menu.wallteams.member.leader")
                .m_130940_(ChatFormatting.GOLD));
        }
        // Position and dimension are read when the head is built and are not refreshed while the
        // screen stays open.
        if (online != null) {
            BlockPos pos = online.m_20183_();
            lore.add(TeamLocalization.component(viewer, "menu.wallteams.member.status.online")
                .m_130940_(ChatFormatting.GREEN));
            lore.add(TeamLocalization.component(viewer, "menu.wallteams.member.coordinates",
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_130940_(ChatFormatting.YELLOW));
            lore.add(TeamLocalization.component(viewer, "menu.wallteams.member.dimension",
                    online.m_9236_().m_46472_().m_135782_())
                .m_130940_(ChatFormatting.GRAY));
        } else {
            lore.add(TeamLocalization.component(viewer, "menu.wallteams.member.status.offline")
                .m_130940_(ChatFormatting.RED));
            lore.add(TeamLocalization.component(viewer, "menu.wallteams.member.coordinates.unavailable")
                .m_130940_(ChatFormatting.DARK_GRAY));
        }
        setLore(head, lore);
        return head;
    }

    private static ItemStack navigationItem(ServerPlayer viewer, String key, ChatFormatting color) {
        ItemStack arrow = new ItemStack(Items.f_42412_);
        arrow.m_41714_(TeamLocalization.component(viewer, key).m_130940_(color));
        return arrow;
    }

    /**
     * page is zero-based, so page + 1 is shown: index 0 of 2 reads as page 1 of 2. The count
     * covers all members, not just this page.
     */
    private static ItemStack pageInfoItem(ServerPlayer viewer, int page, int totalPages, int totalMembers) {
        ItemStack paper = new ItemStack(Items.f_42516_);
        paper.m_41714_(TeamLocalization.component(viewer, "menu.wallteams.page", page + 1, totalPages)
            .m_130940_(ChatFormatting.AQUA));
        setLore(paper, List.of(
            TeamLocalization.component(viewer, "menu.wallteams.members.count", totalMembers)
                .m_130940_(ChatFormatting.GRAY)
        ));
        return paper;
    }

    /**
     * Serializes each line into a string tag and stores the list under Lore in the display tag,
     * which is where item lore is read from.
     */
    private static void setLore(ItemStack stack, List<Component> lore) {
        ListTag loreTag = new ListTag();
        for (Component line : lore) {
            loreTag.add(StringTag.m_129297_(Component.Serializer.m_130703_(line)));
        }
        stack.m_41698_("display").m_128365_("Lore", loreTag);
    }

    /**
     * A chest menu over the prepared container that keeps the state needed to react to clicks; the
     * page and the visible ids are fixed when it is built.
     */
    private static final class ReadOnlyMembersMenu extends ChestMenu {
        private final UUID teamId;
        private final int page;
        private final int totalPages;
        private final boolean adminView;
        private final List<UUID> visibleMemberIds;

        private ReadOnlyMembersMenu(int containerId, Inventory playerInventory, SimpleContainer container,
            UUID teamId,
            int page, int totalPages, boolean adminView, List<UUID> visibleMemberIds) {
            super(MenuType.f_39962_, containerId, playerInventory, container, 6);
            this.teamId = teamId;
            this.page = page;
            this.totalPages = totalPages;
            this.adminView = adminView;
            // Takes an unmodifiable copy, so later changes to the caller's list cannot shift the
            // slot-to-member mapping.
            this.visibleMemberIds = List.copyOf(visibleMemberIds);
        }

        /**
         * Ignores the index and returns the same fixed stack every time, so shift-click has no
         * stack to move.
         */
        @Override
        public ItemStack m_7648_(Player player, int index) {
            return ItemStack.f_41583_;
        }

        /**
         * Never passes the click on to ChestMenu's handling, so no click moves items; only
         * server-side players are acted on.
         */
        @Override
        public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }
            if (slotId == PREVIOUS_SLOT && page > 0) {
                TeamMembersMenu.open(serverPlayer, teamId, page - 1, adminView);
                return;
            }
            if (slotId == NEXT_SLOT && page + 1 < totalPages) {
                TeamMembersMenu.open(serverPlayer, teamId, page + 1, adminView);
                return;
            }
            // Only the admin view teleports. Any slot at or past the number of heads on this page,
            // including the control slots, is ignored.
            if (adminView && slotId >= 0 && slotId < visibleMemberIds.size()) {
                teleportToMember(serverPlayer, visibleMemberIds.get(slotId));
            }
        }

        /**
         * Checks the teleport node, which is separate from the members node that opened the view.
         * It then looks the member up among online players by id; an offline member produces a
         * message and no move.
         */
        private static void teleportToMember(ServerPlayer administrator, UUID memberId) {
            if (!TeamPermissions.canUseAdmin(administrator.m_20203_(),
                TeamPermissions.ADMIN_TELEPORT)) {
                TeamMembersMenu.sendMessage(administrator, "message.wallteams.teleport.denied",
                    ChatFormatting.RED);
                return;
            }
            ServerPlayer target = administrator.m_20194_().m_6846_().m_11259_(memberId);
            if (target == null) {
                TeamMembersMenu.sendMessage(administrator, "message.wallteams.teleport.offline",
                    ChatFormatting.RED);
                return;
            }
            // Moves the administrator into the target's level, at the target's coordinates and
            // rotation.
            administrator.m_8999_(target.m_284548_(), target.m_20185_(), target.m_20186_(), target.m_20189_(),
                target.m_146908_(), target.m_146909_());
            TeamMembersMenu.sendMessage(administrator, "message.wallteams.teleport.success",
                ChatFormatting.GREEN, target.m_36316_().getName());
        }
    }

    /**
     * Localizes the key for this player with the given arguments, colours the whole line and sends
     * it.
     */
    private static void sendMessage(ServerPlayer player, String key, ChatFormatting color, Object... arguments) {
        player.m_213846_(TeamLocalization.component(player, key, arguments).m_130940_(color));
    }
}
