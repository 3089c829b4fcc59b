package com.obvara.read.utils;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Keeps views keyed by resource id and toggles their visibility, so one of several page layouts
 * can be shown at a time. Subclasses supply the id lookup. The constructor does not call init, so
 * a subclass calls it once its lookup is ready, and init fills the map in argument order. Show and
 * hide calls ignore ids that were never registered.
 */
public abstract class PageHelper {

    private int[] resIds;
    protected LinkedHashMap<Integer, View> pagesContainer = new LinkedHashMap<>();

    public PageHelper(int... pageResIds) {
        this.resIds = pageResIds;
    }

    /**
     * 显示指定View
     *
     * @param pageResId
     */
    public void showPage(int pageResId) {
        setViewVisibility(pageResId, View.VISIBLE);
    }

    /**
     * 隐藏指定View
     *
     * @param pageResId
     */
    public void hidePage(int pageResId) {
        setViewVisibility(pageResId, View.GONE);
    }

    /**
     * 隐藏全部View, 显示一个View
     *
     * @param pageResId
     */
    public void showOnlyPage(int pageResId) {
        // If pageResId is not registered, every registered page ends up hidden.
        Set<Integer> viewIds = pagesContainer.keySet();
        for (int id : viewIds) {
            if (id == pageResId) {
                showPage(id);
            } else {
                hidePage(id);
            }
        }
    }

    protected void init() {
        if (resIds != null) {
            for (int i = 0; i < resIds.length; i++) {
                // A view that is not found is stored as null, and setViewVisibility then skips it;
                // a repeated id keeps its first position.
                pagesContainer.put(resIds[i], findViewById(resIds[i]));
            }
        }
    }

    protected void setViewVisibility(int pageResId, int visibility) {
        View view = pagesContainer.get(pageResId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected abstract View findViewById(int pageResId);
}
