/*
 * ArrayAdapter base that keeps the context, the backing list and an optional parent view. The
 * getHeight overloads measure item views built through getView and write a computed height into
 * the parent's layout params. get reads items straight from the list.
 */
package com.beldevio.androidbase.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>
 * 功能描述：adapter基类泛型
 *
 */
public class ABBaseAdapter<T> extends ArrayAdapter<T> {

    protected Context context;

    /**
     * Holds the same list that is handed to the superclass constructor, and get reads from it.
     */
    protected List<T> dataSource;

    protected List<View> dataSourceViews = new ArrayList<>();

    protected View parentView;

    public ABBaseAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.dataSource = objects;
    }

    public ABBaseAdapter(Context context, int resource, int textViewResourceId, List<T> objects, View parentView) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.parentView = parentView;
        this.dataSource = objects;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public ABBaseAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.context = context;
        this.dataSource = objects;
    }

    /**
     * Each item view is built fresh with a null convertView and measured with measure(0, 0), which
     * is UNSPECIFIED in both directions. The parent's height becomes the sum plus 1 px per gap, so
     * 3 items of 40 px gives 122, while the returned value leaves out the gaps and is 120. A
     * GridView parent gets all items stacked, not one row per line. Only ListView and GridView
     * parents are resized.
     */
    public int getHeight() {
        int totalHeight = 0;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View listItem = getView(i, null, (ViewGroup) parentView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        if (parentView instanceof ListView) {
            ViewGroup.LayoutParams params = parentView.getLayoutParams();
            params.height = totalHeight + (1 * (count - 1));
            parentView.setLayoutParams(params);
        } else if (parentView instanceof GridView) {
            ViewGroup.LayoutParams params = parentView.getLayoutParams();
            params.height = totalHeight + (1 * (count - 1));
            parentView.setLayoutParams(params);
        }
        return totalHeight;
    }

    /**
     * parentView is cast to ListView, so it must be one. The height is count times ratio,
     * truncated: 5 items at 48.5 gives 242.
     */
    public int getHeight(double ratio) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View listItem = getView(i, null, (ListView) parentView);
            listItem.measure(0, 0); // 计算子项View 的宽高
        }
        ViewGroup.LayoutParams params = ((ListView) parentView).getLayoutParams();
        params.height = (int) (count * ratio);
        ((ListView) parentView).setLayoutParams(params);
        return params.height;
    }

    /**
     * The method's own T shadows the class's T, so the type the caller expects decides the
     * unchecked cast. A mismatch throws ClassCastException where the result is assigned.
     */
    public <T> T get(int index) {
        return (T) dataSource.get(index);
    }

    /**
     * The given views are copied into the adapter's own list, replacing any held before.
     */
    public void setDataSourceViews(List<View> viewList) {
        dataSourceViews.clear();
        dataSourceViews.addAll(viewList);
    }
}
