// Stand-in for the NetEase NIM IM SDK: the IM server's own team API, which the app's backend (here its stand-in)
// calls when it handles team requests (TEAM_INVITE, TEAM_AGREE, invite and participation codes, TEAM_EXTRA_RELIEVE).
// Not part of the SDK.
package com.netease.nimlib;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public final class ServerTeams {
    private ServerTeams() {
    }

    /** The team, while it is not dissolved; else null. */
    public static Team team(String teamId) {
        synchronized (Engine.class) {
            TeamData t = teamId != null ? Engine.teams.get(teamId) : null;
            return t != null && !t.dismissed ? t : null;
        }
    }

    /** The account's type in the team, or null when it is not a member. */
    public static TeamMemberType memberType(String teamId, String account) {
        synchronized (Engine.class) {
            TeamData t = teamId != null ? Engine.teams.get(teamId) : null;
            MemberData md = t != null ? t.member(account) : null;
            return md != null ? md.type : null;
        }
    }

    /** A notification into the team's session, from the account [by] that acted. */
    private static void notice(TeamData t, String by, MsgAttachment a) {
        MessageImpl m = new MessageImpl(t.id, SessionTypeEnum.Team, MsgTypeEnum.notification, null, a);
        m.from = by;
        m.status = MsgStatusEnum.success;
        CustomMessageConfig c = new CustomMessageConfig();
        c.enableUnreadCount = false;
        m.config = c;
        Engine.store(m, true);
    }

    /** [by] brings the accounts into the team at once ([type]: InviteMember, or PassTeamApply for an approved
     * application); accounts already in it are left as they are. False when the team is gone. */
    public static boolean add(String teamId, String by, List<String> accounts, NotificationType type) {
        synchronized (Engine.class) {
            TeamData t = (TeamData) team(teamId);
            if (t == null) return false;
            List<MemberData> added = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (String a : accounts) {
                if (a == null || t.member(a) != null || ids.contains(a)) continue;
                t.invited.remove(a);
                t.applied.remove(a);
                added.add(TeamServiceImpl.join(t, a));
                ids.add(a);
            }
            if (added.isEmpty()) return true;
            notice(t, by, new MemberChangeAttachment(type, ids));
            if (t.member(Engine.account) != null) TeamServiceImpl.changed(t, added);
            return true;
        }
    }

    /** [by] dissolves the team. */
    public static void dismiss(String teamId, String by) {
        synchronized (Engine.class) {
            TeamData t = (TeamData) team(teamId);
            if (t == null) return;
            boolean mine = t.member(Engine.account) != null;
            notice(t, by, new NotificationAttachment(NotificationType.DismissTeam));
            t.dismissed = true;
            if (mine) Engine.emit(Engine.TEAM_REMOVE, t);
        }
    }
}
