// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, ICON, Introduce, Announcement, Extension, Ext_Server_Only, VerifyType, InviteMode, BeInviteMode,
    TeamUpdateMode, TeamExtensionUpdateMode, AllMute
}
