/*
 * Serializable title and page pair; generatePageModel builds one and stores both arguments as
 * given, nulls included.
 */
package com.obvara.read.hybrid.model;

import java.io.Serializable;

public class PageModel implements Serializable {

    public static final String TAG = PageModel.class.getSimpleName();

    public String title;
    public String page;

    public static PageModel generatePageModel(String title, String page) {

        PageModel model = new PageModel();
        model.title = title;
        model.page = page;
        return model;
    }
}
