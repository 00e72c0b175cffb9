/*
 * Binds a list of RowItem driver records to rows inflated from R.layout.list_item, reusing row
 * views through a ViewHolder kept as each row's tag. getView copies every RowItem field into its
 * TextView, turns the rating tier name into a star count on a RatingBar, then hides the ID, driver
 * name, position, distance and internal ID views, so only company, seating, time and rating stay
 * as the layout shows them.
 */
package com.Dravoria.ForestCars.CustomAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Dravoria.ForestCars.R;

import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

    /**
     * Used in getView to get the LayoutInflater; ArrayAdapter also receives it through super.
     */
    Context context;

    public CustomListViewAdapter(Context context, int resourceId,
                                 List<RowItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /* private view holder class */
    private class ViewHolder {
        /**
         * Holds the looked-up child views of one row, so a recycled row skips findViewById.
         */
        TextView txt_DriverName;
        TextView txt_DriverID;
        TextView txt_Distance;
        TextView txt_CompanyID;
        TextView txt_CompanyName;
        TextView txt_Seating;
        TextView ratingID;
        TextView seatingID;
        RatingBar ratingBar;
        TextView txt_Driverlatlng;
        TextView txt_DriverTime;
    }

    /**
     * Reuses convertView when given, otherwise inflates a row and caches a new holder; the bind
     * steps below run on every call, so a recycled row never keeps the previous item's values.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        RowItem rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // With a null parent, the layout parameters of the XML root are not applied to the
            // row.
            convertView = mInflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.txt_DriverID = (TextView) convertView
                    .findViewById(R.id.TV_DriverID);
            holder.txt_DriverName = (TextView) convertView
                    .findViewById(R.id.TV_DriverName);
            holder.txt_CompanyID = (TextView) convertView
                    .findViewById(R.id.TV_CompanyID);
            holder.txt_CompanyName = (TextView) convertView
                    .findViewById(R.id.TV_CompanyName);
            holder.txt_Seating = (TextView) convertView
                    .findViewById(R.id.TV_Seating);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            holder.txt_Driverlatlng = (TextView) convertView.findViewById(R.id.TV_DriverLatlng);
            holder.txt_DriverTime = (TextView) convertView.findViewById(R.id.TV_DriverTime);
            holder.txt_Distance = (TextView) convertView.findViewById(R.id.TV_Distance);
            holder.ratingID = (TextView) convertView.findViewById(R.id.ratingID);
            holder.seatingID = (TextView) convertView.findViewById(R.id.seatingID);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Integer IDs go through Integer.toString because TextView.setText(int) would treat the
        // number as a string resource ID.
        holder.txt_DriverID.setText(Integer.toString(rowItem.getDriverID()));
        holder.txt_DriverName.setText(rowItem.getDriverName());
        holder.txt_CompanyID.setText(Integer.toString(rowItem.getCompanyID()));
        holder.txt_CompanyName.setText(rowItem.getCompanyName());
        holder.txt_Seating.setText(rowItem.getSeating());
        holder.txt_Driverlatlng.setText(rowItem.getLatlng());
        holder.txt_DriverTime.setText(rowItem.getDriverTime());
        holder.txt_Distance.setText(rowItem.getDistance());
        holder.ratingID.setText(rowItem.getRatingID());
        holder.seatingID.setText(rowItem.getSeatingID());
        // Tier name maps to stars: "Bronze" 1, "Silver" 2, "Gold" 3; any other name, including a
        // different case such as "gold", gives 0.
        if (rowItem.getRating().equals("Bronze")) {
            holder.ratingBar.setRating(Float.parseFloat("1.0"));
        } else if (rowItem.getRating().equals("Silver")) {
            holder.ratingBar.setRating(Float.parseFloat("2.0"));
        } else if (rowItem.getRating().equals("Gold")) {
            holder.ratingBar.setRating(Float.parseFloat("3.0"));
        } else {
            holder.ratingBar.setRating(Float.parseFloat("0.0"));
        }
        // These views still get their text above but are set GONE on each bind, so the values stay
        // in the row without being shown.
        holder.txt_DriverName.setVisibility(View.GONE);
        holder.txt_Driverlatlng.setVisibility(View.GONE);
        holder.txt_DriverID.setVisibility(View.GONE);
        holder.txt_CompanyID.setVisibility(View.GONE);
        holder.txt_Distance.setVisibility(View.GONE);
        holder.ratingID.setVisibility(View.GONE);
        holder.seatingID.setVisibility(View.GONE);
        return convertView;
    }
}
