/*
 * Holds one report row: the requested amount, the user's number and its date, read back through
 * getters.
 */
package com.valmeria.easy24vendorapp.MonthlyReport;

public class ModelClass {

    String Moneyrequest;
    String UserNumber;
    String date;

    public String getMoneyrequest() {
        return Moneyrequest;
    }

    public String getUserNumber() {
        return UserNumber;
    }

    public String getDate() {
        return date;
    }
}
