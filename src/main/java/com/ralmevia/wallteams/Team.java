/*
 * Holds one team's saved state: names, prefix and color, optional rule overrides, the leader, an
 * insertion-ordered map from member id to last known name, and a chat log with its own sequence
 * counter. Package-private mutators change this state, while members() and chatHistoryBefore hand
 * out copies. save writes everything to one NBT compound and load rebuilds it. On load it replaces
 * a leader that is not a member, drops chat entries that do not rise in sequence, and derives a
 * missing next sequence.
 */
package com.ralmevia.wallteams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** Persistent team data. Rule fields distinguish defaults from overrides. */
public final class Team {
    /** Default projection color. */
    public static final int DEFAULT_COLOR_RGB = 0xFFFF55;
    /** Sentinel for an explicitly unlimited member-count override. */
    public static final int UNLIMITED_MEMBERS = -1;

    private final UUID id;
    private String internalName;
    private final String displayName;
    /**
     * Replaced through reallocateScoreboardName when ScoreboardTeamBridge finds the name held by
     * an unrelated scoreboard team.
     */
    private String scoreboardName;
    private final String prefix;
    private final int colorRgb;
    private final long createdAtEpochMillis;
    private Boolean friendlyFireOverride;
    private Boolean nameTagVisibleOverride;
    /**
     * Holds only null, UNLIMITED_MEMBERS or a positive count: the constructor turns any other
     * value into null, while setMemberLimitOverride throws.
     */
    private Integer memberLimitOverride;
    /**
     * setLeader requires a member, and load switches to the first member when the saved leader is
     * not in the map.
     */
    private UUID leader;
    /**
     * A missing name is stored as an empty string. Insertion order decides firstMember and the
     * save order, and re-adding an existing id keeps its position.
     */
    private final LinkedHashMap<UUID, String> members;
    private final List<TeamChatEntry> chatHistory;
    /**
     * Sequence the next chat message receives; the constructor raises it to at least 1.
     */
    private long nextChatSequence;

    /**
     * New team whose only member is the leader, stamped with the current time, with no overrides
     * and an empty chat log starting at sequence 1.
     */
    Team(UUID id, String internalName, String displayName, String scoreboardName,
            String prefix, UUID leader, String leaderName, int colorRgb) {
        this(id, internalName, displayName, scoreboardName, prefix, leader,
                singletonMember(leader, leaderName), System.currentTimeMillis(), colorRgb,
                null, null, null, List.of(), 1L);
    }

    /**
     * Masks colorRgb to its low 24 bits, so 0xFF123456 becomes 0x123456. Also copies the chat list
     * and stores the members map as given, so each caller passes a map it no longer uses.
     */
    private Team(UUID id, String internalName, String displayName, String scoreboardName, String prefix,
            UUID leader, LinkedHashMap<UUID, String> members, long createdAtEpochMillis, int colorRgb,
            Boolean friendlyFireOverride, Boolean nameTagVisibleOverride, Integer memberLimitOverride,
            List<TeamChatEntry> chatHistory, long nextChatSequence) {
        this.id = id;
        this.internalName = internalName;
        this.displayName = displayName;
        this.scoreboardName = scoreboardName;
        this.prefix = prefix;
        this.colorRgb = colorRgb & 0xFFFFFF;
        this.createdAtEpochMillis = createdAtEpochMillis;
        this.friendlyFireOverride = friendlyFireOverride;
        this.nameTagVisibleOverride = nameTagVisibleOverride;
        this.memberLimitOverride = validMemberLimitOverride(memberLimitOverride)
                ? memberLimitOverride : null;
        this.leader = leader;
        this.members = members;
        this.chatHistory = new ArrayList<>(chatHistory);
        this.nextChatSequence = Math.max(1L, nextChatSequence);
    }

    private static LinkedHashMap<UUID, String> singletonMember(UUID playerId, String playerName) {
        LinkedHashMap<UUID, String> result = new LinkedHashMap<>();
        result.put(playerId, playerName == null ? "" : playerName);
        return result;
    }

