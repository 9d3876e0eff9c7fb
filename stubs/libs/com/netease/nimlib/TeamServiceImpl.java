// Stand-in for the NetEase NIM IM SDK: the local in-memory engine behind com.netease.nimlib.sdk (no network).
package com.netease.nimlib;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.model.TeamInviteNotify;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Teams of the logged-in account. Each change writes a notification message into the team's
 * session and is reported through TeamServiceObserver.
 */
final class TeamServiceImpl implements TeamService, TeamServiceObserver {
    private static final int NO_RIGHT = 802, NOT_MEMBER = 804;

    /** The enum type each enum-valued field takes. */
    private static final Map<TeamFieldEnum, Class<?>> ENUM_FIELDS = new EnumMap<>(TeamFieldEnum.class);

    static {
        ENUM_FIELDS.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.class);
        ENUM_FIELDS.put(TeamFieldEnum.InviteMode, TeamInviteModeEnum.class);
        ENUM_FIELDS.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.class);
        ENUM_FIELDS.put(TeamFieldEnum.TeamUpdateMode, TeamUpdateModeEnum.class);
        ENUM_FIELDS.put(TeamFieldEnum.TeamExtensionUpdateMode, TeamExtensionUpdateModeEnum.class);
        ENUM_FIELDS.put(TeamFieldEnum.AllMute, TeamAllMuteModeEnum.class);
    }

    private static TeamData live(String teamId) {
        TeamData t = teamId != null ? Engine.teams.get(teamId) : null;
        return t != null && !t.dismissed ? t : null;
    }

    /** Owner or manager (anyone in a Normal team). */
    private static boolean mayManage(TeamData t, MemberData md) {
        return md != null && (t.type == TeamTypeEnum.Normal || md.type != TeamMemberType.Normal);
    }

    private static List<String> asList(String account) {
        return Collections.singletonList(account);
    }

    static MemberData join(TeamData t, String account) {
        MemberData md = t.members.get(account);
        if (md == null || !md.inTeam) t.members.put(account, md = new MemberData(t.id, account));
        Engine.user(account);
        return md;
    }

    static void changed(TeamData t, List<MemberData> members) {
        Engine.emit(Engine.TEAM_UPDATE, Collections.singletonList(t));
        if (!members.isEmpty()) Engine.emit(Engine.MEMBER_UPDATE, new ArrayList<TeamMember>(members));
    }

    private static void markRequests(String account, SystemMessageType type, String teamId, String from, SystemMessageStatus status) {
        List<SystemMessage> box = Engine.systemMessages.get(account);
        if (box == null) return;
        for (SystemMessage s : box) {
            if (s.getType() == type && teamId.equals(s.getTargetId()) && (from == null || from.equals(s.getFromAccount()))
                    && s.getStatus() == SystemMessageStatus.init) s.setStatus(status);
        }
    }

    /** Adds at once where the team needs no consent, else sends each account a TeamInvite system message. */
    private static List<String> invite(TeamData t, List<String> accounts, String msg) {
        List<String> already = new ArrayList<>();
        List<MemberData> added = new ArrayList<>();
        List<String> addedIds = new ArrayList<>();
        boolean direct = t.type == TeamTypeEnum.Normal || t.getTeamBeInviteMode() == TeamBeInviteModeEnum.NoAuth;
        if (accounts != null) {
            for (String a : accounts) {
                if (a == null || a.isEmpty() || addedIds.contains(a)) continue;
                if (t.member(a) != null) {
                    if (!a.equals(Engine.account)) already.add(a);
                } else if (direct) {
                    added.add(join(t, a));
                    addedIds.add(a);
                } else {
                    t.invited.add(a);
                    Engine.systemMessage(a, SystemMessageType.TeamInvite.getValue(), t.id, new TeamInviteNotify(t), msg);
                }
            }
        }
        if (!added.isEmpty()) {
            Engine.teamNotice(t, new MemberChangeAttachment(NotificationType.InviteMember, addedIds));
            changed(t, added);
        }
        return already;
    }

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                         String postscript, List<String> members) {
        String me = Engine.account;
        if (me == null) return LocalFuture.fail(ResponseCode.RES_EXCEPTION);
        // Team ids here come from a local counter starting at 100000, whereas the real SDK gets
        // each new team's id from its server.
        TeamData t = new TeamData(String.valueOf(100000 + Engine.nextId++), type != null ? type : TeamTypeEnum.Advanced, me);
        if (!apply(t, fields)) return LocalFuture.fail(ResponseCode.RES_EPARAM);
        join(t, me).type = TeamMemberType.Owner;
        Engine.teams.put(t.id, t);
        changed(t, Collections.singletonList(t.members.get(me)));
        invite(t, members, postscript);
        return LocalFuture.ok(new CreateTeamResult(t));
    }

    /** Checks enum values against their fields, then stores them; false if one does not fit. */
    private static boolean apply(TeamData t, Map<TeamFieldEnum, ? extends Serializable> fields) {
        if (fields == null) return true;
        for (Map.Entry<TeamFieldEnum, ? extends Serializable> e : fields.entrySet()) {
            Class<?> c = ENUM_FIELDS.get(e.getKey());
            if (e.getKey() == null || c != null && !c.isInstance(e.getValue())) return false;
        }
        for (Map.Entry<TeamFieldEnum, ? extends Serializable> e : fields.entrySet()) t.fields.put(e.getKey(), e.getValue());
        return true;
    }

    @Override
    public InvocationFuture<Void> dismissTeam(String teamId) {
        TeamData t = live(teamId);
        MemberData md = t != null ? t.member(Engine.account) : null;
        if (md == null) return LocalFuture.fail(NOT_MEMBER);
        if (md.type != TeamMemberType.Owner) return LocalFuture.fail(NO_RIGHT);
        Engine.teamNotice(t, new NotificationAttachment(NotificationType.DismissTeam));
        t.dismissed = true;
        Engine.emit(Engine.TEAM_REMOVE, t);
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        return addMembersEx(teamId, accounts, null, null);
    }

    @Override
    public InvocationFuture<List<String>> addMembersEx(String teamId, List<String> accounts, String msg, String customInfo) {
        TeamData t = live(teamId);
        MemberData md = t != null ? t.member(Engine.account) : null;
        if (md == null) return LocalFuture.fail(NOT_MEMBER);
        if (t.getTeamInviteMode() != TeamInviteModeEnum.All && !mayManage(t, md)) return LocalFuture.fail(NO_RIGHT);
        return LocalFuture.ok(invite(t, accounts, msg));
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        TeamData t = live(teamId);
        MemberData md = t != null ? t.member(Engine.account) : null;
        if (md == null) return LocalFuture.fail(NOT_MEMBER);
        if (!mayManage(t, md)) return LocalFuture.fail(NO_RIGHT);
        List<MemberData> gone = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        if (accounts != null) {
            for (String a : accounts) {
                MemberData x = t.member(a);
                if (x == null || x.type == TeamMemberType.Owner || x == md) continue;
                gone.add(x);
                ids.add(a);
            }
        }
        if (gone.isEmpty()) return LocalFuture.fail(ResponseCode.RES_EPARAM);
        Engine.teamNotice(t, new MemberChangeAttachment(NotificationType.KickMember, ids));
        for (MemberData x : gone) x.inTeam = false;
        Engine.emit(Engine.MEMBER_REMOVE, new ArrayList<TeamMember>(gone));
        Engine.emit(Engine.TEAM_UPDATE, Collections.singletonList(t));
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        TeamData t = live(teamId);
        MemberData md = t != null ? t.member(Engine.account) : null;
        if (md == null) return LocalFuture.fail(NOT_MEMBER);
        if (md.type == TeamMemberType.Owner && t.type == TeamTypeEnum.Advanced) return LocalFuture.fail(NO_RIGHT);
        Engine.teamNotice(t, new MemberChangeAttachment(NotificationType.LeaveTeam, asList(md.account)));
        md.inTeam = false;
        Engine.emit(Engine.MEMBER_REMOVE, Collections.<TeamMember>singletonList(md));
        Engine.emit(Engine.TEAM_REMOVE, t);
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        TeamData t = live(teamId);
        String me = Engine.account;
        if (t == null || me == null || !t.invited.remove(me)) return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
        markRequests(me, SystemMessageType.TeamInvite, teamId, inviter, SystemMessageStatus.passed);
        MemberData md = join(t, me);
        Engine.teamNotice(t, new MemberChangeAttachment(NotificationType.AcceptInvite, inviter != null ? asList(inviter) : Collections.<String>emptyList()));
        changed(t, Collections.singletonList(md));
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason) {
        TeamData t = live(teamId);
        String me = Engine.account;
        if (t == null || me == null || !t.invited.remove(me)) return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
        markRequests(me, SystemMessageType.TeamInvite, teamId, inviter, SystemMessageStatus.declined);
        return LocalFuture.ok(null);
    }

    /** A Free team lets the account in at once; otherwise owner and managers get an ApplyJoinTeam system message. */
    @Override
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        TeamData t = live(teamId);
        String me = Engine.account;
        if (t == null || me == null) return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
        if (t.member(me) != null) return LocalFuture.<Team>ok(t);
        if (t.getVerifyType() == VerifyTypeEnum.Free) {
            MemberData md = join(t, me);
            Engine.teamNotice(t, new MemberChangeAttachment(NotificationType.PassTeamApply, asList(me)));
            changed(t, Collections.singletonList(md));
        } else if (t.applied.add(me)) {
            for (MemberData m : t.members.values()) {
                if (m.inTeam && m.type != TeamMemberType.Normal) {
                    Engine.systemMessage(m.account, SystemMessageType.ApplyJoinTeam.getValue(), t.id, null, postscript);
                }
            }
        }
        return LocalFuture.<Team>ok(t);
    }

    @Override
    public InvocationFuture<Void> passApply(String teamId, String account) {
        TeamData t = live(teamId);
        if (t == null || !mayManage(t, t.member(Engine.account))) return LocalFuture.fail(NO_RIGHT);
        if (account == null || !t.applied.remove(account)) return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
        markRequests(Engine.account, SystemMessageType.ApplyJoinTeam, teamId, account, SystemMessageStatus.passed);
        MemberData md = join(t, account);
        Engine.teamNotice(t, new MemberChangeAttachment(NotificationType.PassTeamApply, asList(account)));
        changed(t, Collections.singletonList(md));
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> rejectApply(String teamId, String account, String reason) {
        TeamData t = live(teamId);
        if (t == null || !mayManage(t, t.member(Engine.account))) return LocalFuture.fail(NO_RIGHT);
        if (account == null || !t.applied.remove(account)) return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
        markRequests(Engine.account, SystemMessageType.ApplyJoinTeam, teamId, account, SystemMessageStatus.declined);
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        Map<TeamFieldEnum, Serializable> one = new HashMap<>();
        one.put(field, value);
        return updateTeamFields(teamId, one);
    }

    @Override
    public InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields) {
        TeamData t = live(teamId);
        MemberData md = t != null ? t.member(Engine.account) : null;
        if (md == null) return LocalFuture.fail(NOT_MEMBER);
        if (t.getTeamUpdateMode() != TeamUpdateModeEnum.All && !mayManage(t, md)) return LocalFuture.fail(NO_RIGHT);
        if (fields == null || fields.isEmpty() || !apply(t, fields)) return LocalFuture.fail(ResponseCode.RES_EPARAM);
        Engine.teamNotice(t, new UpdateTeamAttachment(fields));
        Engine.emit(Engine.TEAM_UPDATE, Collections.singletonList(t));
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> updateMyMemberExtension(String teamId, Map<String, Object> extension) {
        TeamData t = live(teamId);
        MemberData md = t != null ? t.member(Engine.account) : null;
        if (md == null) return LocalFuture.fail(NOT_MEMBER);
        md.extension = extension != null ? new HashMap<>(extension) : new HashMap<String, Object>();
        Engine.emit(Engine.MEMBER_UPDATE, Collections.<TeamMember>singletonList(md));
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        TeamData t = live(teamId);
        if (t == null || t.member(Engine.account) == null) return LocalFuture.fail(NOT_MEMBER);
        t.notify.put(Engine.account, notifyType);
        Engine.emit(Engine.TEAM_UPDATE, Collections.singletonList(t));
        return LocalFuture.ok(null);
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        return teamId != null ? Engine.teams.get(teamId) : null;
    }

    @Override
    public List<Team> queryTeamListBlock() {
        List<Team> out = new ArrayList<>();
        for (TeamData t : Engine.teams.values()) if (t.member(Engine.account) != null) out.add(t);
        return out;
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        return LocalFuture.ok(queryTeamListBlock());
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        TeamData t = live(teamId);
        return t != null ? LocalFuture.<Team>ok(t) : LocalFuture.<Team>fail(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public InvocationFuture<Team> searchTeam(String teamId) {
        return queryTeam(teamId);
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        TeamData t = teamId != null ? Engine.teams.get(teamId) : null;
        return t != null ? t.member(account) : null;
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        TeamData t = live(teamId);
        if (t == null) return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
        List<TeamMember> out = new ArrayList<>();
        for (MemberData md : t.members.values()) if (md.inTeam) out.add(md);
        return LocalFuture.ok(out);
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        Engine.observe(Engine.TEAM_UPDATE, observer, register);
    }

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        Engine.observe(Engine.TEAM_REMOVE, observer, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        Engine.observe(Engine.MEMBER_UPDATE, observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        Engine.observe(Engine.MEMBER_REMOVE, observer, register);
    }
}
