/*
 * Feeds a spinner from lists of text, showing displayItems in the closed spinner and items in the
 * open dropdown, each inflated from its own layout. Both layouts need a TextView with id
 * android.R.id.text1. getCount, getItem and the dropdown text follow items only.
 */
package app.pet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.elsatra.mypet.R;

import java.util.List;

public class TextSpinnerAdapter extends BaseAdapter {
    public Context context;
    public List<CharSequence> items,
            displayItems;

    public int layoutResId;

    public TextSpinnerAdapter(Context context, List<CharSequence> items) {
        this.context = context;
        this.items = items;

        this.layoutResId = R.layout.item_spinner;
        // With no separate display list, the closed view shows the same text as the dropdown,
        // because both fields point to one list.
        displayItems = items;
    }

    public TextSpinnerAdapter(Context context, List<CharSequence> items, int layoutResId) {
        this.context = context;
        this.items = items;

        this.layoutResId = layoutResId;
        displayItems = items;
    }

    public TextSpinnerAdapter(Context context, List<CharSequence> items, int layoutResId, List<CharSequence> displayItems) {
        this.context = context;
        this.items = items;

        this.layoutResId = layoutResId;
        this.displayItems = displayItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows a slot in the list, not an entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String tag = "NON_DROPDOWN";
        View view;

        // The tag records which of the two layouts a recycled view came from, so a view built for
        // the dropdown is inflated again here rather than reused with the wrong layout.
        if (convertView == null || !convertView.getTag().toString().equals(tag)) {
            LayoutInflater inflater = LayoutInflater.from(context);

            view = inflater.inflate(layoutResId, parent, false);
            view.setTag(tag);
        } else {
            view = convertView;
        }

        TextView txtText = (TextView) view.findViewById(android.R.id.text1);
        // displayItems may be shorter than items; for example, 3 items with 2 display labels leave
        // position 2 blank instead of throwing.
        txtText.setText((position >= 0 && position < displayItems.size()) ? displayItems.get(position).toString() : "");

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        String tag = "DROPDOWN";
        View view;

        // The same tag check as in getView, applied the other way round.
        if (convertView == null || !convertView.getTag().toString().equals(tag)) {
            LayoutInflater inflater = LayoutInflater.from(context);

            view = inflater.inflate(R.layout.adapter_spinner, parent, false);
            view.setTag(tag);
        } else {
            view = convertView;
        }

        TextView txtText = (TextView) view.findViewById(android.R.id.text1);
        txtText.setText((position >= 0 && position < items.size()) ? items.get(position).toString() : "");

        return view;
    }
}
