/*
 * Builds the emoji panel: a seven-column grid of all emojis, a delete button and, when saved data
 * exists, a seven-column recently used row above the grid. onFinishInflate looks up the views and
 * fixes the icon size, and show reads those fields, so show has to come after it. show reads the
 * saved JSON from NimGlobalUser and turns it into the list that both adapters share. It also picks
 * the panel height and sets new adapters on each call. Taps reach the caller through the listener
 * that show stores.
 */
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.NimGlobalUser;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.imagepicker.Constants;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class EmojiNewView extends LinearLayout implements IEmoticonCategoryChanged {
    // data
    private boolean withSticker;   // 是否支持贴图表情
    private IEmoticonSelectedListener listener;
    private boolean loaded;
    private int categoryIndex;
    /**
     * Total emoji count, read once per instance. EmojiNewAdapter binds positions below this count
     * as emojis.
     */
    private final int emojiCount = EmojiManager.getDisplayCount();
    /**
     * Number of extra empty slots that EmojiNewAdapter appends after the emojis.
     */
    private final int EMOJI_ROW_COUNT = 7;

    // view
    private RelativeLayout rlView;
    private RecyclerView rvEmoji;
    private ImageView tvAll, tvOften;
    private ImageView ivDelete;
    private RecyclerView rvOftenEmoji;
    private int iconWidth, iconPadding;
    /**
     * Stays null unless a show call has found saved data. While it is null, EmojiNewAdapter has no
     * recently used row to notify.
     */
    private EmojiNewOftenAdapter EmojiNewOftenAdapter;
    private EmojiNewAdapter emojiNewAdapter;
    private int emojiOftenHeight, emojiDefaultHeight;


    public EmojiNewView(Context context) {
        super(context);
        initView();
    }

    public EmojiNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojiNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.emoji_new_view, this);
    }

    private void initRV() {
        //初始化表情选择view
        rvOftenEmoji.setLayoutManager(new GridLayoutManager(getContext(), 7));
        rvEmoji.setLayoutManager(new GridLayoutManager(getContext(), 7));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        rlView = findViewById(R.id.rlView);
        rvEmoji = findViewById(R.id.rvEmoji);
        tvOften = findViewById(R.id.tvOften);
        tvAll = findViewById(R.id.tvAll);

        rvOftenEmoji = findViewById(R.id.rvOftenEmoji);

        ivDelete = findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed text /DEL goes out through the same listener method as emoji text.
                listener.onEmojiSelected("/DEL");
            }
        });
        initRV();

        // Seven icons fill one grid row. For example, a 1080 px screen gives 154 px icons, because
        // the integer division drops the remainder.
        iconWidth = ScreenUtils.getAppScreenWidth() / 7;
        iconPadding = ConvertUtils.dp2px(8);

        emojiOftenHeight = Constants.EMOJI_NEW_VIEW_RECENTLY_USED_HEIGHT;
        emojiDefaultHeight = Constants.EMOJI_NEW_VIEW_DEFAULT_HEIGHT;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public final void show(IEmoticonSelectedListener listener) {
        setListener(listener);
        List<String> list;
        // Null means nothing has been saved yet. In that case the label and row visibility are
        // left as the layout set them.
        String oftenData = NimGlobalUser.getSelectedEmojiData();
        if (oftenData != null) {
            //初始化最近使用表情包
            list = GsonUtils.fromJson(oftenData, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (tvOften.getVisibility() == View.GONE) {
                tvOften.setVisibility(View.VISIBLE);
            }
            if (rvOftenEmoji.getVisibility() == View.GONE) {
                rvOftenEmoji.setVisibility(View.VISIBLE);
            }

            //设置全部表情包和常用表情包距离
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvAll.getLayoutParams();
            layoutParams.topMargin = ConvertUtils.dp2px(5);
            // With the recently used row shown, the panel takes the taller preset height.
            // Otherwise it takes the default height.
            rlView.getLayoutParams().height = emojiOftenHeight;

            EmojiNewOftenAdapter = new EmojiNewOftenAdapter(list, listener, iconWidth, iconPadding);
            rvOftenEmoji.setAdapter(EmojiNewOftenAdapter);
        } else {
            rlView.getLayoutParams().height = emojiDefaultHeight;
            list = new ArrayList<>();
        }
        // The delete button spans two icon columns.
        ivDelete.getLayoutParams().width = 2 * iconWidth;

        // Both adapters get the same list object, so a pick in either adapter reorders the other's
        // data. With no saved data, the full grid still records picks into a fresh list and saves
        // it.
        emojiNewAdapter = new EmojiNewAdapter(list, EmojiNewOftenAdapter, emojiCount, EMOJI_ROW_COUNT, listener, iconWidth, iconPadding);
        rvEmoji.setAdapter(emojiNewAdapter);
    }

    public final void setListener(IEmoticonSelectedListener listener) {
        // A null listener is logged and ignored, so any earlier listener stays in place.
        if (listener != null) {
            this.listener = listener;
        } else {
            LogUtil.i("sticker", "listener is null");
        }
    }

    @Override
    public void onCategoryChanged(int categoryIndex) {
        if (this.categoryIndex == categoryIndex) {
            return;
        }
        this.categoryIndex = categoryIndex;
    }

    public final void setWithSticker(boolean withSticker) {
        this.withSticker = withSticker;
    }
}
