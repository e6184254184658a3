/*
 * Shows a titled single-choice list of StampedText items and returns the tapped entry to the
 * caller. start packs the title, the items and the index to mark; parseIntentExtras unpacks them,
 * and setupView binds them to ChoiceAdapter. A tap stores the index, refreshes the check marks and
 * finishes with the position and item as the result.
 */
package com.solnorix.plugin.supplierbusiness.supplier.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.admin.commons.adapter.BaseListAdapter;
import com.solnorix.admin.commons.parcel.StampedText;
import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.plugin.admin.commons.activity.BaseAdminPluginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表页面
 */

public class CommonSingleChoiceActivity extends BaseAdminPluginActivity {
    /**
     * Row shown as checked; it starts at the caller's currentSelectedItem, or 0 when that extra is
     * missing.
     */
    private int selectedIndex = 0;

    private ChoiceAdapter adapter;
    ListView listView;
    private String title;
    private List<StampedText> items;

    public static void start(Activity activity,
                             @NonNull String title,
                             @NonNull ArrayList<StampedText> items,
                             int currentSelectedIndex,
                             int requestCode
    ) {
        Intent intent = new Intent(activity, CommonSingleChoiceActivity.class);
        intent.putParcelableArrayListExtra("items", items);
        intent.putExtra("title", title);
        intent.putExtra("currentSelectedItem", currentSelectedIndex);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getTitleResourceId() {
        return 0;
    }

    @Override
    protected void parseIntentExtras(Intent intent) {
        super.parseIntentExtras(intent);
        // Reads from getIntent() rather than the intent argument, so the values always come from
        // the launching intent.
        title = getIntent().getStringExtra("title");
        items = getIntent().getParcelableArrayListExtra("items");
        selectedIndex = getIntent().getIntExtra("currentSelectedItem", 0);
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_single_choice_list;
    }

    @Override
    protected void setupView() {
        super.setupView();
        mTitleBarWidget.setTitleText(title);
        listView = findViewById(R.id.lv);
        adapter = new ChoiceAdapter(this, R.layout.item_single_choice_form, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("position", selectedIndex);
                // The result carries the position under "position" and the tapped StampedText
                // under "item", and the page finishes at once, so a single tap is the whole
                // interaction.
                intent.putExtra("item", items.get(selectedIndex));

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Inner class that reads the outer items and selectedIndex directly, so notifyDataSetChanged
     * is enough to move the check mark after selectedIndex changes.
     */
    class ChoiceAdapter extends BaseListAdapter<StampedText> {

        public ChoiceAdapter(Context context, int layoutId, List<StampedText> items) {
            super(context, layoutId, items);
        }

        @Override
        public View bindView(int position, View convertView, BaseListAdapter<StampedText>.ViewHolder holder) {
            TextView tv = holder.findView(R.id.textView);
            View line = holder.findView(R.id.div);
            ImageView img = holder.findView(R.id.iv_selected);
            tv.setText(items.get(position).label);
            // The divider is hidden only on the last row, e.g. with three items only position 2
            // has no line below it.
            if (position == items.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // Every row sets both visibilities explicitly, so a recycled row never keeps a stale
            // check mark or divider.
            if (position == selectedIndex) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
