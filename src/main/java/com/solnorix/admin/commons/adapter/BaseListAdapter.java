/*
 * Base list adapter that holds the row data and one row layout id. getView inflates that layout
 * only when the list offers no recycled view, tags the view with a ViewHolder, then hands
 * position, view and holder to the subclass's bindView. The ViewHolder caches child lookups per
 * row, so rebinding a recycled row skips findViewById.
 */
package com.solnorix.admin.commons.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有列表适配器的基类 注:1.所有列表adapter需继承该类
 */

@SuppressWarnings("unused")
public abstract class BaseListAdapter<T> extends BaseAdapter {
  protected Context context;
  protected List<T> items;
  protected int layoutId;

  /**
   * @param layoutId inflate进来的布局id
   * @param items 泛型的，子类可以根据需要转化成任意列表
   */
  public BaseListAdapter(Context context, int layoutId, List<T> items) {
    this.context = context;
    // A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing. A
    // non-null list is kept by reference, so clear also empties the caller's list.
    this.items = items == null ? new ArrayList<T>() : items;
    this.layoutId = layoutId;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    // Out-of-range positions give null, e.g. position 3 with three items.
    return (position < items.size() && position >= 0)
        ? items.get(position)
        : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    ViewHolder holder;
    if (convertView == null) {
      try {
        view = View.inflate(context, layoutId, null);
      } catch (Exception e) {// inflation failed: drop the data and close the hosting activity
        clear();
        if (context instanceof Activity) {
          ((Activity) context).finish();
        }
        // A blank view keeps getView from returning null after the data was cleared.
        return new View(context);
      }
      holder = new ViewHolder(view);
      view.setTag(holder);
    } else {
      view = convertView;
      // Recycled views must come from this method so that their tag is a ViewHolder.
      holder = (ViewHolder) view.getTag();
    }
    return bindView(position, view, holder);
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  /**
   * Called from getView
   *
   * @param position Item的位置
   * @param view 该Item所属的View
   * @param holder 子类可以通过holder获取所需要的控件
   */
  public abstract View bindView(int position, View view, ViewHolder holder);

  public class ViewHolder {
    private SparseArray<View> views = new SparseArray<>();
    private View root;

    public ViewHolder(View view) {
      root = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
      // A null from findViewById is cached too, but get then returns null again, so a missing id
      // is looked up on every call.
      View view = views.get(id);
      if (view == null) {
        view = root.findViewById(id);
        views.put(id, view);
      }
      return (T) view;
    }
  }
}
