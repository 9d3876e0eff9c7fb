// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk.msg.constant;

/** Kinds of team notification messages the engine writes into a team session. */
public enum NotificationType {
    InviteMember, KickMember, LeaveTeam, DismissTeam, UpdateTeam, PassTeamApply, TransferOwner,
    AddTeamManager, RemoveTeamManager, AcceptInvite, MuteTeamMember
}
