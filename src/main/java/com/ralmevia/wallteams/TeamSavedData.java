/*
 * Persists teams, invitations, queued player notifications, team-chat toggles and cached skin
 * textures as one server-wide saved record, and keeps lookup indexes over the teams. load accepts
 * older data versions and repairs names, ids, empty teams and broken references on the way in.
 * When it repaired anything, it marks the data changed so the current layout is written back, and
 * the save method always writes every collection under CURRENT_DATA_VERSION. The teams map is the
 * source of truth, and internalNames, playerTeams and ledTeams are derived from it by
 * rebuildIndices. Callers that change a team's members or leader directly must call
 * rebuildIndexesAndMarkChanged before player and leader lookups reflect the change.
 */
package com.ralmevia.wallteams;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class TeamSavedData extends SavedData {
    public static final String DATA_NAME = "wallteams_teams";
    /**
     * Data saved under a lower version is treated as needing repair on load, which forces a
     * rewrite in the current layout.
     */
    public static final int CURRENT_DATA_VERSION = 6;
    /**
     * Upper bound on skinTextures, enforced both while loading and in captureSkinTexture.
     */
    private static final int MAX_CACHED_SKIN_TEXTURES = 8192;

    /**
     * Insertion order matters: it decides which team keeps a contested internal name or member in
     * rebuildIndices, and the order teams are saved.
     */
    private final Map<UUID, Team> teams = new LinkedHashMap<>();
    /**
     * Keys are normalized by key(), so lookups ignore case and surrounding whitespace.
     */
    private final Map<String, UUID> internalNames = new LinkedHashMap<>();
    /**
     * Derived index from player to team, rebuilt by rebuildIndices.
     */
    private final Map<UUID, UUID> playerTeams = new LinkedHashMap<>();
    private final Map<UUID, UUID> ledTeams = new LinkedHashMap<>();
    /**
     * At most one invitation per invitee and team pair, so a repeat invite replaces the earlier
     * one.
     */
    private final Map<InvitationKey, Invitation> invitations = new LinkedHashMap<>();
    private final Map<UUID, List<PendingNotification>> pendingNotifications = new LinkedHashMap<>();
    private final Set<UUID> teamChatEnabled = new HashSet<>();
    /**
     * Insertion order doubles as eviction order: the first key is evicted first.
     */
    private final Map<UUID, SkinTexture> skinTextures = new LinkedHashMap<>();

    /**
     * Returns the record stored under DATA_NAME, reading it through load, or a new empty one when
     * none exists.
     */
    public static TeamSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(TeamSavedData::load, TeamSavedData::new, DATA_NAME);
    }

    public static TeamSavedData load(CompoundTag tag) {
        TeamSavedData data = new TeamSavedData();
        // A missing DataVersion reads as 0, so the oldest legacy rules apply.
        int version = tag.m_128425_("DataVersion", 3) ? tag.m_128451_("DataVersion") : 0;
        boolean repaired = version < CURRENT_DATA_VERSION;
        // Maps every name a team was known by to its final id, so version 3+ invitations that name
        // a team by string can still be resolved.
        Map<String, UUID> resolverCache = new LinkedHashMap<>();
        ListTag teamList = tag.m_128437_("Teams", 10);
        for (int i = 0; i < teamList.size(); i++) {
            CompoundTag entry = teamList.m_128728_(i);
            String legacyId = entry.m_128461_("Id");
            String displayName = entry.m_128425_("DisplayName", 8)
                    ? entry.m_128461_("DisplayName")
                    : entry.m_128461_("Name");
            String originalInternal = entry.m_128425_("InternalName", 8)
                    ? entry.m_128461_("InternalName") : legacyId;
            // A blank stored internal name falls back to one derived from the display name, and
            // sanitizing cuts it to TeamIds.MAX_LENGTH.
            String internalName = sanitizeInternalName(originalInternal.isBlank()
                    ? TeamIds.fromDisplayName(displayName) : originalInternal);
            if (!internalName.equals(originalInternal)) repaired = true;
            String original = internalName;
            int suffix = 2;
            // A clashing internal name gets numbered suffixes. A second team "red" becomes
            // withNumericSuffix("red", 2), then 3 if that is also taken.
            while (data.internalNames.containsKey(key(internalName))) {
                internalName = TeamIds.withNumericSuffix(original, suffix++);
                repaired = true;
            }

            // When Leader is absent, a fixed placeholder UUID is used. rebuildIndices later
            // replaces any leader that is not a member.
            UUID leader = entry.m_128403_("Leader") ? entry.m_128342_("Leader") : new UUID(0L, 0L);
            // Teams saved without TeamUuid get a name-based UUID built from their legacy fields,
            // so the same data yields the same id on every load until it is rewritten.
            UUID teamId = entry.m_128403_("TeamUuid")
                    ? entry.m_128342_("TeamUuid")
                    : deterministicLegacyId(legacyId, displayName, leader, entry.m_128461_("Prefix"), entry.m_128454_("CreatedAt"));
            // Colliding ids are rehashed with the shared suffix counter until unique.
            while (data.teams.containsKey(teamId)) {
                teamId = UUID.nameUUIDFromBytes((teamId + ":" + suffix++).getBytes(StandardCharsets.UTF_8));
                repaired = true;
            }
            String scoreboardName = entry.m_128425_("ScoreboardName", 8)
                    ? entry.m_128461_("ScoreboardName") : legacyScoreboardName(entry, version, internalName, displayName, teamId);
            Team team = Team.load(entry, teamId, internalName, displayName, scoreboardName);
            if (!entry.m_128425_("CreatedAt", 4) || !entry.m_128425_("ColorRgb", 3)) repaired = true;
            // Data older than version 2 drops any name-tag visibility override.
            if (version < 2 && team.nameTagVisibleOverride().isPresent()) {
                team.clearNameTagVisibleOverride();
                repaired = true;
            }
            // Teams without members are dropped before any of their names enter resolverCache, so
            // invitations to them are discarded below.
            if (team.members().isEmpty()) {
                repaired = true;
                continue;
            }
            data.teams.put(teamId, team);
            data.internalNames.put(key(internalName), teamId);
            // putIfAbsent lets the first team to claim a name keep it for resolution.
            resolverCache.putIfAbsent(key(internalName), teamId);
            resolverCache.putIfAbsent(key(originalInternal), teamId);
            resolverCache.putIfAbsent(key(displayName), teamId);
            resolverCache.putIfAbsent(key(legacyId), teamId);
            if (!entry.m_128403_("TeamUuid") || !entry.m_128425_("ScoreboardName", 8)) repaired = true;
        }
        // Runs once all teams are in, so duplicate members and missing leaders are fixed before
        // invitations are resolved.
        repaired |= data.rebuildIndices();

        ListTag inviteList = tag.m_128437_("Invitations", 10);
        for (int i = 0; i < inviteList.size(); i++) {
            CompoundTag entry = inviteList.m_128728_(i);
            if (!entry.m_128403_("Invitee") || !entry.m_128403_("Inviter")) continue;
            // Resolution order: an explicit TeamUuid, otherwise display name for versions before
            // 3, otherwise any name in resolverCache.
            UUID teamId = entry.m_128403_("TeamUuid")
                    ? entry.m_128342_("TeamUuid")
                    : version < 3
                    ? data.findTeamByDisplayName(entry.m_128461_("Team")).map(Team::id).orElse(null)
                    : resolverCache.get(key(entry.m_128461_("Team")));
            // Invitations to unknown or dropped teams are discarded.
            if (teamId == null || !data.teams.containsKey(teamId)) {
                repaired = true;
                continue;
            }
            // A missing InviteeName becomes an empty string.
            Invitation invitation = new Invitation(entry.m_128342_("Invitee"), entry.m_128425_("InviteeName", 8)
                    ? entry.m_128461_("InviteeName") : "", entry.m_128342_("Inviter"), entry.m_128461_("InviterName"), teamId);
            data.invitations.put(new InvitationKey(invitation.invitee(), teamId), invitation);
            if (!entry.m_128403_("TeamUuid")) repaired = true;
        }

        ListTag notificationList = tag.m_128437_("PendingNotifications", 10);
        for (int i = 0; i < notificationList.size(); i++) {
            CompoundTag entry = notificationList.m_128728_(i);
            if (!entry.m_128403_("Player")) continue;
            List<PendingNotification> list = new ArrayList<>();
            for (int j = 0; j < entry.m_128437_("Notifications", 10).size(); j++) {
                list.add(PendingNotification.load(entry.m_128437_("Notifications", 10).m_128728_(j)));
            }
            // Older plain Messages strings become literal notifications. Since save writes only
            // Notifications, this forces a rewrite.
            for (int j = 0; j < entry.m_128437_("Messages", 8).size(); j++) {
                list.add(PendingNotification.literal(entry.m_128437_("Messages", 8).m_128778_(j)));
                repaired = true;
            }
            // Players whose list ends up empty get no entry.
            if (!list.isEmpty()) data.pendingNotifications.put(entry.m_128342_("Player"), list);
        }

        ListTag chatList = tag.m_128437_("TeamChatEnabled", 10);
        for (int i = 0; i < chatList.size(); i++) {
            CompoundTag entry = chatList.m_128728_(i);
            if (entry.m_128403_("Player")) data.teamChatEnabled.add(entry.m_128342_("Player"));
        }

        ListTag textureList = tag.m_128437_("SkinTextures", 10);
        // Reading stops once the cache is full, and entries whose texture fails to load are
        // skipped.
        for (int i = 0; i < textureList.size() && data.skinTextures.size() < MAX_CACHED_SKIN_TEXTURES; i++) {
            CompoundTag entry = textureList.m_128728_(i);
            if (entry.m_128403_("Player")) {
                SkinTexture.load(entry).ifPresent(texture -> data.skinTextures.put(entry.m_128342_("Player"), texture));
            }
        }
        // Marking changed makes the next save rewrite the repaired data in the current layout.
        if (repaired) data.m_77762_();
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("DataVersion", CURRENT_DATA_VERSION);
        ListTag teamList = new ListTag();
        teams.values().forEach(team -> teamList.add(team.save()));
        tag.m_128365_("Teams", teamList);

        ListTag inviteList = new ListTag();
        invitations.values().forEach(invitation -> inviteList.add(invitation.save()));
        tag.m_128365_("Invitations", inviteList);

        ListTag notificationList = new ListTag();
        pendingNotifications.forEach((playerId, notifications) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", playerId);
            ListTag list = new ListTag();
            notifications.forEach(notification -> list.add(notification.save()));
            entry.m_128365_("Notifications", list);
            notificationList.add(entry);
        });
        tag.m_128365_("PendingNotifications", notificationList);

        ListTag chatList = new ListTag();
        teamChatEnabled.forEach(playerId -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", playerId);
            chatList.add(entry);
        });
        tag.m_128365_("TeamChatEnabled", chatList);
        ListTag textures = new ListTag();
        skinTextures.forEach((id, texture) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", id); texture.save(entry); textures.add(entry);
        });
        tag.m_128365_("SkinTextures", textures);
        return tag;
    }
    /**
     * Returns a copy, so callers cannot alter the map through it.
     */
    public Collection<Team> teams() { return List.copyOf(teams.values()); }
    public Team getTeam(UUID teamId) { return teams.get(teamId); }

    /**
     * Matches internal names only, ignoring case and surrounding whitespace. Returns null when
     * none matches.
     */
    public Team getTeam(String value) {
        UUID id = internalNames.get(key(value));
        return id == null ? null : teams.get(id);
    }

    public Optional<Team> findTeamByInternalName(String value) { return Optional.ofNullable(getTeam(value)); }
    /**
     * Linear scan in insertion order, returning the first case-insensitive match of the trimmed
     * value. Null is compared as an empty string.
     */
    public Optional<Team> findTeamByDisplayName(String value) {
        return teams.values().stream().filter(team -> team.displayName().equalsIgnoreCase(value == null ? "" : value.trim())).findFirst();
    }
    /**
     * The internal name takes precedence, and the display name is tried only when that fails.
     */
    public Optional<Team> findTeamByInternalOrDisplayName(String value) {
        Team byInternal = getTeam(value);
        return byInternal == null ? findTeamByDisplayName(value) : Optional.of(byInternal);
    }
    public Optional<Team> getTeamForPlayer(UUID playerId) { return Optional.ofNullable(playerTeams.get(playerId)).map(teams::get); }
    public Optional<Team> getLedTeam(UUID playerId) { return Optional.ofNullable(ledTeams.get(playerId)).map(teams::get); }

    public boolean hasInternalNameIgnoreCase(String internalName) { return internalNames.containsKey(key(internalName)); }
    public boolean hasDisplayNameIgnoreCase(String displayName) { return findTeamByDisplayName(displayName).isPresent(); }

    /**
     * Replaces any team with the same id. The rebuild may then strip members who already belong to
     * an earlier team.
     */
    void addTeam(Team team) { teams.put(team.id(), team); rebuildIndices(); m_77762_(); }
    /**
     * Removing a team also drops its invitations and clears team chat and chat screens for each
     * former member before the indexes are rebuilt.
     */
    Team removeTeam(UUID teamId) {
        Team removed = teams.remove(teamId);
        if (removed != null) {
            invitations.entrySet().removeIf(entry -> entry.getKey().teamId().equals(teamId));
            removed.members().keySet().forEach(playerId -> {
                teamChatEnabled.remove(playerId); TeamChatScreenTracker.close(playerId);
            });
            TeamChatMonitor.removeTeam(teamId); rebuildIndices(); m_77762_(); }
        return removed;
    }
    /**
     * Null, blank or unchanged names are ignored. The index entry is moved directly instead of
     * rebuilding, and the call throws if any team already holds the name, ignoring case.
     */
    void renameInternalName(Team team, String newInternal) { if (team == null || newInternal == null || newInternal.isBlank() || team.internalName().equals(newInternal)) return; if (hasInternalNameIgnoreCase(newInternal)) throw new IllegalArgumentException("Nome interno já existe"); internalNames.remove(key(team.internalName())); team.renameInternalName(newInternal); internalNames.put(key(newInternal), team.id()); m_77762_(); }

    public Invitation getInvitation(UUID invitee, UUID teamId) { return invitations.get(new InvitationKey(invitee, teamId)); }
    void putInvitation(Invitation invitation) { invitations.put(new InvitationKey(invitation.invitee(), invitation.teamId()), invitation); m_77762_(); }
    Invitation removeInvitation(UUID invitee, UUID teamId) { Invitation removed = invitations.remove(new InvitationKey(invitee, teamId)); if (removed != null) m_77762_(); return removed; }
    /**
     * Returns how many invitations were removed, and marks changed only when that is above zero.
     */
    public int removeInvitationsForPlayer(UUID playerId) { int before = invitations.size(); invitations.entrySet().removeIf(entry -> entry.getKey().invitee().equals(playerId)); if (before != invitations.size()) m_77762_(); return before - invitations.size(); }
    public long invitationCountForTeam(UUID teamId) { return invitations.values().stream().filter(i -> i.teamId().equals(teamId)).count(); }
    public List<Invitation> invitationsForTeam(UUID teamId) { return invitations.values().stream().filter(i -> i.teamId().equals(teamId)).toList(); }
    public List<Invitation> invitationsForPlayer(UUID playerId) { return invitations.values().stream().filter(i -> i.invitee().equals(playerId)).toList(); }

    public boolean isTeamChatEnabled(UUID playerId) { return teamChatEnabled.contains(playerId); }
    /**
     * remove returns true when chat was on, so enabled becomes false. Otherwise the player is
     * added and the result is true. Always marks changed.
     */
    public boolean toggleTeamChat(UUID playerId) { boolean enabled = !teamChatEnabled.remove(playerId); if (enabled) teamChatEnabled.add(playerId); m_77762_(); return enabled; }
    /**
     * Marks changed only when the set actually changed.
     */
    public void setTeamChatEnabled(UUID playerId, boolean enabled) { if (enabled ? teamChatEnabled.add(playerId) : teamChatEnabled.remove(playerId)) m_77762_(); }

    public void markChanged() { m_77762_(); }
    public Optional<SkinTexture> skinTexture(UUID playerId) { return Optional.ofNullable(skinTextures.get(playerId)); }

    /**
     * Used after editing team members or leaders directly, so the derived indexes catch up.
     */
    void rebuildIndexesAndMarkChanged() { rebuildIndices(); m_77762_(); }

    public Optional<SkinTexture> captureSkinTexture(ServerPlayer player) {
        Optional<SkinTexture> current = SkinTexture.fromProfile(player.m_36316_());
        // Only acts when the profile yields a texture that differs from the cached one. If the
        // profile has none, the cached texture is returned instead.
        if (current.isPresent() && !current.get().equals(skinTextures.get(player.m_20148_()))) {
            // Evict the oldest cached entries once the cache is full
            while (skinTextures.size() >= MAX_CACHED_SKIN_TEXTURES && !skinTextures.containsKey(player.m_20148_()))
                skinTextures.remove(skinTextures.keySet().iterator().next());
            // A put on an existing key keeps its old position, so removing first moves this player
            // to the end, making recently refreshed players the last to be evicted.
            skinTextures.remove(player.m_20148_());
            skinTextures.put(player.m_20148_(), current.get());
            m_77762_();
        }
        return current.isPresent() ? current : skinTexture(player.m_20148_());
    }

    public void queueLocalizedNotification(UUID playerId, String key, String... arguments) {
        // Notifications accumulate per player until takeLocalizedNotifications drains them.
        pendingNotifications.computeIfAbsent(playerId, ignored -> new ArrayList<>()).add(PendingNotification.localized(key, arguments));
        m_77762_();
    }

    /**
     * Removes the player's queue and returns a copy. An empty list is returned without marking
     * anything changed.
     */
    public List<PendingNotification> takeLocalizedNotifications(UUID playerId) {
        List<PendingNotification> notifications = pendingNotifications.remove(playerId);
        if (notifications == null) return List.of();
        m_77762_();
        return List.copyOf(notifications);
    }

    /**
     * Walks teams in insertion order. A team whose internal name is already claimed is skipped
     * entirely, leaving its members and leader unindexed. Returns true when it repaired something
     * or when the player-to-team mapping differs from before.
     */
    private boolean rebuildIndices() {
        Map<UUID, UUID> previous = new LinkedHashMap<>(playerTeams);
        internalNames.clear(); playerTeams.clear(); ledTeams.clear();
        boolean repaired = false;
        for (Team team : teams.values()) {
            String key = key(team.internalName());
            if (internalNames.putIfAbsent(key, team.id()) != null) {
                repaired = true; continue;
            }
            for (UUID member : team.members().keySet()) {
                // First team wins a shared member. With A{p1,p2} before B{p2,p3}, p2 stays in A
                // and is removed from B.
                if (playerTeams.putIfAbsent(member, team.id()) != null) {
                    team.removeMember(member); repaired = true;
                }
            }
            // A leader who is not a member is replaced by the team's first member, if any.
            if (!team.hasMember(team.leader())) {
                team.firstMember().ifPresent(entry -> team.setLeader(entry.getKey()));
                repaired = true;
            }
            // Teams left empty by member removal get no leader entry.
            if (team.memberCount() > 0) ledTeams.put(team.leader(), team.id());
        }
        return repaired || !previous.equals(playerTeams);
    }
    /**
     * Builds a version-3 name-based UUID from the joined legacy fields, so identical inputs always
     * give the same id.
     */
    static UUID deterministicLegacyId(String legacyIdentifier, String displayName, UUID leader, String prefix, long createdAt) {
        String source = "wallteams:v6:" + legacyIdentifier + "|" + displayName + "|" + leader + "|" + prefix + "|" + createdAt;
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8));
    }
    /**
     * Gives "wt_" plus the first 13 hex digits of the id without dashes, which is 16 characters in
     * total.
     */
    static String scoreboardName(UUID teamId) { return "wt_" + teamId.toString().replace("-", "").substring(0, 13); }

    /**
     * Version 3+ reuses the stored Id, and older data uses the display name, falling back to the
     * internal name when blank. A candidate is kept if it is at most 16 characters and not the
     * bridge's unassigned name. Otherwise a name is derived from the team id.
     */
    private static String legacyScoreboardName(CompoundTag entry, int version, String internal, String display, UUID teamId) {
        String candidate = version >= 3 ? entry.m_128461_("Id") : display;
        if (candidate.isBlank()) candidate = internal;
        return candidate.length() <= 16 && !ScoreboardTeamBridge.UNASSIGNED_NAME.equals(candidate) ? candidate : scoreboardName(teamId);
    }

    /**
     * Null becomes an empty key, so it matches only a team whose normalized name is empty.
     */
    private static String key(String value) { return value == null ? "" : value.trim().toLowerCase(Locale.ROOT); }
    private static String sanitizeInternalName(String value) { String normalized = TeamIds.fromDisplayName(value); return normalized.length() <= TeamIds.MAX_LENGTH ? normalized : normalized.substring(0, TeamIds.MAX_LENGTH); }
    /**
     * Record equality makes the pair usable as a map key.
     */
    private record InvitationKey(UUID invitee, UUID teamId) {}

    public record Invitation(UUID invitee, String inviteeName, UUID inviter, String inviterName, UUID teamId) {
        CompoundTag save() { CompoundTag tag = new CompoundTag(); tag.m_128362_("Invitee", invitee); tag.m_128359_("InviteeName", inviteeName); tag.m_128362_("Inviter", inviter); tag.m_128359_("InviterName", inviterName); tag.m_128362_("TeamUuid", teamId); return tag; }
    }

    /**
     * When literal is true, key holds the message text itself instead of a translation key.
     */
    public record PendingNotification(String key, List<String> arguments, boolean literal) {
        /**
         * Null values are normalized, and the arguments are copied into an immutable list.
         */
        public PendingNotification { key = key == null ? "" : key; arguments = arguments == null ? List.of() : List.copyOf(arguments); }
        static PendingNotification localized(String key, String... arguments) { return new PendingNotification(key, arguments == null ? List.of() : List.of(arguments), false); }
        static PendingNotification literal(String text) { return new PendingNotification(text, List.of(), true); }
        /**
         * Writes key, literal flag and arguments, in the same fields that load reads back.
         */
        CompoundTag save() { CompoundTag tag = new CompoundTag(); tag.m_128359_("Key", key); tag.m_128379_("Literal", literal); ListTag args = new ListTag(); arguments.forEach(arg -> args.add(StringTag.m_129297_(arg))); tag.m_128365_("Arguments", args); return tag; }
        static PendingNotification load(CompoundTag tag) { List<String> args = new ArrayList<>(); ListTag list = tag.m_128437_("Arguments", 8); for (int i = 0; i < list.size(); i++) args.add(list.m_128778_(i)); return new PendingNotification(tag.m_128461_("Key"), args, tag.m_128471_("Literal")); }
    }
}
