// Stand-in for the NetEase NIM IM SDK: the local in-memory engine behind com.netease.nimlib.sdk (no network).
package com.netease.nimlib;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Friends, profiles and the system-message box of the logged-in account. */
final class ContactImpl implements FriendService, FriendServiceObserve, UserService, UserServiceObserve,
        SystemMessageService, SystemMessageObserver {

    private static Map<String, FriendData> friendsOf(String account) {
        Map<String, FriendData> m = Engine.friends.get(account);
        if (m == null) Engine.friends.put(account, m = new LinkedHashMap<>());
        return m;
    }

    static void befriend(String a, String b) {
        if (!friendsOf(a).containsKey(b)) friendsOf(a).put(b, new FriendData(b));
        if (!friendsOf(b).containsKey(a)) friendsOf(b).put(a, new FriendData(a));
        Engine.user(a);
        Engine.user(b);
    }

    private static void friendChanged(List<Friend> added, List<String> deleted) {
        Engine.emit(Engine.FRIEND, new FriendChangedNotify(added, deleted));
    }

    // ---------------------------------------------------------------- friends

    /** A verification request lands in the target's system messages; acking it makes both friends. */
    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        String me = Engine.account;
        if (me == null || data == null || data.getAccount() == null || data.getAccount().equals(me)) {
            return LocalFuture.fail(ResponseCode.RES_EPARAM);
        }
        // The verify type in data is never read, so even a direct add only files a request in the
        // target's box, while the real SDK makes a direct add a friendship at once.
        if (!friendsOf(me).containsKey(data.getAccount())) {
            Engine.systemMessage(data.getAccount(), SystemMessageType.AddFriend.getValue(), me,
                    new AddFriendNotify(AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST), data.getMsg());
        }
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        String me = Engine.account;
        if (me == null || account == null) return LocalFuture.fail(ResponseCode.RES_EPARAM);
        List<SystemMessage> box = Engine.systemMessages.get(me);
        if (box != null) {
            for (SystemMessage s : box) {
                if (s.getType() == SystemMessageType.AddFriend && account.equals(s.getFromAccount()) && s.getStatus() == SystemMessageStatus.init) {
                    s.setStatus(agree ? SystemMessageStatus.passed : SystemMessageStatus.declined);
                }
            }
        }
        if (agree) {
            befriend(me, account);
            friendChanged(Collections.<Friend>singletonList(friendsOf(me).get(account)), Collections.<String>emptyList());
        }
        Engine.systemMessage(account, SystemMessageType.AddFriend.getValue(), me, new AddFriendNotify(
                agree ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND), null);
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        String me = Engine.account;
        if (me == null || account == null || friendsOf(me).remove(account) == null) return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
        friendsOf(account).remove(me);
        friendChanged(Collections.<Friend>emptyList(), Collections.singletonList(account));
        return LocalFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        FriendData f = Engine.account == null ? null : friendsOf(Engine.account).get(account);
        if (f == null) return LocalFuture.fail(ResponseCode.RES_ENONEXIST);
        if (fields != null) {
            for (Map.Entry<FriendFieldEnum, Object> e : fields.entrySet()) {
                // Only EXTENSION is applied; ALIAS and any other field are skipped yet still
                // reported as a change, while the real SDK also updates the alias.
                if (e.getKey() == FriendFieldEnum.EXTENSION) {
                    if (!(e.getValue() instanceof Map)) return LocalFuture.fail(ResponseCode.RES_EPARAM);
                    f.extension = new java.util.HashMap<>();
                    for (Map.Entry<?, ?> x : ((Map<?, ?>) e.getValue()).entrySet()) f.extension.put(String.valueOf(x.getKey()), x.getValue());
                }
            }
        }
        friendChanged(Collections.<Friend>singletonList(f), Collections.<String>emptyList());
        return LocalFuture.ok(null);
    }

    @Override
    public List<Friend> getFriends() {
        return Engine.account == null ? new ArrayList<Friend>() : new ArrayList<Friend>(friendsOf(Engine.account).values());
    }

    @Override
    public List<String> getFriendAccounts() {
        return Engine.account == null ? new ArrayList<String>() : new ArrayList<>(friendsOf(Engine.account).keySet());
    }

    @Override
    public Friend getFriendByAccount(String account) {
        return Engine.account == null ? null : friendsOf(Engine.account).get(account);
    }

    @Override
    public boolean isMyFriend(String account) {
        return Engine.account != null && friendsOf(Engine.account).containsKey(account);
    }

    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        if (Engine.account == null) return LocalFuture.fail(ResponseCode.RES_EXCEPTION);
        Map<String, Boolean> m = Engine.friendNotify.get(Engine.account);
        if (m == null) Engine.friendNotify.put(Engine.account, m = new LinkedHashMap<>());
        m.put(account, notify);
        return LocalFuture.ok(null);
    }

    @Override
    public boolean isNeedMessageNotify(String account) {
        Map<String, Boolean> m = Engine.friendNotify.get(Engine.account);
        Boolean v = m != null ? m.get(account) : null;
        return v == null || v;
    }

    @Override
    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        Engine.observe(Engine.FRIEND, observer, register);
    }

    // ---------------------------------------------------------------- user info

    @Override
    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : Engine.users.get(account);
    }

    @Override
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> out = new ArrayList<>();
        if (accounts != null) for (String a : accounts) if (Engine.users.containsKey(a)) out.add(Engine.users.get(a));
        return out;
    }

    /** Every account has a profile (created empty on first fetch); results keep the order asked. */
    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> out = new ArrayList<>();
        if (accounts != null) for (String a : accounts) if (a != null && !a.isEmpty()) out.add(Engine.user(a));
        return LocalFuture.ok(out);
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        if (Engine.account == null) return LocalFuture.fail(ResponseCode.RES_EXCEPTION);
        UserData u = Engine.user(Engine.account);
        if (fields != null) {
            for (Map.Entry<UserInfoFieldEnum, Object> e : fields.entrySet()) {
                String v = e.getValue() != null ? e.getValue().toString() : null;
                // Only EXTEND is kept; name, avatar, signature and the other fields are dropped
                // without an error, while the real SDK updates each one.
                if (e.getKey() == UserInfoFieldEnum.EXTEND) u.extension = v;
            }
        }
        Engine.emit(Engine.USER, Collections.<NimUserInfo>singletonList(u));
        return LocalFuture.ok(null);
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        Engine.observe(Engine.USER, observer, register);
    }

    // ---------------------------------------------------------------- system messages

    private static List<SystemMessage> box(List<SystemMessageType> types) {
        List<SystemMessage> out = new ArrayList<>();
        List<SystemMessage> all = Engine.account == null ? null : Engine.systemMessages.get(Engine.account);
        if (all != null) for (SystemMessage s : all) if (types == null || types.isEmpty() || types.contains(s.getType())) out.add(s);
        return out;
    }

    @Override
    public List<SystemMessage> querySystemMessageByTypeBlock(List<SystemMessageType> types, int offset, int limit) {
        List<SystemMessage> all = box(types);
        int from = Math.min(Math.max(offset, 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(limit, 0))));
    }

    @Override
    public int querySystemMessageUnreadCountByType(List<SystemMessageType> types) {
        int n = 0;
        for (SystemMessage s : box(types)) if (s.isUnread()) n++;
        return n;
    }

    @Override
    public void resetSystemMessageUnreadCountByType(List<SystemMessageType> types) {
        for (SystemMessage s : box(types)) s.setUnread(false);
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        for (SystemMessage s : box(null)) if (s.getMessageId() == messageId) s.setStatus(status);
    }

    @Override
    public void deleteSystemMessage(long messageId) {
        List<SystemMessage> all = Engine.account == null ? null : Engine.systemMessages.get(Engine.account);
        if (all == null) return;
        for (Iterator<SystemMessage> it = all.iterator(); it.hasNext(); ) if (it.next().getMessageId() == messageId) it.remove();
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        Engine.observe(Engine.SYSTEM, observer, register);
    }
}
