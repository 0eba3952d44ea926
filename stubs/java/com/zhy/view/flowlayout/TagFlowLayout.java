// Stand-in for the tag flow layout of com.zhy:flowlayout (com.zhy.view.flowlayout.TagFlowLayout): shows an adapter's
// views in rows; a tap toggles the tag's selection (shown as the view's selected state) and tells the listener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /** A new adapter starts with nothing selected. */
    public void setAdapter(TagAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setOnChanged(null);
        }
        this.adapter = adapter;
        selected.clear();
        adapter.setOnChanged(new Runnable() {
            @Override
            public void run() {
                fill();
            }
        });
        fill();
    }

    /** The positions selected now, as a copy. */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    private void fill() {
        removeAllViews();
        int count = adapter.getCount();
        // Selections still in range survive a data change here; the library clears the selection
        // on notifyDataChanged.
        for (Iterator<Integer> it = selected.iterator(); it.hasNext(); ) {
            if (it.next() >= count) {
                it.remove();
            }
        }
        for (int i = 0; i < count; i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setSelected(selected.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any number of tags may be selected; the library's max_select attribute,
                    // which can limit or turn off selection, is not read.
                    if (!selected.remove(position)) {
                        selected.add(position);
                    }
                    tag.setSelected(selected.contains(position));
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }
}
