/*
 * Holds one daily-report row, a user number and a requested amount, which ReportDaily's adapter
 * reads through the two getters.
 */
package com.valmeria.easy24vendorapp.DailyReport;

public class ModelClass {

    String UserNumber;
    String Moneyrequest;

    public ModelClass(){

    }

    public String getMoneyrequest() {
        return Moneyrequest;
    }

    public String getUserNumber() {
        return UserNumber;
    }

}
