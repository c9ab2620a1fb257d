/*
 * Adapter that shows each Beacons entry as its MAC in a row_people row and filters by MAC.
 * Filtering matches the typed text as a case-insensitive substring against the snapshot taken at
 * construction. publishResults then replaces the adapter's contents with the matches, so what is
 * shown shrinks or grows with the text while the search base stays complete.
 */
package com.torvefen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BeconAdapter extends ArrayAdapter<Beacons> {
    Context context;
    int resource, textViewResourceId;
    List<Beacons> items, tempItems, suggestions;

    public BeconAdapter(Context context, int resource, int textViewResourceId, List<Beacons> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<Beacons>(items); // separate copy, so filtering always searches the full list
        suggestions = new ArrayList<Beacons>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_people, parent, false);
        }
        // position indexes items, the list passed at construction, which getView reads in place of
        // getItem.
        Beacons people = items.get(position);
        if (people != null) {
            TextView lblName = (TextView) view.findViewById(R.id.lbl_name);
            if (lblName != null)
                lblName.setText(people.getBeacon_MAC());
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A chosen suggestion is turned back into text as its MAC, so the input field shows
            // the MAC rather than the object's toString.
            return ((Beacons) resultValue).getBeacon_MAC();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint yields empty results with count 0, which publishResults treats as
            // no change.
            if (constraint != null) {
                suggestions = new ArrayList<Beacons>();
                for (Beacons people : tempItems) {
                    // Example: typing "AB:1" matches MAC "aa:ab:12", because both sides are
                    // lowercased and contains checks any position.
                    if (people.getBeacon_MAC().toLowerCase()
                            .contains(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Beacons> filterList = (ArrayList<Beacons>) results.values;
            // When nothing matches, the earlier contents stay in place instead of the list going
            // empty.
            if (results != null && results.count > 0) {
                clear();
                try {
                    for (Beacons people : filterList) {
                        add(people);
                        // Notifies after each add, so listeners are told once per match.
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
}
