/*
 * Row holder for ReportDaily's list; setDetails fills the number and amount views of one row each
 * time that row is bound.
 */
package com.valmeria.easy24vendorapp.DailyReport;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeria.easy24vendorapp.R;

public class ViewClass extends RecyclerView.ViewHolder {

    public ViewClass(@NonNull View itemView) {
        super(itemView);
    }

    public void setDetails(Context context, String number, String amount) {
        // Both views are looked up on every bind, so the row layout must contain the number and
        // amount ids.
        TextView number_tv = itemView.findViewById(R.id.number);
        TextView amount_tv = itemView.findViewById(R.id.amount);

        number_tv.setText(number);
        amount_tv.setText("BDT " + amount);
    }
}
