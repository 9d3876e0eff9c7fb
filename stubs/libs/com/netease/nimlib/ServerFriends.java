// Stand-in for the NetEase NIM IM SDK: the IM server's own friend API, which the app's backend (here its stand-in)
// calls when it handles friend requests (FRIEND_ADD, FRIEND_AGREE). Not part of the SDK.
package com.netease.nimlib;

import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.Collections;
import java.util.List;

public final class ServerFriends {
    private ServerFriends() {
    }

    /** A system message from [from] into [to]'s box, as the engine files one from the logged-in account. */
    private static void notice(String from, String to, AddFriendNotify.Event event, String msg) {
        Engine.systemMessage(to, SystemMessageType.AddFriend.getValue(), from, new AddFriendNotify(event), msg);
        Engine.systemMessages.get(to).get(0).setFromAccount(from);
    }

    /** [from] asks [to] to be friends: [to] gets the verify request. */
    public static void request(String from, String to, String msg) {
        synchronized (Engine.class) {
            notice(from, to, AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST, msg);
        }
    }

    /** [to] agrees to [from]'s request: its requests from [from] pass, both become friends, [from] hears of it. */
    public static void agree(String from, String to) {
        synchronized (Engine.class) {
            List<SystemMessage> box = Engine.systemMessages.get(to);
            if (box != null) {
                for (SystemMessage s : box) {
                    if (s.getType() == SystemMessageType.AddFriend && from.equals(s.getFromAccount()) && s.getStatus() == SystemMessageStatus.init) {
                        s.setStatus(SystemMessageStatus.passed);
                    }
                }
            }
            ContactImpl.befriend(from, to);
            String me = Engine.account, other = from.equals(me) ? to : to.equals(me) ? from : null;
            if (other != null) {
                Engine.emit(Engine.FRIEND, new FriendChangedNotify(Collections.<Friend>singletonList(Engine.friends.get(me).get(other)),
                        Collections.<String>emptyList()));
            }
            notice(to, from, AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND, null);
        }
    }
}