    public UUID id() { return id; }
    public String internalName() { return internalName; }
    public String displayName() { return displayName; }
    public String scoreboardName() { return scoreboardName; }
    public String prefix() { return prefix; }
    public int colorRgb() { return colorRgb; }
    public UUID leader() { return leader; }
    public long createdAtEpochMillis() { return createdAtEpochMillis; }
    /** Per-team override; undefined means the global policy applies. */
    public Optional<Boolean> friendlyFireOverride() {
        return Optional.ofNullable(friendlyFireOverride);
    }
    /** Per-team override; undefined means the global policy applies. */
    public Optional<Boolean> nameTagVisibleOverride() {
        return Optional.ofNullable(nameTagVisibleOverride);
    }
    /** Undefined inherits the global limit; present includes the unlimited sentinel. */
    public OptionalInt memberLimitOverride() {
        return memberLimitOverride == null
                ? OptionalInt.empty() : OptionalInt.of(memberLimitOverride);
    }
    /**
     * Returns a read-only snapshot; later changes to the team do not show in it.
     */
    public Map<UUID, String> members() { return Collections.unmodifiableMap(new LinkedHashMap<>(members)); }
    public boolean hasMember(UUID playerId) { return members.containsKey(playerId); }
    public int memberCount() { return members.size(); }
    public Optional<Map.Entry<UUID, String>> firstMember() {
        return members.entrySet().stream().findFirst();
    }
    /**
     * Case-insensitive match that returns the earliest inserted member; a null name matches
     * nothing.
     */
    public Optional<Map.Entry<UUID, String>> findMemberByName(String name) {
        return members.entrySet().stream().filter(e -> e.getValue().equalsIgnoreCase(name)).findFirst();
    }

    void renameInternalName(String name) { this.internalName = name; }
    void reallocateScoreboardName(String name) { this.scoreboardName = name; }
    void setFriendlyFireOverride(Boolean value) { this.friendlyFireOverride = value; }
    void setNameTagVisibleOverride(Boolean value) { this.nameTagVisibleOverride = value; }
    void clearNameTagVisibleOverride() { this.nameTagVisibleOverride = null; }
    /**
     * Null clears the override. Zero and negatives other than UNLIMITED_MEMBERS throw, so 0 throws
     * and -1 is accepted.
     */
    void setMemberLimitOverride(Integer value) {
        if (value != null && !validMemberLimitOverride(value)) {
            throw new IllegalArgumentException("Limite inválido");
        }
        this.memberLimitOverride = value;
    }

    void resetRuleOverrides() {
        this.friendlyFireOverride = null;
        this.nameTagVisibleOverride = null;
        this.memberLimitOverride = null;
    }

    void setLeader(UUID playerId) {
        if (!members.containsKey(playerId)) throw new IllegalArgumentException("Líder deve ser membro");
        this.leader = playerId;
    }
    /**
     * For an existing id this only replaces the stored name. No member limit is checked here.
     */
    void addMember(UUID playerId, String playerName) { members.put(playerId, playerName == null ? "" : playerName); }
    /**
     * Returns the removed name, or null if the id was not a member. The leader field is not
     * changed, even when the removed player is the leader.
     */
    String removeMember(UUID playerId) { return members.remove(playerId); }

    /**
     * Uses the counter, then advances it, so a fresh team's messages get 1, 2, 3.
     */
    TeamChatEntry addChatMessage(UUID senderId, String senderName, String text, long timestamp) {
        TeamChatEntry entry = new TeamChatEntry(nextChatSequence++, senderId, senderName, text, timestamp);
        chatHistory.add(entry);
        return entry;
    }

    /**
     * Walks from the end of the log, collecting up to maximum entries whose sequence is below
     * beforeSequence, then reverses so the result is oldest first. A beforeSequence of 0 or less
     * means no bound, and a maximum of 0 or less gives an empty list. For example, with sequences
     * 1 to 5, before 4 and maximum 2, it returns [2, 3].
     */
    public List<TeamChatEntry> chatHistoryBefore(long beforeSequence, int maximum) {
        List<TeamChatEntry> result = new ArrayList<>();
        for (int i = chatHistory.size() - 1; i >= 0 && result.size() < Math.max(0, maximum); i--) {
            TeamChatEntry entry = chatHistory.get(i);
            if (beforeSequence <= 0 || entry.sequence() < beforeSequence) {
                result.add(entry);
            }
        }
        Collections.reverse(result);
        return List.copyOf(result);
    }

    /**
     * Unlike chatHistoryBefore, a sequence of 0 or less gives false here instead of meaning no
     * bound.
     */
    public boolean hasChatHistoryBefore(long sequence) {
        return sequence > 0 && chatHistory.stream().anyMatch(e -> e.sequence() < sequence);
    }

