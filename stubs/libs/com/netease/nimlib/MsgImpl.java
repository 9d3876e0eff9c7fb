// Stand-in for the NetEase NIM IM SDK: the local in-memory engine behind com.netease.nimlib.sdk (no network).
package com.netease.nimlib;

import android.net.Uri;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.DeleteTypeEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.nos.NosService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Messages, recent contacts and file "uploads" of the logged-in account. */
final class MsgImpl implements MsgService, MsgServiceObserve, NosService {

    private static <T> InvocationFuture<T> notLoggedIn() {
        return LocalFuture.fail(ResponseCode.RES_EXCEPTION);
    }

    /**
     * No network is used: the future completes at once and the status goes straight to success,
     * and a file attachment is marked transferred with one full progress event instead of being
     * uploaded in the background as the real SDK does.
     */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        MessageImpl m = (MessageImpl) msg;
        String me = Engine.account;
        if (me == null || m.to == null || m.to.isEmpty()) {
            m.status = MsgStatusEnum.fail;
            if (me != null) Engine.emit(Engine.STATUS, m);
            return me == null ? LocalFuture.<Void>fail(ResponseCode.RES_EXCEPTION) : LocalFuture.<Void>fail(ResponseCode.RES_EPARAM);
        }
        if (m.sessionType == SessionTypeEnum.Team) {
            TeamData t = Engine.teams.get(m.to);
            if (t == null || t.member(me) == null) {
                m.status = MsgStatusEnum.fail;
                Engine.emit(Engine.STATUS, m);
                return LocalFuture.fail(ResponseCode.RES_ETEAM_ENOTMEMBER);
            }
        }
        m.from = me;
        if (!resend || m.time == 0) m.time = System.currentTimeMillis();
        m.status = MsgStatusEnum.success;
        if (m.attachment instanceof FileAttachment) {
            FileAttachment f = (FileAttachment) m.attachment;
            m.attachStatus = AttachStatusEnum.transferred;
            Engine.emit(Engine.PROGRESS, new AttachmentProgress(m.uuid, f.getSize(), f.getSize()));
        }
        Engine.store(m, false);
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        MessageImpl m = (MessageImpl) msg;
        if (Engine.account == null) return notLoggedIn();
        if (m.from == null) m.from = Engine.account;
        if (m.status == MsgStatusEnum.sending) m.status = MsgStatusEnum.success;
        if (!Engine.messages.contains(m)) Engine.messages.add(m);
        RecentImpl rc = Engine.touchRecent(Engine.account, m, false);
        if (notify) {
            Engine.emit(Engine.RECEIVE, Collections.singletonList(m));
            Engine.emit(Engine.RECENT, Collections.singletonList(rc));
        }
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification n) {
        if (Engine.account == null) return notLoggedIn();
        n.setFromAccount(Engine.account);
        n.setTime(System.currentTimeMillis());
        List<String> to = new ArrayList<>();
        if (n.getSessionType() == SessionTypeEnum.Team) {
            TeamData t = Engine.teams.get(n.getSessionId());
            if (t == null) return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
            for (MemberData md : t.members.values()) if (md.inTeam && !md.account.equals(Engine.account)) to.add(md.account);
        } else {
            to.add(n.getSessionId());
        }
        for (String a : to) {
            List<CustomNotification> box = Engine.notifications.get(a);
            if (box == null) Engine.notifications.put(a, box = new ArrayList<>());
            box.add(n);
        }
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage msg, String customApnsText, Map<String, Object> pushPayload,
                                                boolean shouldNotifyBeCount, String postscript, String attach) {
        MessageImpl m = msg != null ? Engine.find(msg.getUuid()) : null;
        if (m == null) return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
        String me = Engine.account;
        boolean allowed = me != null && me.equals(m.from);
        if (!allowed && m.sessionType == SessionTypeEnum.Team && Engine.teams.containsKey(m.to)) {
            MemberData md = Engine.teams.get(m.to).member(me);
            allowed = md != null && md.type != com.netease.nimlib.sdk.team.constant.TeamMemberType.Normal;
        }
        if (!allowed) return LocalFuture.fail(ResponseCode.RES_EPARAM);
        Engine.messages.remove(m);
        Engine.refreshRecents(m);
        if (!me.equals(m.from) && Engine.visible(me, m)) Engine.emit(Engine.REVOKE, new RevokeMsgNotification(m));
        return LocalFuture.ok(null);
    }

    @Override
    public void updateIMMessageStatus(IMMessage msg) {
        MessageImpl stored = msg != null ? Engine.find(msg.getUuid()) : null;
        if (stored == null || stored == msg) return;
        stored.status = msg.getStatus();
        stored.attachStatus = msg.getAttachStatus();
        stored.localExtension = msg.getLocalExtension();
    }

    /** Files are already on this device: the attachment is marked transferred. */
    @Override
    public InvocationFuture<Void> downloadAttachment(IMMessage msg, boolean thumb) {
        if (msg == null || !(msg.getAttachment() instanceof FileAttachment)) return LocalFuture.fail(ResponseCode.RES_EPARAM);
        FileAttachment f = (FileAttachment) msg.getAttachment();
        if (f.getPath() == null || !new File(f.getPath()).exists()) {
            msg.setAttachStatus(AttachStatusEnum.fail);
            Engine.emit(Engine.STATUS, msg);
            return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
        }
        msg.setAttachStatus(AttachStatusEnum.transferred);
        Engine.emit(Engine.PROGRESS, new AttachmentProgress(msg.getUuid(), f.getSize(), f.getSize()));
        Engine.emit(Engine.STATUS, msg);
        return LocalFuture.ok(null);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Engine.parser = parser;
    }

    /** Messages of the anchor's session before (QUERY_OLD) or after it; an anchor with time 0 stands for "now". */
    private static List<IMMessage> query(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> out = new ArrayList<>();
        if (anchor == null || Engine.account == null) return out;
        boolean old = direction != QueryDirectionEnum.QUERY_NEW;
        long at = anchor.getTime() == 0 && old ? Long.MAX_VALUE : anchor.getTime();
        List<MessageImpl> all = Engine.session(Engine.account, anchor.getSessionId(), anchor.getSessionType());
        if (old) Collections.reverse(all);
        for (MessageImpl m : all) {
            if (out.size() >= limit) break;
            if (m.uuid.equals(anchor.getUuid())) continue;
            if (old ? m.time <= at : m.time >= at) out.add(m);
        }
        if (asc == old) Collections.reverse(out);
        return out;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        if (Engine.account == null) return notLoggedIn();
        return LocalFuture.ok(query(anchor, direction, limit, asc));
    }

    @Override
    public List<IMMessage> queryMessageListExBlock(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return query(anchor, direction, limit, asc);
    }

    /** The "server" history is the same store: newest first, older than the anchor. */
    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        if (Engine.account == null) return notLoggedIn();
        return LocalFuture.ok(query(anchor, QueryDirectionEnum.QUERY_OLD, limit, false));
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> out = new ArrayList<>();
        if (uuids == null) return out;
        for (String u : uuids) {
            MessageImpl m = Engine.find(u);
            if (m != null && Engine.visible(Engine.account, m)) out.add(m);
        }
        return out;
    }

    @Override
    public void deleteChattingHistory(IMMessage msg) {
        if (msg == null || Engine.account == null) return;
        Engine.setOf(Engine.hidden, Engine.account).add(msg.getUuid());
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType, boolean ignore) {
        if (Engine.account == null || account == null) return;
        for (MessageImpl m : Engine.session(Engine.account, account, sessionType)) {
            Engine.setOf(Engine.hidden, Engine.account).add(m.uuid);
        }
    }

    @Override
    public void clearServerHistory(String sessionId, SessionTypeEnum sessionType) {
        clearChattingHistory(sessionId, sessionType, false);
    }

    /**
     * The deleteRoam argument is ignored, and the messages are only hidden for the logged-in
     * account in memory; the real SDK asks the server to delete the session's history.
     */
    @Override
    public void clearServerHistory(String sessionId, SessionTypeEnum sessionType, boolean deleteRoam) {
        clearChattingHistory(sessionId, sessionType, false);
    }

    private static List<RecentContact> recents(int limit) {
        List<RecentContact> out = new ArrayList<>();
        if (Engine.account != null) out.addAll(Engine.recentsOf(Engine.account).values());
        Collections.sort(out, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return out.size() > limit ? new ArrayList<>(out.subList(0, limit)) : out;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        if (Engine.account == null) return notLoggedIn();
        return LocalFuture.ok(recents(Integer.MAX_VALUE));
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts(int limit) {
        if (Engine.account == null) return notLoggedIn();
        return LocalFuture.ok(recents(limit));
    }

    @Override
    public RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        if (Engine.account == null) return null;
        return Engine.recentsOf(Engine.account).get(Engine.key(contactId, sessionType));
    }

    @Override
    public RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time,
                                                  boolean saveToDB, boolean withLastMsg) {
        if (Engine.account == null || contactId == null) return null;
        Map<String, RecentImpl> map = Engine.recentsOf(Engine.account);
        RecentImpl rc = map.get(Engine.key(contactId, sessionType));
        if (rc == null) {
            rc = new RecentImpl(contactId, sessionType);
            if (saveToDB) map.put(Engine.key(contactId, sessionType), rc);
        }
        rc.tag = tag;
        rc.time = time;
        if (withLastMsg) {
            List<MessageImpl> s = Engine.session(Engine.account, contactId, sessionType);
            rc.last = s.isEmpty() ? null : s.get(s.size() - 1);
        }
        return rc;
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        if (recent != null) deleteRecentContact(recent.getContactId(), recent.getSessionType(), DeleteTypeEnum.LOCAL_AND_REMOTE, false);
    }

    /**
     * The deleteType and sendAck arguments are ignored, and the entry is only dropped from the
     * in-memory recent list; the real SDK can also delete it on the server, as deleteType asks.
     */
    @Override
    public void deleteRecentContact(String account, SessionTypeEnum sessionType, DeleteTypeEnum deleteType, boolean sendAck) {
        if (Engine.account != null) Engine.recentsOf(Engine.account).remove(Engine.key(account, sessionType));
    }

    @Override
    public InvocationFuture<Void> clearUnreadCount(String account, SessionTypeEnum sessionType) {
        if (Engine.account == null) return notLoggedIn();
        RecentImpl rc = Engine.recentsOf(Engine.account).get(Engine.key(account, sessionType));
        if (rc != null && rc.unread > 0) {
            rc.unread = 0;
            Engine.emit(Engine.RECENT, Collections.singletonList(rc));
        }
        return LocalFuture.ok(null);
    }

    @Override
    public int getTotalUnreadCount() {
        int n = 0;
        if (Engine.account != null) for (RecentImpl rc : Engine.recentsOf(Engine.account).values()) n += rc.unread;
        return n;
    }

    /** The session being read counts no unread messages; ALL means every session, NONE (null) none. */
    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        Engine.chattingId = account;
        Engine.chattingType = sessionType;
        if (account != null && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) clearUnreadCount(account, sessionType);
    }

    /**
     * Nothing is uploaded and mimeType is ignored: the result is the local file's file URI, while
     * the real NOS service returns a remote URL.
     */
    @Override
    public InvocationFuture<String> upload(File file, String mimeType) {
        if (file == null || !file.exists()) return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
        return LocalFuture.ok(Uri.fromFile(file).toString());
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Engine.observe(Engine.RECEIVE, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        Engine.observe(Engine.STATUS, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        Engine.observe(Engine.RECENT, observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        Engine.observe(Engine.REVOKE, observer, register);
    }

    @Override
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        Engine.observe(Engine.PROGRESS, observer, register);
    }
}
