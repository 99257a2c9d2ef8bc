/*
 * Wraps one row's item view and fills its number, amount and date labels when the adapter binds a
 * row.
 */
package com.valmeria.easy24vendorapp.MonthlyReport;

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

    public void setDetails(Context context,String UserNumber, String Moneyrequest, String Date)
    {
        TextView number_tv,amount_tv, date_tv;

        // Views are looked up again on every bind rather than cached.
        number_tv=itemView.findViewById(R.id.number);
        amount_tv=itemView.findViewById(R.id.amount);
        date_tv=itemView.findViewById(R.id.date);

        number_tv.setText(UserNumber);
        date_tv.setText(Date);
        // Only the amount is prefixed; number and date are shown exactly as stored.
        amount_tv.setText("BDT "+Moneyrequest);
    }

}
