// Stand-in for the NetEase NIM IM SDK: the IM server's team creation, which the app's backend (here its stand-in)
// calls for a team it makes itself (a service order's team, APP_SERVICE_ORDER_CREATE). Not part of the SDK.
package com.netease.nimlib;

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.util.Collections;

public final class ServerTeamCreate {
    private ServerTeamCreate() {
    }

    /** A new advanced team named [name], [owner] its owner; returns its id (members join with ServerTeams.add). */
    public static String create(String owner, String name) {
        synchronized (Engine.class) {
            TeamData t = new TeamData(String.valueOf(100000 + Engine.nextId++), TeamTypeEnum.Advanced, owner);
            t.fields.put(TeamFieldEnum.Name, name);
            TeamServiceImpl.join(t, owner).type = TeamMemberType.Owner;
            Engine.teams.put(t.id, t);
            TeamServiceImpl.changed(t, Collections.singletonList(t.members.get(owner)));
            return t.id;
        }
    }
}
