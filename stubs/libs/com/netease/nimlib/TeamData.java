// Stand-in for the NetEase NIM IM SDK: the local in-memory engine behind com.netease.nimlib.sdk (no network).
package com.netease.nimlib;

import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/** A team: its fields, its members (kept after they leave, with inTeam false), pending invites and applications. */
final class TeamData implements Team {
    final String id, creator;
    final TeamTypeEnum type;
    /**
     * The creation time is taken from this device's clock when the object is built, while the real
     * SDK reports the time the server recorded for the team.
     */
    final long createTime = System.currentTimeMillis();
    /**
     * The member limit is fixed at 200 here for every team, whereas the real SDK reports the limit
     * the server holds for that team.
     */
    final int memberLimit = 200;
    final EnumMap<TeamFieldEnum, Serializable> fields = new EnumMap<>(TeamFieldEnum.class);
    final LinkedHashMap<String, MemberData> members = new LinkedHashMap<>();
    final HashMap<String, TeamMessageNotifyTypeEnum> notify = new HashMap<>();
    final HashSet<String> invited = new HashSet<>(), applied = new HashSet<>();
    boolean dismissed;

    TeamData(String id, TeamTypeEnum type, String creator) {
        this.id = id;
        this.type = type;
        this.creator = creator;
        fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Apply);
        fields.put(TeamFieldEnum.InviteMode, TeamInviteModeEnum.Manager);
        fields.put(TeamFieldEnum.BeInviteMode, type == TeamTypeEnum.Normal ? TeamBeInviteModeEnum.NoAuth : TeamBeInviteModeEnum.NeedAuth);
        fields.put(TeamFieldEnum.TeamUpdateMode, TeamUpdateModeEnum.Manager);
        fields.put(TeamFieldEnum.TeamExtensionUpdateMode, TeamExtensionUpdateModeEnum.Manager);
        fields.put(TeamFieldEnum.AllMute, TeamAllMuteModeEnum.Cancel);
    }

    MemberData member(String account) {
        MemberData m = account != null ? members.get(account) : null;
        return m != null && m.inTeam && !dismissed ? m : null;
    }

    private String str(TeamFieldEnum f) {
        Object v = fields.get(f);
        return v != null ? v.toString() : null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return str(TeamFieldEnum.Name);
    }

    @Override
    public String getIcon() {
        return str(TeamFieldEnum.ICON);
    }

    @Override
    public TeamTypeEnum getType() {
        return type;
    }

    @Override
    public String getAnnouncement() {
        return str(TeamFieldEnum.Announcement);
    }

    @Override
    public String getIntroduce() {
        return str(TeamFieldEnum.Introduce);
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        int n = 0;
        for (MemberData m : members.values()) if (m.inTeam) n++;
        return n;
    }

    @Override
    public int getMemberLimit() {
        return memberLimit;
    }

    @Override
    public VerifyTypeEnum getVerifyType() {
        return (VerifyTypeEnum) fields.get(TeamFieldEnum.VerifyType);
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean isMyTeam() {
        return member(Engine.account) != null;
    }

    @Override
    public String getExtension() {
        return str(TeamFieldEnum.Extension);
    }

    @Override
    public String getExtServer() {
        return str(TeamFieldEnum.Ext_Server_Only);
    }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        TeamMessageNotifyTypeEnum t = notify.get(Engine.account);
        return t != null ? t : TeamMessageNotifyTypeEnum.All;
    }

    @Override
    public TeamInviteModeEnum getTeamInviteMode() {
        return (TeamInviteModeEnum) fields.get(TeamFieldEnum.InviteMode);
    }

    @Override
    public TeamBeInviteModeEnum getTeamBeInviteMode() {
        return (TeamBeInviteModeEnum) fields.get(TeamFieldEnum.BeInviteMode);
    }

    @Override
    public TeamUpdateModeEnum getTeamUpdateMode() {
        return (TeamUpdateModeEnum) fields.get(TeamFieldEnum.TeamUpdateMode);
    }

    @Override
    public TeamExtensionUpdateModeEnum getTeamExtensionUpdateMode() {
        return (TeamExtensionUpdateModeEnum) fields.get(TeamFieldEnum.TeamExtensionUpdateMode);
    }

    @Override
    public TeamAllMuteModeEnum getMuteMode() {
        return (TeamAllMuteModeEnum) fields.get(TeamFieldEnum.AllMute);
    }

    @Override
    public boolean isAllMute() {
        return getMuteMode() != TeamAllMuteModeEnum.Cancel;
    }
}
