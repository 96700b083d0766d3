/*
 * Feeds a Gallery from an ImageSelector. The count and every item view come straight from the
 * selector, while an item and its id are both just the position, so nothing is cached here.
 */
package com.telnonor.android.froyo.config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Gallery adapter over the image sets of an ImageSelector.
 */
public class ImageAdapter extends BaseAdapter {
	private ImageSelector mSelector;

	public ImageAdapter(ImageSelector selector) {
		mSelector = selector;
	}

	public int getCount() {
		return mSelector.getLength();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return mSelector.getView(position, convertView, parent);
	}
}
