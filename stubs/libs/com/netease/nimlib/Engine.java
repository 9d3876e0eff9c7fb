// Stand-in for the NetEase NIM IM SDK: the local in-memory engine behind com.netease.nimlib.sdk (no network).
package com.netease.nimlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state every service works on, shared by all accounts as a server would hold it: messages,
 * per-account recent lists and hidden (deleted) messages, profiles, friends, system messages,
 * teams. Services run under one lock; observers are called on the main looper.
 */
public final class Engine {
    static final String ONLINE = "online", INIT = "init", RECEIVE = "receive", STATUS = "status", RECENT = "recent",
            REVOKE = "revoke", PROGRESS = "progress", SYSTEM = "system", FRIEND = "friend", USER = "user",
            TEAM_UPDATE = "teamUpdate", TEAM_REMOVE = "teamRemove", MEMBER_UPDATE = "memberUpdate", MEMBER_REMOVE = "memberRemove";

    static Context context;
    static SDKOptions options = new SDKOptions();
    static boolean initDone;
    static volatile String account;
    static StatusCode status = StatusCode.UNLOGIN;
    static MsgAttachmentParser parser;
    static String chattingId;
    static SessionTypeEnum chattingType;
    static long nextId = 1;

    static final List<MessageImpl> messages = new ArrayList<>();
    static final Map<String, Set<String>> hidden = new HashMap<>();
    /** Per account, the messages it has been handed as received. */
    static final Map<String, Set<String>> delivered = new HashMap<>();
    static final Map<String, Map<String, RecentImpl>> recents = new HashMap<>();
    static final Map<String, UserData> users = new HashMap<>();
    static final Map<String, Map<String, FriendData>> friends = new HashMap<>();
    static final Map<String, Map<String, Boolean>> friendNotify = new HashMap<>();
    static final Map<String, List<SystemMessage>> systemMessages = new HashMap<>();
    static final Map<String, List<CustomNotification>> notifications = new HashMap<>();
    static final Map<String, TeamData> teams = new LinkedHashMap<>();
    private static final Map<String, List<Observer<Object>>> observers = new HashMap<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private Engine() {
    }

    /** The service implementing the interface, every call made under the engine's lock. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T service(Class<T> type) {
        if (services.isEmpty()) {
            for (final Object impl : new Object[]{new AuthImpl(), new MsgImpl(), new ContactImpl(), new TeamServiceImpl()}) {
                for (Class<?> itf : impl.getClass().getInterfaces()) {
                    services.put(itf, Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[]{itf}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getDeclaringClass() == Object.class) return method.invoke(impl, args);
                            synchronized (Engine.class) {
                                try {
                                    return method.invoke(impl, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                            }
                        }
                    }));
                }
            }
        }
        T s = (T) services.get(type);
        if (s == null) throw new IllegalArgumentException("no service " + type);
        return s;
    }

    public static synchronized void setup(Context ctx, SDKOptions opts, boolean init) {
        Context app = ctx == null || ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        // another Application is another run of the app: the observers of the last one went with it
        if (context != null && app != null && app != context) observers.clear();
        if (app != null) context = app;
        if (opts != null) options = opts;
        if (init) initSDK();
    }

    public static synchronized void initSDK() {
        if (initDone) return;
        initDone = true;
        emit(INIT, Boolean.TRUE);
    }

    /** The IM server's own account API, which the app's backend (here its stand-in) uses to keep an account's
     * profile in step with its user; a null field is left as it is. An update is reported to the user-info observers,
     * the setting up of an account (notify false) to no one. Not part of the SDK. */
    public static synchronized void serverUpdateUser(String account, String name, String avatar, String mobile, boolean notify) {
        UserData u = user(account);
        if (name != null) u.name = name;
        if (avatar != null) u.avatar = avatar;
        if (mobile != null) u.mobile = mobile;
        if (notify) emit(USER, Collections.<com.netease.nimlib.sdk.uinfo.model.NimUserInfo>singletonList(u));
    }

