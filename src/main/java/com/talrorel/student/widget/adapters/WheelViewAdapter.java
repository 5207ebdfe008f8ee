package com.talrorel.student.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    // Get number of items
    public int getItemsCount();

    // Get a View that displays the data at the specified position in the data set
    public View getItem(int index, View convertView, ViewGroup parent);

    // Get a View that displays an empty wheel view item placed above the first or below the last visible item
    public View getEmptyItem(View convertView, ViewGroup parent);

    // Register an observer that is called when changes happen to the data used by the adapter
    public void registerDataSetObserver(DataSetObserver observer);

    // Unregister an observer that is called when changes happen to the data used by the adapter
    public void unregisterDataSetObserver(DataSetObserver observer);
}
