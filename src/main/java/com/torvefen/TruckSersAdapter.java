/*
 * Adapter over Truck records with the same behavior as TruckAdapter. Each row inflates row_people
 * and shows the record's VEH in lbl_name. getFilter returns a Filter that keeps records whose VEH
 * contains the typed text in any case. Matches are always taken from tempItems, a copy of the list
 * made at construction, and publishResults replaces the adapter's contents with them. The caller's
 * list is ArrayAdapter's backing store, so it changes with every published result.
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

public class TruckSersAdapter extends ArrayAdapter<Truck> {

    /**
     * The suggestions field is reassigned on each filter run and is not read anywhere else in this
     * class.
     */
    List<Truck> items, tempItems, suggestions;
    int resource, textViewResourceId;
    Context context;

    public TruckSersAdapter(Context context, int resource, int textViewResourceId, List<Truck> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = objects;
        // Taking the copy before any filtering keeps the full record set available after clear()
        // has shrunk items.
        this.tempItems = new ArrayList<Truck>(items);
        this.suggestions = new ArrayList<Truck>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_people, parent, false);
        }
        // The position indexes the list currently being shown, which after filtering holds only
        // the matches.
        Truck people = items.get(position);
        if (people != null) {
            TextView lblName = (TextView) view.findViewById(R.id.lbl_name);
            if (lblName != null)
                lblName.setText(people.getVEH());
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A chosen suggestion is reported as its VEH string, the same text the row shows.
            return ((Truck) resultValue).getVEH();
        }

        @Override

        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // A new list for each run means a list already handed to publishResults is never
                // changed by the next run on the filter's worker thread.
                suggestions = new ArrayList<Truck>();
                for (Truck people : tempItems) {
                    // Every Truck in tempItems needs a non-null VEH, because toLowerCase is called
                    // on it for each search.
                    if (people.getVEH().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // With no constraint, nothing is matched and count stays 0.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Truck> filterList = (ArrayList<Truck>) results.values;
            // A count of 0 leaves the adapter unchanged, so the last non-empty suggestion set
            // stays visible.
            if (results != null && results.count > 0) {

                clear();
                try {

                    for (Truck people : filterList) {
                        add(people);
                        // notifyDataSetChanged runs after each added match, so a list view
                        // attached to the adapter is told about every addition.
                        notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