    /** The IM server's own message API: a message sent as the account [from] (built with MessageBuilder), as a
     * backend or another device of that account would send it. Not part of the SDK. */
    public static synchronized void serverSend(String from, com.netease.nimlib.sdk.msg.model.IMMessage msg) {
        MessageImpl m = (MessageImpl) msg;
        m.from = from;
        m.time = System.currentTimeMillis();
        m.status = MsgStatusEnum.success;
        store(m, true);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @SuppressWarnings("unchecked")
    static synchronized void observe(String key, Observer<?> o, boolean register) {
        if (o == null) return;
        List<Observer<Object>> list = observers.get(key);
        if (list == null) observers.put(key, list = new ArrayList<>());
        if (!register) list.remove(o);
        else if (!list.contains(o)) list.add((Observer<Object>) o);
    }

    static synchronized void emit(String key, final Object event) {
        List<Observer<Object>> list = observers.get(key);
        if (list == null) return;
        for (final Observer<Object> o : new ArrayList<>(list)) {
            post(new Runnable() {
                @Override
                public void run() {
                    synchronized (Engine.class) {
                        if (!observers.get(key).contains(o)) return;
                    }
                    o.onEvent(event);
                }
            });
        }
    }

    static <T> Set<T> setOf(Map<String, Set<T>> map, String account) {
        Set<T> s = map.get(account);
        if (s == null) map.put(account, s = new HashSet<>());
        return s;
    }

    static UserData user(String account) {
        UserData u = users.get(account);
        if (u == null) users.put(account, u = new UserData(account));
        return u;
    }

    // ---------------------------------------------------------------- messages

    /** The session a message belongs to as viewer sees it: the other party (P2P) or the team. */
    static String sessionIdFor(String viewer, MessageImpl m) {
        if (m.sessionType == SessionTypeEnum.P2P && viewer != null && viewer.equals(m.to) && !viewer.equals(m.from)) return m.from;
        return m.to;
    }

    /** Everyone a message goes to but its sender. */
    static List<String> recipients(MessageImpl m) {
        List<String> out = new ArrayList<>();
        if (m.sessionType == SessionTypeEnum.Team) {
            TeamData t = teams.get(m.to);
            if (t != null) for (MemberData md : t.members.values()) if (md.inTeam && !md.account.equals(m.from)) out.add(md.account);
        } else if (m.to != null && !m.to.equals(m.from)) {
            out.add(m.to);
        }
        return out;
    }

    static boolean visible(String viewer, MessageImpl m) {
        if (viewer == null || setOf(hidden, viewer).contains(m.uuid)) return false;
        if (m.sessionType == SessionTypeEnum.Team) {
            TeamData t = teams.get(m.to);
            return viewer.equals(m.from) || t != null && t.members.containsKey(viewer);
        }
        return viewer.equals(m.from) || viewer.equals(m.to);
    }

    /** The viewer's messages of one session, oldest first. */
    static List<MessageImpl> session(String viewer, String sessionId, SessionTypeEnum type) {
        List<MessageImpl> out = new ArrayList<>();
        for (MessageImpl m : messages) {
            if (m.sessionType == type && visible(viewer, m) && sessionIdFor(viewer, m).equals(sessionId)) out.add(m);
        }
        return out;
    }

    static MessageImpl find(String uuid) {
        for (MessageImpl m : messages) if (m.uuid.equals(uuid)) return m;
        return null;
    }

    static Map<String, RecentImpl> recentsOf(String account) {
        Map<String, RecentImpl> r = recents.get(account);
        if (r == null) recents.put(account, r = new LinkedHashMap<>());
        return r;
    }

    static String key(String contactId, SessionTypeEnum type) {
        return type + "|" + contactId;
    }

    private static boolean beingRead(String owner, String sessionId, SessionTypeEnum type) {
        if (!owner.equals(account) || chattingId == null) return false;
        return MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chattingId) || chattingId.equals(sessionId) && chattingType == type;
    }

    static RecentImpl touchRecent(String owner, MessageImpl m, boolean unread) {
        String sid = sessionIdFor(owner, m);
        Map<String, RecentImpl> map = recentsOf(owner);
        RecentImpl rc = map.get(key(sid, m.sessionType));
        if (rc == null) map.put(key(sid, m.sessionType), rc = new RecentImpl(sid, m.sessionType));
        rc.last = m;
        rc.time = m.time;
        if (unread && countsUnread(m) && !beingRead(owner, sid, m.sessionType)) rc.unread++;
        return rc;
    }

