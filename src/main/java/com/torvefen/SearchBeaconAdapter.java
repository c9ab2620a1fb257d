/*
 * RecyclerView adapter that lists beacon name strings, one per row, in the txt_beacon view of
 * device_item. filterList swaps in a new list and redraws every row.
 */
package com.torvefen;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchBeaconAdapter extends RecyclerView.Adapter<SearchBeaconAdapter.ViewHolder>{

    private ArrayList<String> names;



    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;

        ViewHolder(View v) {
            super(v);
            textViewName=(TextView)v.findViewById(R.id.txt_beacon);
        }
    }

    public SearchBeaconAdapter(ArrayList<String> arrayList) {
        // Keeps the caller's list itself, not a copy, so later changes to it show up after the
        // next notify.
        names=arrayList;

    }

    @Override
    public SearchBeaconAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position always lies within names.size(), the count reported by getItemCount.
        holder.textViewName.setText(names.get(position));

    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Replaces the whole list reference and redraws every row, with no item animations.
     */
    public  void filterList(ArrayList<String> filterdNames) {
        this.names = filterdNames;
        notifyDataSetChanged();
    }


}