    /**
     * Override keys are written only when set, so load reads a missing key as no override.
     */
    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("TeamUuid", id);
        tag.m_128359_("InternalName", internalName);
        tag.m_128359_("DisplayName", displayName);
        tag.m_128359_("ScoreboardName", scoreboardName);
        tag.m_128359_("Prefix", prefix);
        tag.m_128362_("Leader", leader);
        tag.m_128356_("CreatedAt", createdAtEpochMillis);
        tag.m_128405_("ColorRgb", colorRgb);
        if (friendlyFireOverride != null) tag.m_128379_("FriendlyFireOverride", friendlyFireOverride);
        if (nameTagVisibleOverride != null) {
            tag.m_128379_("NameTagVisibleOverride", nameTagVisibleOverride);
        }
        if (memberLimitOverride != null) {
            tag.m_128405_("MemberLimitOverride", memberLimitOverride);
        }
        ListTag memberTags = new ListTag();
        for (Map.Entry<UUID, String> e : members.entrySet()) {
            CompoundTag member = new CompoundTag();
            member.m_128362_("Uuid", e.getKey());
            member.m_128359_("Name", e.getValue());
            memberTags.add(member);
        }
        tag.m_128365_("Members", memberTags);
        tag.m_128356_("NextChatSequence", nextChatSequence);
        ListTag chatTags = new ListTag();
        for (TeamChatEntry entry : chatHistory) chatTags.add(entry.save());
        tag.m_128365_("ChatHistory", chatTags);
        return tag;
    }

    /**
     * The id and the three names come from the caller, not from this tag. A leader that is not
     * among the saved members is replaced by the first one. With no members, the value read is
     * kept.
     */
    static Team load(CompoundTag tag, UUID id, String internal, String display, String scoreboardName) {
        // NBT tag types: 1 byte, 3 int, 4 long, 10 compound
        UUID leader = tag.m_128403_("Leader") ? tag.m_128342_("Leader") : new UUID(0L, 0L);
        LinkedHashMap<UUID, String> members = new LinkedHashMap<>();
        ListTag rawMembers = tag.m_128437_("Members", 10);
        for (int i = 0; i < rawMembers.size(); i++) {
            CompoundTag member = rawMembers.m_128728_(i);
            // Entries without a Uuid are skipped. A repeated id keeps its first position but takes
            // the later name.
            if (member.m_128403_("Uuid")) members.put(member.m_128342_("Uuid"), member.m_128461_("Name"));
        }
        if (!members.containsKey(leader) && !members.isEmpty()) {
            leader = members.keySet().iterator().next();
        }
        List<TeamChatEntry> history = new ArrayList<>();
        long maximumSequence = 0L;
        ListTag rawHistory = tag.m_128437_("ChatHistory", 10);
        // Keeps only non-null entries whose sequence is above every entry kept so far, so 1, 3, 2,
        // 4 keeps 1, 3, 4.
        for (int i = 0; i < rawHistory.size(); i++) {
            TeamChatEntry entry = TeamChatEntry.load(rawHistory.m_128728_(i));
            if (entry != null && entry.sequence() > maximumSequence) {
                history.add(entry);
                maximumSequence = entry.sequence();
            }
        }
        // A stored NextChatSequence is used as it is, raised to at least 1, even when it is not
        // above maximumSequence. Without it, the counter resumes after the highest kept entry, so
        // 4 gives 5.
        long next = tag.m_128425_("NextChatSequence", 4)
                ? Math.max(1L, tag.m_128454_("NextChatSequence")) : maximumSequence + 1L;
        // A missing CreatedAt becomes the load time and a missing ColorRgb becomes
        // DEFAULT_COLOR_RGB. An override key counts only when present with the expected type, so a
        // key of the wrong type reads as unset.
        return new Team(id, internal, display, scoreboardName, tag.m_128461_("Prefix"), leader, members,
                tag.m_128425_("CreatedAt", 4) ? tag.m_128454_("CreatedAt") : System.currentTimeMillis(),
                tag.m_128425_("ColorRgb", 3) ? tag.m_128451_("ColorRgb") : DEFAULT_COLOR_RGB,
                tag.m_128425_("FriendlyFireOverride", 1)
                        ? Boolean.valueOf(tag.m_128471_("FriendlyFireOverride")) : null,
                tag.m_128425_("NameTagVisibleOverride", 1)
                        ? Boolean.valueOf(tag.m_128471_("NameTagVisibleOverride")) : null,
                tag.m_128425_("MemberLimitOverride", 3)
                        ? Integer.valueOf(tag.m_128451_("MemberLimitOverride")) : null,
                history, next);
    }

    private static boolean validMemberLimitOverride(Integer value) {
        return value != null && (value == UNLIMITED_MEMBERS || value > 0);
    }
}