    static boolean countsUnread(MessageImpl m) {
        CustomMessageConfig c = m.config;
        return c == null || c.enableUnreadCount;
    }

    /**
     * Stores a message and updates the recent lists of its sender and recipients. The logged-in
     * account hears of it as a status change if it sent it, else as received.
     */
    static void store(MessageImpl m, boolean ownAsReceived) {
        if (m.msgType == MsgTypeEnum.custom && m.attachment != null && parser != null) {
            MsgAttachment parsed = parser.parse(m.attachment.toJson(false));
            if (parsed != null) m.attachment = parsed;
        }
        if (!messages.contains(m)) messages.add(m);
        touchRecent(m.from, m, false);
        for (String r : recipients(m)) touchRecent(r, m, true);
        String me = account;
        if (me == null) return;
        if (me.equals(m.from) && !ownAsReceived) emit(STATUS, m);
        else if (visible(me, m) && setOf(delivered, me).add(m.uuid)) emit(RECEIVE, Collections.singletonList(m));
        RecentImpl rc = recentsOf(me).get(key(sessionIdFor(me, m), m.sessionType));
        if (rc != null && visible(me, m)) emit(RECENT, Collections.singletonList(rc));
    }

    /** At login: the messages sent to the account while it was away, as received, and their recent contacts. */
    static void deliverPending() {
        String me = account;
        List<MessageImpl> got = new ArrayList<>();
        Map<String, RecentImpl> touched = new LinkedHashMap<>();
        for (MessageImpl m : messages) {
            if (me.equals(m.from) || !visible(me, m) || !recipients(m).contains(me) || !setOf(delivered, me).add(m.uuid)) continue;
            got.add(m);
            String k = key(sessionIdFor(me, m), m.sessionType);
            RecentImpl rc = recentsOf(me).get(k);
            if (rc != null) touched.put(k, rc);
        }
        if (!got.isEmpty()) emit(RECEIVE, got);
        if (!touched.isEmpty()) emit(RECENT, new ArrayList<>(touched.values()));
    }

    /** A team notification message, from the account that acted, into the team's session. */
    static void teamNotice(TeamData t, MsgAttachment notice) {
        MessageImpl m = new MessageImpl(t.id, SessionTypeEnum.Team, MsgTypeEnum.notification, null, notice);
        m.status = MsgStatusEnum.success;
        CustomMessageConfig c = new CustomMessageConfig();
        c.enableUnreadCount = false;
        m.config = c;
        store(m, true);
    }

    /** Points each recent contact that showed a removed message at the session's latest message left. */
    static void refreshRecents(MessageImpl removed) {
        for (Map.Entry<String, Map<String, RecentImpl>> e : recents.entrySet()) {
            for (RecentImpl rc : e.getValue().values()) {
                if (rc.last != removed) continue;
                List<MessageImpl> left = session(e.getKey(), rc.contactId, rc.sessionType);
                rc.last = left.isEmpty() ? null : left.get(left.size() - 1);
                if (!e.getKey().equals(removed.from) && rc.unread > 0 && options.shouldConsiderRevokedMessageUnreadCount) rc.unread--;
                if (e.getKey().equals(account)) emit(RECENT, Collections.singletonList(rc));
            }
        }
    }

    // ---------------------------------------------------------------- system messages

    static void systemMessage(String to, int type, String targetId, Object attach, String content) {
        SystemMessage s = new SystemMessage();
        s.setMessageId(nextId++);
        s.setType(type);
        s.setFromAccount(account);
        s.setTargetId(targetId);
        s.setAttachObject(attach);
        s.setContent(content);
        s.setTime(System.currentTimeMillis());
        List<SystemMessage> box = systemMessages.get(to);
        if (box == null) systemMessages.put(to, box = new ArrayList<>());
        box.add(0, s);
        if (to.equals(account)) emit(SYSTEM, s);
    }
}
