/*
 * Builds, on the server, what one player's team menu shows: the viewer's own team with members and
 * pending invitees, or else the first pending invitation, plus every other online player with a
 * team label. It then writes that snapshot to a network buffer and reads it back on the other
 * side. create and createTeamInfo gather the live data from TeamSavedData and the player list.
 * encode first passes the snapshot through withSkinBudget, which drops skin textures once their
 * combined payload would pass MAX_SKIN_PAYLOAD_BYTES. decode reads the same fields in the same
 * order and throws IllegalArgumentException when counts, colours or skin bytes pass the same
 * limits.
 */
package com.ralmevia.wallteams.network;

import com.ralmevia.wallteams.ScoreboardTeamBridge;
import com.ralmevia.wallteams.SkinTexture;
import com.ralmevia.wallteams.Team;
import com.ralmevia.wallteams.TeamRules;
import com.ralmevia.wallteams.TeamSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record TeamMenuSnapshot(
        Optional<TeamMenuSnapshot.TeamInfo> team,
        Optional<TeamMenuSnapshot.InvitationInfo> pendingInvitation,
        List<TeamMenuSnapshot.OnlinePlayerInfo> onlinePlayers
) {
    /**
     * Upper bounds that readSize enforces only while decoding; encode writes list sizes unchecked.
     */
    private static final int MAX_SERIALIZED_MEMBERS = 4_096;
    private static final int MAX_SERIALIZED_PLAYERS = 4_096;
    /**
     * Total skin payload bytes allowed across the whole snapshot (512 KiB); one budget of this
     * size is shared by team members, pending invitees, the invitation leader and the online
     * players.
     */
    private static final int MAX_SKIN_PAYLOAD_BYTES = 524_288;

    /**
     * Null Optionals become empty. List.copyOf makes an unmodifiable copy and throws
     * NullPointerException for a null list or null elements.
     */
    public TeamMenuSnapshot {
        team = team == null ? Optional.empty() : team;
        pendingInvitation = pendingInvitation == null ? Optional.empty() : pendingInvitation;
        onlinePlayers = List.copyOf(onlinePlayers);
    }

    /**
     * A pending invitation is looked up only when the viewer has no team. Only the first
     * invitation is used, and it yields nothing if its team id no longer resolves to a team.
     */
    public static TeamMenuSnapshot create(ServerPlayer viewer) {
        TeamSavedData data = TeamSavedData.get(viewer.m_20194_());
        Optional<TeamInfo> team = data.getTeamForPlayer(viewer.m_20148_())
                .map(teamData -> createTeamInfo(viewer, teamData));
        Optional<InvitationInfo> pendingInvitation = team.isEmpty()
                ? data.invitationsForPlayer(viewer.m_20148_()).stream()
                        .findFirst()
                        .flatMap(invitation -> Optional.ofNullable(data.getTeam(invitation.teamId()))
                                .map(teamData -> new InvitationInfo(
                                        teamData.id(),
                                        teamData.displayName(),
                                        teamData.prefix(),
                                        teamData.colorRgb(),
                                        MemberInfo.create(
                                                teamData.leader(),
                                                teamData.members().getOrDefault(teamData.leader(), "Unknown"),
                                                viewer.m_20194_().m_6846_().m_11259_(teamData.leader()),
                                                data))))
                : Optional.empty();

        // Collects every online player except the viewer, each with a label and a skin captured
        // from the live player.
        List<OnlinePlayerInfo> onlinePlayers = new ArrayList<>();
        for (ServerPlayer player : viewer.m_20194_().m_6846_().m_11314_()) {
            if (player.m_20148_().equals(viewer.m_20148_())) {
                continue;
            }
            Optional<Team> managedTeam = data.getTeamForPlayer(player.m_20148_());
            // A managed team gives a label such as "Wolves (WLF)". Otherwise the vanilla
            // scoreboard team name is used, unless there is none or it is the unassigned marker,
            // which gives "". A blank label is what makes OnlinePlayerInfo.selectable return true.
            String teamLabel = managedTeam.map(teamData -> teamData.displayName() + " (" + teamData.prefix() + ")")
                    .orElseGet(() -> {
                        net.minecraft.world.scores.Team vanillaTeam = player.m_5647_();
                        return vanillaTeam != null && !ScoreboardTeamBridge.UNASSIGNED_NAME.equals(vanillaTeam.m_5758_())
                                ? vanillaTeam.m_5758_()
                                : "";
                    });
            onlinePlayers.add(new OnlinePlayerInfo(
                    player.m_20148_(),
                    player.m_36316_().getName(),
                    teamLabel,
                    data.captureSkinTexture(player)));
        }
        // Case-insensitive sort by name; List.sort is stable, so names differing only by case keep
        // their player-list order.
        onlinePlayers.sort((left, right) -> left.name().compareToIgnoreCase(right.name()));
        return new TeamMenuSnapshot(team, pendingInvitation, onlinePlayers);
    }

    /**
     * Members follow the iteration order of team.members(). Pending invitees come from the team's
     * stored invitations. When a stored invitee name is blank and the invitee is online, the live
     * profile name is used instead. memberCount adds invitees to members, so 3 members and 1
     * invitation report 4, to be compared with TeamRules.effectiveMaxMembers.
     */
    private static TeamInfo createTeamInfo(ServerPlayer viewer, Team team) {
        TeamSavedData data = TeamSavedData.get(viewer.m_20194_());
        List<MemberInfo> members = new ArrayList<>();
        for (Map.Entry<UUID, String> member : team.members().entrySet()) {
            ServerPlayer online = viewer.m_20194_().m_6846_().m_11259_(member.getKey());
            members.add(MemberInfo.create(member.getKey(), member.getValue(), online, data));
        }
        List<MemberInfo> pendingMembers = new ArrayList<>();
        for (TeamSavedData.Invitation invitation : dataInvitationsFor(team, viewer)) {
            ServerPlayer online = viewer.m_20194_().m_6846_().m_11259_(invitation.invitee());
            String inviteeName = invitation.inviteeName().isBlank() && online != null
                    ? online.m_36316_().getName()
                    : invitation.inviteeName();
            pendingMembers.add(MemberInfo.createPending(invitation.invitee(), inviteeName, online, data));
        }
        String leaderName = team.members().getOrDefault(team.leader(), "Unknown");
        return new TeamInfo(
                team.displayName(),
                team.prefix(),
                team.colorRgb(),
                team.leader(),
                leaderName,
                members.size() + pendingMembers.size(),
                TeamRules.effectiveMaxMembers(team),
                team.createdAtEpochMillis(),
                team.leader().equals(viewer.m_20148_()),
                members,
                pendingMembers);
    }

    private static List<TeamSavedData.Invitation> dataInvitationsFor(Team team, ServerPlayer viewer) {
        return TeamSavedData.get(viewer.m_20194_()).invitationsForTeam(team.id());
    }

    /**
     * Field order here must match decode exactly: team flag and body, invitation flag and body,
     * then the player count and the players. The budget is applied first, so the skin bytes sent
     * never exceed what decode accepts.
     */
    public static void encode(TeamMenuSnapshot snapshot, FriendlyByteBuf buffer) {
        TeamMenuSnapshot bounded = withSkinBudget(snapshot);
        buffer.writeBoolean(bounded.team().isPresent());
        bounded.team().ifPresent(team -> TeamInfo.encode(team, buffer));
        buffer.writeBoolean(bounded.pendingInvitation().isPresent());
        bounded.pendingInvitation().ifPresent(invitation -> InvitationInfo.encode(invitation, buffer));
        writeSize(buffer, bounded.onlinePlayers().size());
        for (OnlinePlayerInfo player : bounded.onlinePlayers()) {
            OnlinePlayerInfo.encode(player, buffer);
        }
    }

    /**
     * One fresh budget is consumed in the same order that withSkinBudget used, so a snapshot
     * trimmed by encode always decodes.
     */
    public static TeamMenuSnapshot decode(FriendlyByteBuf buffer) {
        SkinBudget skinBudget = new SkinBudget(MAX_SKIN_PAYLOAD_BYTES);
        Optional<TeamInfo> team = buffer.readBoolean()
                ? Optional.of(TeamInfo.decode(buffer, skinBudget))
                : Optional.empty();
        Optional<InvitationInfo> pendingInvitation = buffer.readBoolean()
                ? Optional.of(InvitationInfo.decode(buffer, skinBudget))
                : Optional.empty();
        int playerCount = readSize(buffer, MAX_SERIALIZED_PLAYERS, "jogadores online");
        List<OnlinePlayerInfo> players = new ArrayList<>(playerCount);
        for (int i = 0; i < playerCount; i++) {
            players.add(OnlinePlayerInfo.decode(buffer, skinBudget));
        }
        return new TeamMenuSnapshot(team, pendingInvitation, players);
    }

    private static void writeSize(FriendlyByteBuf buffer, int size) {
        buffer.m_130130_(size);
    }

    /**
     * The count is checked before it is used as an ArrayList capacity, so a negative or huge
     * var-int cannot trigger a large allocation.
     */
    private static int readSize(FriendlyByteBuf buffer, int maximum, String label) {
        int size = buffer.m_130242_();
        if (size < 0 || size > maximum) {
            throw new IllegalArgumentException("Quantidade inválida de " + label + ": " + size);
        }
        return size;
    }

    /**
     * Greedy trimming in encode order. Each texture is kept if it fits the remaining bytes and
     * replaced by empty otherwise, so a later, smaller texture can still fit. With 100 bytes left
     * and textures of 80, 50 and 20, the 80 is kept (20 left), the 50 is dropped and the 20 is
     * kept (0 left).
     */
    private static TeamMenuSnapshot withSkinBudget(TeamMenuSnapshot snapshot) {
        SkinBudget budget = new SkinBudget(MAX_SKIN_PAYLOAD_BYTES);
        Optional<TeamInfo> team = snapshot.team().map(value -> limitTeamSkinTextures(value, budget));
        Optional<InvitationInfo> invitation = snapshot.pendingInvitation()
                .map(value -> new InvitationInfo(
                        value.teamId(),
                        value.teamName(),
                        value.prefix(),
                        value.colorRgb(),
                        limitMemberSkinTexture(value.leader(), budget)));
        List<OnlinePlayerInfo> players = snapshot.onlinePlayers().stream()
                .map(value -> new OnlinePlayerInfo(
                        value.id(),
                        value.name(),
                        value.teamLabel(),
                        budget.take(value.skinTexture())))
                .toList();
        return new TeamMenuSnapshot(team, invitation, players);
    }

    /**
     * Members are charged before pending invitees, matching the order that TeamInfo.decode reads
     * them.
     */
    private static TeamInfo limitTeamSkinTextures(TeamInfo team, SkinBudget budget) {
        List<MemberInfo> members = team.members().stream()
                .map(member -> limitMemberSkinTexture(member, budget))
                .toList();
        List<MemberInfo> pending = team.pendingMembers().stream()
                .map(member -> limitMemberSkinTexture(member, budget))
                .toList();
        return new TeamInfo(
                team.name(),
                team.prefix(),
                team.colorRgb(),
                team.leaderId(),
                team.leaderName(),
                team.memberCount(),
                team.maxMembers(),
                team.createdAtEpochMillis(),
                team.viewerIsLeader(),
                members,
                pending);
    }

    /**
     * Only the skin texture changes; every other field is carried over unchanged.
     */
    private static MemberInfo limitMemberSkinTexture(MemberInfo member, SkinBudget budget) {
        return new MemberInfo(
                member.id(),
                member.name(),
                member.online(),
                member.x(),
                member.y(),
                member.z(),
                member.dimension(),
                member.equipment(),
                budget.take(member.skinTexture()));
    }

    // Caps the total skin payload bytes: drops textures when writing, rejects the packet when reading.
    private static final class SkinBudget {
        /**
         * Bytes still allowed; it never goes below zero, because both take and read check the size
         * before subtracting.
         */
        private int remaining;

        private SkinBudget(int maximum) {
            this.remaining = maximum;
        }

        /**
         * Encode side: an oversized texture is silently dropped and the budget is left untouched.
         */
        private Optional<SkinTexture> take(Optional<SkinTexture> texture) {
            if (texture.isEmpty()) {
                return texture;
            }
            int size = texture.get().payloadSize();
            if (size > remaining) {
                return Optional.empty();
            }
            remaining -= size;
            return texture;
        }

        /**
         * Decode side: an oversized texture is not dropped but rejects the whole packet.
         */
        private void read(Optional<SkinTexture> texture) {
            if (texture.isPresent() && texture.get().payloadSize() > remaining) {
                throw new IllegalArgumentException("Orçamento de skins do snapshot excedido");
            }
            texture.ifPresent(value -> remaining -= value.payloadSize());
        }
    }

    public record TeamInfo(
            String name,
            String prefix,
            int colorRgb,
            UUID leaderId,
            String leaderName,
            int memberCount,
            int maxMembers,
            long createdAtEpochMillis,
            boolean viewerIsLeader,
            List<MemberInfo> members,
            List<MemberInfo> pendingMembers
    ) {
        /**
         * Unmodifiable copies, so a TeamInfo cannot be changed through the lists it was built
         * from.
         */
        public TeamInfo {
            members = List.copyOf(members);
            pendingMembers = List.copyOf(pendingMembers);
        }

        private static void encode(TeamInfo team, FriendlyByteBuf buffer) {
            // String limits of 64 and 128 must equal the limits that decode passes when reading.
            buffer.m_130072_(team.name(), 64);
            buffer.m_130072_(team.prefix(), 128);
            buffer.writeInt(team.colorRgb());
            buffer.m_130077_(team.leaderId());
            buffer.m_130072_(team.leaderName(), 64);
            // memberCount and maxMembers are written as var-ints; decode does not bound these two
            // values.
            buffer.m_130130_(team.memberCount());
            buffer.m_130130_(team.maxMembers());
            buffer.writeLong(team.createdAtEpochMillis());
            buffer.writeBoolean(team.viewerIsLeader());
            writeSize(buffer, team.members().size());
            for (MemberInfo member : team.members()) {
                MemberInfo.encode(member, buffer);
            }
            writeSize(buffer, team.pendingMembers().size());
            for (MemberInfo member : team.pendingMembers()) {
                MemberInfo.encode(member, buffer);
            }
        }

        /**
         * Reads in encode's order. Both lists are capped at MAX_SERIALIZED_MEMBERS, and each
         * member's skin is charged to the shared budget.
         */
        private static TeamInfo decode(FriendlyByteBuf buffer, SkinBudget skinBudget) {
            String name = buffer.m_130136_(64);
            String prefix = buffer.m_130136_(128);
            int colorRgb = readRgb(buffer);
            UUID leaderId = buffer.m_130259_();
            String leaderName = buffer.m_130136_(64);
            int memberCount = buffer.m_130242_();
            int maxMembers = buffer.m_130242_();
            long createdAt = buffer.readLong();
            boolean viewerIsLeader = buffer.readBoolean();
            int membersSize = readSize(buffer, MAX_SERIALIZED_MEMBERS, "membros");
            List<MemberInfo> members = new ArrayList<>(membersSize);
            for (int i = 0; i < membersSize; i++) {
                members.add(MemberInfo.decode(buffer, skinBudget));
            }
            int pendingMembersSize = readSize(buffer, MAX_SERIALIZED_MEMBERS, "convites pendentes");
            List<MemberInfo> pendingMembers = new ArrayList<>(pendingMembersSize);
            for (int i = 0; i < pendingMembersSize; i++) {
                pendingMembers.add(MemberInfo.decode(buffer, skinBudget));
            }
            return new TeamInfo(
                    name,
                    prefix,
                    colorRgb,
                    leaderId,
                    leaderName,
                    memberCount,
                    maxMembers,
                    createdAt,
                    viewerIsLeader,
                    members,
                    pendingMembers);
        }
    }

    /**
     * Invitation shown to a player with no team; leader carries the leader's name, presence and
     * skin for display.
     */
    public record InvitationInfo(
            UUID teamId,
            String teamName,
            String prefix,
            int colorRgb,
            MemberInfo leader
    ) {
        private static void encode(InvitationInfo invitation, FriendlyByteBuf buffer) {
            buffer.m_130077_(invitation.teamId());
            buffer.m_130072_(invitation.teamName(), 64);
            buffer.m_130072_(invitation.prefix(), 128);
            buffer.writeInt(invitation.colorRgb());
            MemberInfo.encode(invitation.leader(), buffer);
        }

        private static InvitationInfo decode(FriendlyByteBuf buffer, SkinBudget skinBudget) {
            return new InvitationInfo(
                    buffer.m_130259_(),
                    buffer.m_130136_(64),
                    buffer.m_130136_(128),
                    readRgb(buffer),
                    MemberInfo.decode(buffer, skinBudget));
        }
    }

    /**
     * Requires the top byte to be zero, so 0x00FF8800 is accepted and 0xFFFF8800 is rejected.
     */
    private static int readRgb(FriendlyByteBuf buffer) {
        int colorRgb = buffer.readInt();
        if ((colorRgb & 0xFF000000) != 0) {
            throw new IllegalArgumentException("Cor RGB inválida: " + colorRgb);
        }
        return colorRgb;
    }

    public record MemberInfo(
            UUID id,
            String name,
            boolean online,
            int x,
            int y,
            int z,
            String dimension,
            EquipmentSnapshot equipment,
            Optional<SkinTexture> skinTexture
    ) {
        /**
         * Null becomes empty so callers can always use Optional methods on skinTexture.
         */
        public MemberInfo {
            skinTexture = skinTexture == null ? Optional.empty() : skinTexture;
        }

        /**
         * Offline members get zero coordinates, an empty dimension and empty equipment, but still
         * carry a stored skin through skinFor.
         */
        private static MemberInfo create(UUID id, String name, ServerPlayer online, TeamSavedData data) {
            Optional<SkinTexture> texture = skinFor(data, id, online);
            if (online == null) {
                return new MemberInfo(id, name, false, 0, 0, 0, "", EquipmentSnapshot.empty(), texture);
            }
            return new MemberInfo(
                    id,
                    name,
                    true,
                    online.m_146903_(),
                    online.m_146904_(),
                    online.m_146907_(),
                    online.m_9236_().m_46472_().m_135782_().toString(),
                    EquipmentSnapshot.create(online),
                    texture);
        }

        /**
         * Pending invitees are always marked offline with no position, even when the invitee is
         * online. Their equipment and skin are still taken from the live player when one is
         * present.
         */
        private static MemberInfo createPending(UUID id, String name, ServerPlayer online, TeamSavedData data) {
            EquipmentSnapshot equipment = online == null ? EquipmentSnapshot.empty() : EquipmentSnapshot.create(online);
            return new MemberInfo(
                    id,
                    name,
                    false,
                    0,
                    0,
                    0,
                    "",
                    equipment,
                    skinFor(data, id, online));
        }

        /**
         * Coordinates and dimension are written only for online members; decode reads the online
         * flag first to know whether they follow.
         */
        private static void encode(MemberInfo member, FriendlyByteBuf buffer) {
            buffer.m_130077_(member.id());
            buffer.m_130072_(member.name(), 64);
            buffer.writeBoolean(member.online());
            if (member.online()) {
                buffer.writeInt(member.x());
                buffer.writeInt(member.y());
                buffer.writeInt(member.z());
                buffer.m_130072_(member.dimension(), 128);
            }
            EquipmentSnapshot.encode(member.equipment(), buffer);
            SkinTexture.encode(member.skinTexture(), buffer);
        }

        /**
         * An offline entry decodes to zeros and "", the same values create uses, so both sides
         * agree.
         */
        private static MemberInfo decode(FriendlyByteBuf buffer, SkinBudget skinBudget) {
            UUID id = buffer.m_130259_();
            String name = buffer.m_130136_(64);
            boolean online = buffer.readBoolean();
            int x = 0;
            int y = 0;
            int z = 0;
            String dimension = "";
            if (online) {
                x = buffer.readInt();
                y = buffer.readInt();
                z = buffer.readInt();
                dimension = buffer.m_130136_(128);
            }
            EquipmentSnapshot equipment = EquipmentSnapshot.decode(buffer);
            Optional<SkinTexture> texture = SkinTexture.decode(buffer);
            skinBudget.read(texture);
            return new MemberInfo(id, name, online, x, y, z, dimension, equipment, texture);
        }
    }

    public record EquipmentSnapshot(
            ItemStack head,
            ItemStack chest,
            ItemStack legs,
            ItemStack feet,
            ItemStack mainHand,
            ItemStack offHand
    ) {
        /**
         * Slots are captured in the fixed order head, chest, legs, feet, main hand, off hand,
         * which encode and decode also follow.
         */
        private static EquipmentSnapshot create(ServerPlayer player) {
            return new EquipmentSnapshot(
                    player.m_6844_(EquipmentSlot.HEAD).m_41777_(),
                    player.m_6844_(EquipmentSlot.CHEST).m_41777_(),
                    player.m_6844_(EquipmentSlot.LEGS).m_41777_(),
                    player.m_6844_(EquipmentSlot.FEET).m_41777_(),
                    player.m_6844_(EquipmentSlot.MAINHAND).m_41777_(),
                    player.m_6844_(EquipmentSlot.OFFHAND).m_41777_());
        }

        /**
         * A separate ItemStack is built for each slot, so no two slots share one stack object.
         */
        private static EquipmentSnapshot empty() {
            return new EquipmentSnapshot(
                    new ItemStack(Items.f_41852_),
                    new ItemStack(Items.f_41852_),
                    new ItemStack(Items.f_41852_),
                    new ItemStack(Items.f_41852_),
                    new ItemStack(Items.f_41852_),
                    new ItemStack(Items.f_41852_));
        }

        /**
         * Order must match decode, because the six stacks carry no slot tags on the wire.
         */
        private static void encode(EquipmentSnapshot equipment, FriendlyByteBuf buffer) {
            buffer.m_130055_(equipment.head());
            buffer.m_130055_(equipment.chest());
            buffer.m_130055_(equipment.legs());
            buffer.m_130055_(equipment.feet());
            buffer.m_130055_(equipment.mainHand());
            buffer.m_130055_(equipment.offHand());
        }

        private static EquipmentSnapshot decode(FriendlyByteBuf buffer) {
            return new EquipmentSnapshot(
                    buffer.m_130267_(),
                    buffer.m_130267_(),
                    buffer.m_130267_(),
                    buffer.m_130267_(),
                    buffer.m_130267_(),
                    buffer.m_130267_());
        }
    }

    public record OnlinePlayerInfo(UUID id, String name, String teamLabel, Optional<SkinTexture> skinTexture) {
        public OnlinePlayerInfo {
            skinTexture = skinTexture == null ? Optional.empty() : skinTexture;
        }

        /**
         * True only for a blank label, meaning the player has no managed team and no named vanilla
         * team.
         */
        public boolean selectable() {
            return teamLabel.isBlank();
        }

        private static void encode(OnlinePlayerInfo player, FriendlyByteBuf buffer) {
            buffer.m_130077_(player.id());
            buffer.m_130072_(player.name(), 64);
            buffer.m_130072_(player.teamLabel(), 128);
            SkinTexture.encode(player.skinTexture(), buffer);
        }

        /**
         * The skin is charged to the shared budget after it is read, so an oversized texture fails
         * the decode.
         */
        private static OnlinePlayerInfo decode(FriendlyByteBuf buffer, SkinBudget skinBudget) {
            UUID id = buffer.m_130259_();
            String name = buffer.m_130136_(64);
            String teamLabel = buffer.m_130136_(128);
            Optional<SkinTexture> texture = SkinTexture.decode(buffer);
            skinBudget.read(texture);
            return new OnlinePlayerInfo(id, name, teamLabel, texture);
        }
    }

    /**
     * Online players' skins come straight from the live player; offline players' skins come from
     * what TeamSavedData holds for that UUID.
     */
    private static Optional<SkinTexture> skinFor(TeamSavedData data, UUID id, ServerPlayer online) {
        return online == null ? data.skinTexture(id) : data.captureSkinTexture(online);
    }
}
