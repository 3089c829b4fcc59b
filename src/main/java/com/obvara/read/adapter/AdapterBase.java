/*
 * Keeps list items in one internal ArrayList and answers BaseAdapter's count, item and id queries
 * from it, leaving getView to subclasses. clear and appendToList refresh attached views at once;
 * direct edits through getList need a manual notifyDataSetChanged.
 */
package com.obvara.read.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Adapter 基类，数据保存在内部 list 中；子类只需实现 getView
 */
public abstract class AdapterBase<T> extends BaseAdapter {
    protected final Context mContext;
    private final List<T> mList = new ArrayList<>();

    public AdapterBase(Context context) {
        this.mContext = context;
    }

    /**
     * The adapter's own list (not a copy); call notifyDataSetChanged after changing it.
     */
    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Null for a position outside the list (e.g. an extra row added by a subclass).
     */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when items are inserted or removed
        // ahead of it.
        return position;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * 追加数据并刷新，list 为 null 时不做处理
     */
    public void appendToList(List<T> list) {
        if (list == null) {
            return;
        }
        // An empty list still triggers a refresh.
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
