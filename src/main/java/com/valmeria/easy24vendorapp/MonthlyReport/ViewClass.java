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

    /**
     * Views are looked up again on each bind. A null amount shows as "BDT null".
     */
    public void setDetails(Context context,String UserNumber, String Moneyrequest, String Date)
    {
        TextView Username,MoneyRequest, Date1;

        Username=itemView.findViewById(R.id.number);
        MoneyRequest=itemView.findViewById(R.id.amount);
        Date1=itemView.findViewById(R.id.date);

        Username.setText(UserNumber);
        Date1.setText(Date);
        MoneyRequest.setText("BDT "+Moneyrequest);
    }

}
