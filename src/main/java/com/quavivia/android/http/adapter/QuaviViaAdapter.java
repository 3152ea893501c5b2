package com.quavivia.android.http.adapter;

import android.widget.BaseAdapter;

/**
 * 列表适配器的基类
 */
public abstract class QuaviViaAdapter extends BaseAdapter {
}
