// Stand-in for the NetEase NIM IM SDK: the local in-memory engine behind com.netease.nimlib.sdk (no network).
package com.netease.nimlib;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.HashMap;
import java.util.Map;

final class MemberData implements TeamMember {
    final String account, tid;
    TeamMemberType type = TeamMemberType.Normal;
    String teamNick;
    boolean inTeam = true, mute;
    HashMap<String, Object> extension = new HashMap<>();
    /**
     * The join time is read from this device's clock when the member object is built, while the
     * real SDK reports the join time the server recorded.
     */
    final long joinTime = System.currentTimeMillis();

    MemberData(String tid, String account) {
        this.tid = tid;
        this.account = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public TeamMemberType getType() {
        return type;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    @Override
    public boolean isInTeam() {
        return inTeam;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }
}
