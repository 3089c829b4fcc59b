/*
 * Plain holder for a menu entry's title string resource, drawable resource and an int menu value.
 */
package com.obvara.read.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class MenuItem {
	public int titleResId;

	public int drawableResId;

	public int menu;

	public MenuItem() {
		super();
	}

	/**
	 * Leaves menu at 0.
	 */
	public MenuItem(@StringRes int titleResId, @DrawableRes int drawableResId) {
		super();
		this.titleResId = titleResId;
		this.drawableResId = drawableResId;
	}

	public MenuItem(@StringRes int titleResId, @DrawableRes int drawableResId, int menu) {
		super();
		this.titleResId = titleResId;
		this.drawableResId = drawableResId;
		this.menu = menu;
	}
}
