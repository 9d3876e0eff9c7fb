/*
 * Plays one audio URI at a time in a foreground service that is driven by intents, which the
 * static helpers send with an action string for onStartCommand to dispatch on. The flags
 * isPrepared, isPause, isStop and isInit, along with oldUri, carry player state between commands
 * and the player callbacks. onPrepared starts playback once the player is ready, and onError marks
 * the player stopped; both post a RadioAudioEvent. onCreate builds the player, registers this
 * service as its listener and goes to the foreground; onDestroy stops and releases the player.
 */
package com.dorvavel.player.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dorvavel.player.R;
import com.dorvavel.player.RadioAudioEvent;
import com.dorvavel.player.utils.AudioFocusManager;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaService extends Service implements IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {
    private static final String PLAY = "play";
    private static final String PAUSE = "pause";
    private static final String STOP = "stop";
    private static final String CONTINUE_PLAY = "continue_play";
    public static final String STOP_PLAY_SERVICE = "stop_play_service";
    private static final String PLAY_URI = "play_uri";
    private IjkAudioPlayer ijkAudioPlayer;
    private AudioFocusManager audioFocusManager = new AudioFocusManager();
    private boolean isPrepared;
    private boolean isPause;
    /**
     * Starts as an empty string rather than null so the first equals() call in PLAY is never made
     * on null; CONTINUE_PLAY does nothing until a PLAY has stored a URI here.
     */
    private String oldUri = "";
    private Handler handler = new Handler();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each helper sends its action through startService, so the first call creates the service
     * (running onCreate) before onStartCommand handles the action.
     */
    public static void startPlay(Context context, String uri) {
        context.startService(new Intent(context, MediaService.class).putExtra(PLAY_URI, uri).setAction(PLAY));
    }

    public static void continuePlay(Context context) {
        context.startService(new Intent(context, MediaService.class).setAction(CONTINUE_PLAY));
    }

    /**
     * Request code for the stop button's PendingIntent in the notification.
     */
    public static final int RELEASE = 101;

    public static void pausePlay(Context context) {
        context.startService(new Intent(context, MediaService.class).setAction(PAUSE));
    }

    public static void stopPlay(Context context) {
        context.startService(new Intent(context, MediaService.class).setAction(STOP));
    }

    public static void closeService(Context context) {
        context.startService(new Intent(context, MediaService.class).setAction(STOP_PLAY_SERVICE));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (ijkAudioPlayer == null) {
            ijkAudioPlayer = new IjkAudioPlayer();
            ijkAudioPlayer.init();
            ijkAudioPlayer.getPlayer().setOnErrorListener(this);
            ijkAudioPlayer.getPlayer().setOnPreparedListener(this);
        }
        initAudioListener();
        createMusicNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without an action are ignored; returning START_NOT_STICKY means the system does
        // not recreate the service after killing it.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        switch (intent.getAction()) {
            case PLAY:
                String playUri = intent.getStringExtra(PLAY_URI);
                // Compared before oldUri is overwritten, so this tells whether the request repeats
                // the previous URI.
                boolean isSameSong = oldUri.equals(playUri);
                oldUri = playUri;
                /*已装载完成且处于暂停中*/
                if (isPrepared && isPause && isSameSong) {
                    // Resumes without preparing again and posts the same event onPrepared would,
                    // so listeners react the same way to a resume as to a fresh start.
                    ijkAudioPlayer.start();
                    isPause = false;
                    EventBus.getDefault().post(new RadioAudioEvent(true));
                } else {
                    // When stopped, playing, already prepared or switching URI, the player is
                    // stopped and reset before a new path is set.
                    if (isStop || ijkAudioPlayer.getPlayer().isPlaying() || isPrepared || !isSameSong) {
                        ijkAudioPlayer.stop();
                        ijkAudioPlayer.reset();
                        isPrepared = false;
                        isPause = false;
                        // Playback does not start here; it starts in onPrepared once the player
                        // reports it is ready.
                        ijkAudioPlayer.setPathAndPrepare(playUri);
                    } else if (!isInit) {
                        // Reached only when the same URI is requested again while the player is
                        // not stopped, playing or prepared; it prepares again only if no
                        // preparation has finished since the service was created.
                        ijkAudioPlayer.setPathAndPrepare(playUri);
                    }
                }
                break;

            case CONTINUE_PLAY:
                // Resumes only a track that is prepared and paused; in any other state this action
                // has no effect.
                if (!TextUtils.isEmpty(oldUri)) {
                    if (isPrepared && isPause) {
                        ijkAudioPlayer.start();
                        isPause = false;
                    }
                }
                break;
            case PAUSE:
                // Guarded so that isPause is set only when something was actually playing.
                if (ijkAudioPlayer.getPlayer().isPlaying()) {
                    ijkAudioPlayer.pause();
                    isPause = true;
                }
                break;
            case STOP:
                if (ijkAudioPlayer.getPlayer().isPlaying() || isPause) {
                    ijkAudioPlayer.stop();
                    isPrepared = false;
                    // isStop forces the next PLAY to stop, reset and prepare again, even for the
                    // same URI.
                    isStop = true;
                }
                break;
            case STOP_PLAY_SERVICE:
                // stopSelf leads to onDestroy, which releases the player.
                stopSelf();
                break;
        }
        return START_NOT_STICKY;
    }

    private void initAudioListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ijkAudioPlayer.stop();
        ijkAudioPlayer.release();
        isPrepared = false;
    }

    private boolean isStop;

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        isPrepared = false;
        // Marking the player stopped and unprepared makes the next PLAY reset it and prepare from
        // scratch.
        isStop = true;
        EventBus.getDefault().post(new RadioAudioEvent(true, true));
        return false;
    }

    private boolean isInit;

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // isInit stays true for the rest of the service's life; it only limits the else-if branch
        // in PLAY.
        isInit = true;
        isPrepared = true;
        isStop = false;
        iMediaPlayer.start();
        isPause = false;
        EventBus.getDefault().post(new RadioAudioEvent(true));
    }

    /**
     * 状态栏通知
     */
    public void createMusicNotification(Context context) {
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on; creating a channel again with the same id
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("qiqile", "齐齐乐渠道", NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "qiqile");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // Ongoing, so the user cannot swipe the notification away; the ivStop button is how the
        // service is closed.
        mBuilder.setOngoing(true);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_custom);

        Intent intentStop = new Intent(context, MediaService.class);
        intentStop.setAction(MediaService.STOP_PLAY_SERVICE);
        PendingIntent pendingIntentStop = PendingIntent.getService(context, RELEASE, intentStop, 0);
        remoteViews.setOnClickPendingIntent(R.id.ivStop, pendingIntentStop);

        mBuilder.setContent(remoteViews);
        int id = 17;
        // Called from onCreate, so the service enters the foreground as soon as it starts; the id
        // 17 identifies this notification.
        startForeground(id, mBuilder.build());
    }
}
