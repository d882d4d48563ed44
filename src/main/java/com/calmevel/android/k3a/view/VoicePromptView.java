/*
 * A floating prompt list that speaks messages through BDSpeaker and shows them as rows under a
 * header strip. addItemData decides what to speak, builds a VoiceInfoBean2 and places it: warnings
 * (voiceType 1) go to the top and other rows to the bottom. An ExpiryCheckTask run by a Handler
 * removes at most one row per 2-second tick until the list is empty. It reads the ready flags and
 * timestamps that addItemData updates, so a freshly written warning is spared for a tick.
 * timerActive links the two: addItemData starts the tick only while the task is idle, and the task
 * clears the flag when nothing is left.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.event.AltEvent;
import com.calmevel.android.k3a.agriculture.event.FeedBackEvent;
import com.calmevel.android.k3a.agriculture.task.bean.VoiceInfoBean2;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.tts.BDSpeaker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class VoicePromptView extends FrameLayout {

    /**
     * addItemData and the expiry task both edit this adapter's live list through getList.
     */
    VoicePromptAdapter adapter;
    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    @BindView(R.id.iv_commit)
    ImageView mIvCommit;
    @BindView(R.id.tv_tips_content)
    TextView mTvTipsContent;
    @BindView(R.id.rl_head_view)
    RelativeLayout mRlHeadView;

    // 定时任务相关
    Handler handler;
    /**
     * A single Runnable instance, so removeCallbacks can cancel any pending post before a new one
     * is queued.
     */
    Runnable expiryCheckTask;
    /**
     * True while an expiry tick is queued. addItemData sets it after posting, and the task clears
     * it when the list is empty.
     */
    AtomicBoolean timerActive = new AtomicBoolean(false);
    /**
     * The tick interval, and also the age below which a warning row counts as too fresh to remove.
     */
    final long displayDurationMs = 2000; // 每条语音的播报时间（毫秒）

    // 无人机预警自计时相关
    boolean lastNoWarningState; // 上次是否包含非预警语音
    /**
     * False when the head warning was written less than 2000 ms ago. The task then spares that row
     * for one tick and afterwards resets both flags to true.
     */
    AtomicBoolean firstWarningReady = new AtomicBoolean(true);
    /**
     * Same rule for the second leading warning. It is also forced false when only one warning
     * leads the list.
     */
    AtomicBoolean secondWarningReady = new AtomicBoolean(true);
    /**
     * Text of a warning sent with needSeparate. It is held back and spoken in front of the next
     * warning sent without that flag.
     */
    String pendingText = "";

    public VoicePromptView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_voice_prompt2, this);
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        VoiceItemAnimator animator = new VoiceItemAnimator();
        animator.setAddDuration(300);
        animator.setRemoveDuration(300);
        animator.setChangeDuration(300);
        mRecyclerView.setItemAnimator(animator);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_divider));
        mRecyclerView.addItemDecoration(divider);
        adapter = new VoicePromptAdapter(getContext());
        mRecyclerView.setAdapter(adapter);

        // ========== 初始化定时任务 ==========
        handler = new Handler();
        // The Handler uses the looper of the thread that ran initViews, so every tick runs on that
        // thread.
        expiryCheckTask = new ExpiryCheckTask();
        // This first run finds the list empty, clears timerActive and does not repost, so the tick
        // waits until addItemData starts it.
        handler.post(expiryCheckTask);

        // The header's commit icon is wired here in code; the ButterKnife binding only wires the
        // header strip's click.
        mIvCommit.setOnClickListener(this::onCommitClicked);
    }

    private void onCommitClicked(View view) {
        // Sends the header's current text with code 2.
        AltEvent altEvent = new AltEvent(2, mTvTipsContent.getText().toString());
        EventBus.getDefault().post(altEvent);
    }

    /** voiceType of a success row (green, spoken). */
    public static final int TIP_SUCCESS = 3;
    /** voiceType of a failure row (spoken). */
    public static final int TIP_ERROR = 2;

    /**
     * Equivalent to needSeparate false: a warning is spoken at once, joined to any pending text.
     */
    public void addItemData(String text, int voiceType) {
        addItemData(text, voiceType, false);
    }




    /**
     * Every path returns the text as given. For Chinese, the radar open/close check only returns
     * the same value earlier.
     */
    private String normalizeText(String text) {
        if (BaseApp.getInstance().isZH() && !TextUtils.isEmpty(text)) {
            String radarOpen = BaseApp.getResString(R.string.radar_open);
            // 特殊句子直接返回
            if (text.equals(radarOpen) || text.equals(BaseApp.getResString(R.string.radar_close))) {
                return text;
            }
        }
        return text;
    }

    /**
     * @param needSeparate 是否间隔播报
     */
    public void addItemData(String text, int voiceType, boolean needSeparate) {
        // Type 4 is only spoken, with second argument 3 as in every push here, and never becomes a
        // row.
        if (voiceType == 4) {
            BDSpeaker.getInstance().push(text, 3);
            return;
        }
        String normalizedText = normalizeText(text);

        // 播报逻辑
        if (voiceType == 1) {
            // Example: ("A",1,true) stores "A" without speaking; a later ("B",1,false) speaks "AB"
            // and empties the store.
            if (needSeparate) {
                pendingText = normalizedText;
            } else {
                String fullText = pendingText + normalizedText;
                if (!TextUtils.isEmpty(fullText)) {
                    BDSpeaker.getInstance().push(fullText, 3);
                }
                pendingText = "";
            }
        } else {
            if (!TextUtils.isEmpty(normalizedText)) {
                // Type 5 rows are shown but not spoken.
                if (voiceType != 5) {
                    BDSpeaker.getInstance().push(normalizedText, 3);
                }
                // Every non-warning with text is shown as a success row, so types 2 and 5 both
                // appear green; only the local parameter changes.
                voiceType = TIP_SUCCESS;
            }
        }

        // Empty text adds no row, although the speech and pendingText steps above have already
        // run.
        if (TextUtils.isEmpty(text)) return;
        VoiceInfoBean2 bean = new VoiceInfoBean2(text, voiceType);
        // For warnings, err (taken from needSeparate) selects the red icon and the index-0 slot.
        // Other row types ignore it when displayed.
        bean.setErr(needSeparate);
        bean.setTime(System.currentTimeMillis());

        // ========== 定时任务未运行时启动 ==========
        if (!timerActive.get()) {
            handler.removeCallbacks(expiryCheckTask);
            handler.postDelayed(expiryCheckTask, displayDurationMs);
            timerActive.compareAndSet(false, true);
        }
        // When a warning already heads the list, a new warning replaces a row instead of being
        // added. Err warnings aim at index 0 and others at index 1, and changeItemData may
        // redirect either. Otherwise warnings go in front and other rows go at the end.
        if (isHasItem() && isHasWarningItem() && bean.getVoiceType() == 1 && bean.isErr()) {
            adapter.changeItemData(bean, 0);
        } else if (isHasItem() && isHasWarningItem() && bean.getVoiceType() == 1 && !bean.isErr()) {
            adapter.changeItemData(bean, 1);
        } else {
            if (bean.getVoiceType() == 1) {
                adapter.addItemData(bean, true);
            } else {
                adapter.addItemData(bean, false);
            }
        }

        // 预警写入时间更新
        if (bean.getVoiceType() == 1) {
            // A warning written in this call is far younger than 2000 ms. Its flag therefore turns
            // false, and the next tick will not remove it.
            if (isHasWarningItem()) {
                long lastTime1 = adapter.getList().get(0).getTime();
                if (System.currentTimeMillis() - lastTime1 < displayDurationMs) {
                    firstWarningReady.compareAndSet(true, false);
                } else {
                    firstWarningReady.compareAndSet(false, true);
                }
            }
            if (isHasWarningItems()) {
                long lastTime2 = adapter.getList().get(1).getTime();
                if (System.currentTimeMillis() - lastTime2 < displayDurationMs) {
                    secondWarningReady.compareAndSet(true, false);
                } else {
                    secondWarningReady.compareAndSet(false, true);
                }
            } else {
                // With fewer than two leading warnings, the second flag is cleared, so only the
                // head's flag can let a warning be removed.
                secondWarningReady.compareAndSet(true, false);
            }
        }

        // 预警与非预警并存且上次无非预警时重启定时器
        if (isHasWarningItem() && isHasNoWarningItem() && !lastNoWarningState) {
            handler.removeCallbacks(expiryCheckTask);
            handler.postDelayed(expiryCheckTask, displayDurationMs);
            timerActive.compareAndSet(false, true);
            lastNoWarningState = true;
        }
    }


    /**
     * Rows are bound by type into an icon colour, a commit-button state and a click event.
     */
    public class VoicePromptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        LayoutInflater inflater;
        List<VoiceInfoBean2> items = new ArrayList<>();
        Context context;
        int voiceType;

        public VoicePromptAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Returns the live list rather than a copy, so edits made through it reach the
         * RecyclerView only via a notify call.
         */
        public List<VoiceInfoBean2> getList() {
            return items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_voice_prompt2, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            String text = items.get(position).getVoiceContent();
            viewHolder.mTvTipsContent.setText(text);
            int voiceType = items.get(position).getVoiceType();
            // Types other than 1, 2 and 3 change neither the icon nor the button.
            switch (voiceType) {
                case 1: // 预警
                    viewHolder.mIvCommit.setVisibility(View.VISIBLE);
                    // Red warnings post an AltEvent with the row text on commit, and hide the
                    // button when the text contains the total flight time string. Yellow warnings
                    // post FeedBackEvent(2) instead.
                    if (items.get(position).isErr()) {
                        if (text.contains(BaseApp.getResString(R.string.total_flight_time))){
                            viewHolder.mIvCommit.setVisibility(View.GONE);
                        }
                        viewHolder.mIvTips.setImageResource(R.drawable.icon_red_tips);
                        viewHolder.mIvCommit.setOnClickListener(clicked -> {
                            AltEvent altEvent = new AltEvent(2, text);
                            EventBus.getDefault().post(altEvent);
                        });
                    } else {
                        viewHolder.mIvTips.setImageResource(R.drawable.icon_yellow_tips);
                        viewHolder.mIvCommit.setOnClickListener(clicked -> {
                            EventBus.getDefault().post(new FeedBackEvent(2));
                        });
                    }
                    break;
                case TIP_ERROR:
                    viewHolder.mIvTips.setImageResource(R.drawable.icon_yellow_tips);
                    viewHolder.mIvCommit.setVisibility(View.GONE);
                    break;
                case TIP_SUCCESS:
                    viewHolder.mIvTips.setImageResource(R.drawable.icon_green_tips);
                    viewHolder.mIvCommit.setVisibility(View.GONE);
                    break;
            }
        }


        public void addItemData(VoiceInfoBean2 voiceInfoBean, boolean forward) {
            // Five-row cap: at five or more rows, the first non-warning is dropped before
            // inserting. If every row is a warning, nothing is dropped and the list grows.
            if (items.size() >= 5) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getVoiceType() != 1) {
                        removeItemData(i);
                        break;
                    }
                }
            }
            if (forward) {
                items.add(0, voiceInfoBean);
                notifyItemInserted(0);
            } else {
                items.add(voiceInfoBean);
                notifyItemInserted(items.size() - 1);
            }

        }

        public synchronized void changeItemData(VoiceInfoBean2 voiceInfoBean, int index) {
            // If the head is a non-err warning, any new warning overwrites it. Example: with [red
            // W], a non-err warning aimed at index 1 meets size 1, which is not greater than 1, so
            // it is appended; a later red one replaces index 0.
            if (items.get(0).getVoiceType() == 1 && !items.get(0).isErr()) {
                index = 0;
            }
            if (items.size() > index) {
                items.set(index, voiceInfoBean);
                // Every row is rebound because the replaced row's type and icon may differ.
                notifyDataSetChanged();
            } else {
                items.add(voiceInfoBean);
                notifyItemInserted(items.size() - 1);
            }
        }

        public void removeItemData(int index) {
            items.remove(index);
            notifyItemRemoved(index);
            // Rebinding the rows from index onward refreshes the positions that shifted.
            notifyItemRangeChanged(index, items.size());
        }

        /**
         * Swaps the backing list without notifying the RecyclerView.
         */
        public void setList(List<VoiceInfoBean2> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public int getVoiceType() {
            return voiceType;
        }

        public void setVoiceType(int voiceType) {
            this.voiceType = voiceType;
        }



        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_commit)
            ImageView mIvCommit;
            @BindView(R.id.iv_tips)
            ImageView mIvTips;
            @BindView(R.id.tv_tips_content)
            TextView mTvTipsContent;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }

    /**
     * True only when row 0 is a warning.
     */
    public boolean isHasWarningItem() {
        return adapter.getList().size() >= 1 && adapter.getList().get(0).getVoiceType() == 1;
    }

    /**
     * True if any row, at any position, is not a warning.
     */
    public boolean isHasNoWarningItem() {
        if (adapter.getList().size() == 0) {
            return false;
        } else {
            for (VoiceInfoBean2 item : adapter.getList()) {
                if (item.getVoiceType() != 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True when rows 0 and 1 are both warnings.
     */
    public boolean isHasWarningItems() {
        return adapter.getList().size() >= 2 && adapter.getList().get(0).getVoiceType() == 1 && adapter.getList().get(1).getVoiceType() == 1;
    }

    public boolean isHasItem() {
        return adapter.getList().size() != 0;
    }

    /**
     * Leaves the timer alone; the next tick finds the list empty and stops itself.
     */
    public void clearData() {
        adapter.getList().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the header text, which the header's commit icon later sends as an AltEvent.
     */
    public void setHeadItemData(String head) {
        mTvTipsContent.setText(head);
    }

    public void showHeadItemData() {
        mRlHeadView.setVisibility(View.VISIBLE);
    }

    public void hideHeadItemData() {
        mRlHeadView.setVisibility(View.GONE);
    }

    // ========== 定时任务 ==========
    class ExpiryCheckTask implements Runnable {
        /**
         * Removes at most one row per run. Example: a lone warning added at t=0 schedules a tick
         * for t=2000 with both flags false, so that tick removes nothing; the flags reset, and the
         * t=4000 tick removes the warning. A lone non-warning is removed at the first tick.
         */
        @Override
        public void run() {
            // 列表为空时不处理
            if (!isHasItem()) {
                // Returns without reposting; addItemData restarts the tick.
                timerActive.set(false);
                return;
            }

            // ========== 分情况处理 ==========
            if (isHasWarningItem()) {
                // 场景1：1条预警消息
                if (isHasWarningItem() && !isHasWarningItems() &&
                        (firstWarningReady.get() || secondWarningReady.get())) {
                    removeItemData(0); // 预警消息索引0

                    // 场景2：多条预警消息
                } else if (isHasWarningItems() &&
                        (firstWarningReady.get() || secondWarningReady.get())) {
                    if (secondWarningReady.get()) { // 检查第二条
                        removeItemData(1); // 删除第二条预警
                    } else if (firstWarningReady.get()) { // 检查第一条
                        removeItemData(0); // 删除第一条预警
                    }

                    // 场景3：1条预警+非预警
                } else if (isHasNoWarningItem() &&
                        isHasWarningItem() && !isHasWarningItems()) { // 明确仅1条预警
                    // When no flag is ready, the fresh single warning stays and the non-warning
                    // row right after it is removed instead.
                    removeItemData(1); // 删除非预警（索引1为非预警）

                    // 场景4：多条预警+非预警
                } else if (isHasNoWarningItem() && isHasWarningItems()) { // 多条预警场景
                    // Index 2 is the first row after the two leading warnings.
                    removeItemData(2); // 删除非预警（索引2位置）
                }
            } else {
                // 场景5：仅非预警存在 → 删除第一条
                removeItemData(0);
            }

            // ========== 定时器控制 ==========
            if (isHasItem()) {
                // Reposts only while rows remain, so the chain of ticks ends by itself.
                handler.postDelayed(this, displayDurationMs);
                timerActive.compareAndSet(false, true);
            } else {
                handler.removeCallbacks(this);
                timerActive.compareAndSet(true, false);
            }

            // ========== 子类型状态重置 ==========
            firstWarningReady.compareAndSet(false, true);
            // After each tick both flags are true again, so a warning is spared for at most one
            // tick after each write.
            secondWarningReady.compareAndSet(false, true);
            lastNoWarningState = isHasNoWarningItem(); // 更新非预警状态
        }
    }

    public void removeItemData(int index) {
        adapter.removeItemData(index);
    }

    @OnClick(R.id.rl_head_view)
    public void onViewClicked() {
        // Hides the header when it is tapped; the binding debounces the click.
        mRlHeadView.setVisibility(GONE);
    }

    public VoicePromptView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VoicePromptView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
