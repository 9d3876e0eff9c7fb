/*
 * Maps subscriber classes to precomputed EventBus subscriber method descriptions, so that EventBus
 * can find handler methods through a table instead of scanning each class by reflection. The
 * static initializer builds every entry once when the class loads, using putIndex to key each
 * SimpleSubscriberInfo by its subscriber class. After that, EventBus only reads the map through
 * getSubscriberInfo, once for each class it inspects while registering a subscriber. Each entry
 * lists one handler, named by method name, event type, thread mode and, for some entries, priority
 * and sticky flag.
 */
package com.example.myapp;

import com.lorlara.chat.data.bean.chat.SelectTextEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * An instance is handed to EventBus as an index (for example through its builder's addIndex).
 * Entries here must stay in step with the subscriber classes they describe: a class with no entry
 * gets null from getSubscriberInfo.
 */
public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object, so a subclass has no entry unless it is listed itself.
     * Lookup does not match by assignability; the class must be equal.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Filled only inside this static block, before any caller can reach getSubscriberInfo.
        // Class initialization finishes before other code can use the class, so readers never see
        // a partly built map.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Uses the five-argument SubscriberMethodInfo form: priority 0 and sticky true. When this
        // activity registers, EventBus delivers the latest event previously sent with postSticky
        // that matches the parameter type, as well as later posts. With parameter type Object, any
        // stored sticky event matches. The true passed to SimpleSubscriberInfo is its
        // shouldCheckSuperclass flag.
        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.time_promising.vp_play.VideoPhotoPlayActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        // The only entry whose handler takes a specific event type, SelectTextEvent, rather than
        // Object. The three-argument form defaults to priority 0 and not sticky. For example,
        // posting a SelectTextEvent calls handleSelector on the main thread for each registered
        // CustomPop. Under EventBus's default event inheritance, that post also reaches every
        // registered onMessageEvent(Object) handler in this index.
        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.widget.chat_popwindow.CustomPop.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleSelector", SelectTextEvent.class, ThreadMode.MAIN),
        }));

        // Same pattern as most entries: onMessageEvent(Object) on ThreadMode.MAIN, not sticky.
        // EventBus resolves the handler by name and parameter type in this exact class when a
        // subscriber registers. Renaming the method or changing its parameter without updating
        // this entry therefore breaks registration of this class.
        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.fragment.video.video_favorites.VideoFavoritesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        // Sticky, like the first entry. A LoginActivity that registers after some event was sent
        // with postSticky receives that stored event at once, on the main thread.
        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.login.LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        // A base class is listed on its own because entries are keyed by exact class. When a
        // subclass registers, EventBus walks up the superclass chain and looks each class up here.
        // That walk reaches this entry, so the base-class onMessageEvent is registered for
        // fragments derived from it.
        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.base.baseview.BaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.activity_photo_album.list.TeamPhotoAlbumListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.radio_station.RadioStationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.web.AgreementWebActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.user_center.user_balance.RechargeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.active.party.PartyInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        // Subscriber objects need not be activities or fragments: any object passed to register is
        // looked up by its class. A BaseViewHolder subclass therefore gets this handler once it is
        // registered.
        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.base.adapter.BaseViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.fragment.contacts.ContactsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.launcher.FastLauncherActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.main.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.fragment.main.MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.friends.ContactsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.fragment.video.video_play.VideoPlayFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.square_dance.match.ranking.style.DanceTeamStyleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.time_promising.upload.MeTimePromisingCreateActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.red_packet.PullNewRedPacketInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.team_time.list.TeamTimeListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.team.TeamListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.fragment.video.video_dance.DancingVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.team_time.upload.TeamTimeCreateActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        // Base activity entry. It is found for derived activities the same way as the BaseFragment
        // entry during the superclass walk. Activities that also have their own entry, such as
        // MainActivity, end up with both their own method and the base one if each class declares
        // its own handler.
        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.base.baseview.BaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.square_dance.match.ranking.help.DancePullNewHelpFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.square_dance.match.ranking.vitality.DanceTeamVitalityFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.fragment.contacts.ContactsSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.fragment.video.video_play.VideoPlayForActivityFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.team.team_manager.TeamManagerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceMonthlyContestInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.time_promising.msg.ReadUnreadMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.audio_video.CallAudioVideoTransferActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        // Another base class; its subclasses reach this entry during the superclass walk at
        // registration.
        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.base.baseview.BaseWebActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        // Sticky entry, so this activity receives the last matching sticky event as soon as it
        // registers.
        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.square_dance.match.ranking.DanceMonthlyRankingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.time_promising.me_time.MeTimePromisingListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.draw_money.BankCardListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.chat.ChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.shared.SharedChatListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.draw_money.AddBankActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        // Sticky with priority 0, the same as non-sticky entries. Sticky only affects what is
        // delivered at registration, not the order among handlers.
        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.picture.PictureUploadActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.guide.GuideFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.active.group_buy.GroupBuyInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.fragment.user.UserFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.friend_apply.FriendApplyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.team.team_info.TeamInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.application.service_order.ApplicationClassActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN, 0, true),
        }));

        // Last entry. A new subscriber class needs its own putIndex block with a matching method
        // name, event type and mode. Without one, getSubscriberInfo returns null for that class.
        putIndex(new SimpleSubscriberInfo(com.lorlara.chat.view.activity.time_promising.friends_time.FriendsTimePromisingListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Called only from the static block while the map is still being built.
     */
    private static void putIndex(SubscriberInfo info) {
        // Stores the entry under the class that SimpleSubscriberInfo was built with. Adding a
        // second entry for the same class replaces the first, leaving only the later handler list.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Implements the SubscriberInfoIndex contract that EventBus queries for each class it inspects
     * while registering a subscriber.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A plain map read; a class missing from the map yields null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Null means this index has no entry for the class, and EventBus then looks elsewhere for
        // its handlers. By default that means scanning the class by reflection.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
