/*
 * Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableLayout (not served by
 * Maven Central). A list grouped under index letters, with a letter bar on the right that jumps to
 * a group. Entries are grouped by the first letter of getFieldIndexBy(); Chinese text is read in
 * pinyin where the platform can transliterate it (Android 10 and up), anything else that does not
 * start with a Latin letter goes under "#", last. Header sections (addHeaderAdapter) come first.
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the library's IndexableLayout, which by default keeps the current letter's title pinned
 * at the top of the list as it scrolls, this stub pins no title: each title row scrolls away with
 * the entries under it.
 */
public class IndexableLayout extends FrameLayout {

    /** Sort by the index letter only; entries under one letter keep their order. */
    public static final int MODE_FAST = 0;
    /** Sort by the whole (transliterated) text. */
    public static final int MODE_ALL_LETTERS = 1;

    private static final String OTHERS = "#";
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CONTENT = 2;

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final List<Row> rows = new ArrayList<>();
    private final List<SimpleHeaderAdapter<?>> headerAdapters = new ArrayList<>();
    private final RowAdapter rowAdapter = new RowAdapter();
    private IndexableAdapter<IndexableEntity> adapter;
    private int compareMode = MODE_FAST;
    private TextView overlay;
    private Object transliterator;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(rowAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams(dp(24), LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    @SuppressWarnings("unchecked")
    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = (IndexableAdapter<IndexableEntity>) adapter;
        adapter.attach(this);
        rebuild();
    }

    public <T extends IndexableEntity> void addHeaderAdapter(SimpleHeaderAdapter<T> headerAdapter) {
        headerAdapters.add(headerAdapter);
        rebuild();
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
        rebuild();
    }

    /** Shows the touched letter of the index bar large in the middle of the list. */
    public void setOverlayStyle_Center() {
        if (overlay != null) {
            return;
        }
        overlay = new TextView(getContext());
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        overlay.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(dp(8));
        overlay.setBackground(background);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
    }

    /** Lays the rows out again from the adapters' current entries. */
    void rebuild() {
        rows.clear();
        List<String> letters = new ArrayList<>();
        for (SimpleHeaderAdapter<?> header : headerAdapters) {
            letters.add(header.getIndex());
            rows.add(new Row(TYPE_TITLE, header.getIndex(), header.getIndexTitle(), header.getAdapter(), null, -1, false));
            for (IndexableEntity entity : header.getDatas()) {
                rows.add(new Row(TYPE_CONTENT, header.getIndex(), null, header.getAdapter(), entity, -1, false));
            }
        }
        if (adapter != null) {
            List<Row> entries = new ArrayList<>();
            List<IndexableEntity> datas = adapter.getDatas();
            for (int i = 0; i < datas.size(); i++) {
                String key = sortKey(datas.get(i).getFieldIndexBy());
                entries.add(new Row(TYPE_CONTENT, letterOf(key), key, adapter, datas.get(i), i, true));
            }
            Collections.sort(entries, new Comparator<Row>() {
                @Override
                public int compare(Row a, Row b) {
                    boolean aOther = OTHERS.equals(a.index), bOther = OTHERS.equals(b.index);
                    if (aOther != bOther) {
                        return aOther ? 1 : -1;
                    }
                    int byLetter = a.index.compareTo(b.index);
                    if (byLetter != 0 || compareMode == MODE_FAST) {
                        return byLetter;
                    }
                    return a.title.compareTo(b.title);
                }
            });
            String current = null;
            for (Row entry : entries) {
                if (!entry.index.equals(current)) {
                    current = entry.index;
                    letters.add(current);
                    rows.add(new Row(TYPE_TITLE, current, current, adapter, null, -1, false));
                }
                rows.add(entry);
            }
        }
        indexBar.setLetters(letters);
        rowAdapter.notifyDataSetChanged();
    }

    private void scrollToLetter(String letter) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).type == TYPE_TITLE && rows.get(i).index.equals(letter)) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(i, 0);
                } else {
                    recyclerView.scrollToPosition(i);
                }
                return;
            }
        }
    }

    /** The text upper-cased, with Chinese characters in pinyin where the platform can do that. */
    private String sortKey(String text) {
        if (text == null) {
            return "";
        }
        String key = text.trim();
        // The library turns Chinese text into pinyin on every Android version; this stub does it
        // only from Android 10, so on older devices an entry that starts with a Chinese character
        // keeps it as its key and is grouped under "#".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !key.isEmpty() && !isLatinLetter(key.charAt(0))) {
            if (transliterator == null) {
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            key = ((android.icu.text.Transliterator) transliterator).transliterate(key).trim();
        }
        return key.toUpperCase(Locale.US);
    }

    private static String letterOf(String key) {
        return !key.isEmpty() && isLatinLetter(key.charAt(0)) ? String.valueOf(key.charAt(0)) : OTHERS;
    }

    private static boolean isLatinLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static final class Row {
        final int type;
        final String index;
        /** Title rows: the text shown; entry rows: the sort key. */
        final String title;
        final IndexableAdapter<?> owner;
        final IndexableEntity entity;
        final int originalPosition;
        final boolean clickable;

        Row(int type, String index, String title, IndexableAdapter<?> owner, IndexableEntity entity,
            int originalPosition, boolean clickable) {
            this.type = type;
            this.index = index;
            this.title = title;
            this.owner = owner;
            this.entity = entity;
            this.originalPosition = originalPosition;
            this.clickable = clickable;
        }
    }

    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header sections share the main adapter's row views, so the main adapter makes them.
            IndexableAdapter<IndexableEntity> maker = adapter != null ? adapter : ownerOfFirst(viewType);
            return viewType == TYPE_TITLE ? maker.onCreateTitleViewHolder(parent) : maker.onCreateContentViewHolder(parent);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            IndexableAdapter<IndexableEntity> owner = (IndexableAdapter<IndexableEntity>) row.owner;
            if (row.type == TYPE_TITLE) {
                owner.onBindTitleViewHolder(holder, row.title);
                holder.itemView.setOnClickListener(null);
                return;
            }
            owner.onBindContentViewHolder(holder, row.entity);
            final IndexableAdapter.OnItemContentClickListener<IndexableEntity> listener = owner.getOnItemContentClickListener();
            if (row.clickable && listener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int current = holder.getAdapterPosition();
                        if (current != RecyclerView.NO_POSITION) {
                            listener.onItemClick(v, row.originalPosition, current, row.entity);
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }

        @SuppressWarnings("unchecked")
        private IndexableAdapter<IndexableEntity> ownerOfFirst(int viewType) {
            for (Row row : rows) {
                if (row.type == viewType) {
                    return (IndexableAdapter<IndexableEntity>) row.owner;
                }
            }
            throw new IllegalStateException("no adapter for view type " + viewType);
        }
    }

    /** The letter bar: touching or sliding over a letter jumps to its group. */
    private final class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<String> letters = new ArrayList<>();

        IndexBar(Context context) {
            super(context);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        }

        void setLetters(List<String> newLetters) {
            letters.clear();
            letters.addAll(newLetters);
            invalidate();
        }

        private float rowHeight() {
            return paint.getTextSize() * 1.4f;
        }

        private float top() {
            return (getHeight() - rowHeight() * letters.size()) / 2f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float h = rowHeight();
            float y = top();
            for (String letter : letters) {
                canvas.drawText(letter, getWidth() / 2f, y + h * 0.75f, paint);
                y += h;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (letters.isEmpty()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int i = (int) ((event.getY() - top()) / rowHeight());
                    String letter = letters.get(Math.max(0, Math.min(letters.size() - 1, i)));
                    scrollToLetter(letter);
                    if (overlay != null) {
                        overlay.setText(letter);
                        overlay.setVisibility(VISIBLE);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (overlay != null) {
                        overlay.setVisibility(GONE);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
