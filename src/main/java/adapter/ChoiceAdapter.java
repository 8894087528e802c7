package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * The rows of a choice dialog (written from its caller VerifyBaseActivity's mode dialog): each row, from the
 * given layout, shows an item (android.R.id.text1, a CheckedTextView, checked as checkedItems says) and its
 * summary (android.R.id.text2) when there is one. The row layout's check mark tells single from multiple choice.
 */
public class ChoiceAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutRes;
    private final CharSequence[] items;
    private final CharSequence[] summaries;
    private final boolean[] checkedItems;

    public ChoiceAdapter(Context context, int layoutRes, CharSequence[] items, CharSequence[] summaries,
            boolean[] checkedItems, boolean multiChoice) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
        this.summaries = summaries;
        this.checkedItems = checkedItems;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        CheckedTextView text = row.findViewById(android.R.id.text1);
        text.setText(items[position]);
        text.setChecked(checkedItems != null && position < checkedItems.length && checkedItems[position]);
        TextView summary = row.findViewById(android.R.id.text2);
        if (summary != null) {
            CharSequence value = summaries != null && position < summaries.length ? summaries[position] : null;
            summary.setText(value);
            summary.setVisibility(value == null || value.length() == 0 ? View.GONE : View.VISIBLE);
        }
        return row;
    }
}
