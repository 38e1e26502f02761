/*
 * Handles taps on the birth-date field of DLSearchActivity. It hides the keyboard opened for the
 * licence number, then opens a DatePickerDialog preset to the shared Calendar. A
 * DatePickerListener built from this object writes the chosen date back.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

public class DatePickerClickListener implements View.OnClickListener {

    /**
     * Shared with DLSearchActivity and updated by DatePickerListener, so each new dialog starts on
     * the last picked date.
     */
    public final Calendar calendar;
    public final DLSearchActivity searchActivity;

    public DatePickerClickListener(DLSearchActivity searchActivity, Calendar calendar){
        this.searchActivity = searchActivity;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        searchActivity.numberInput.clearFocus();
        try {
            InputMethodManager imm = (InputMethodManager) searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchActivity.numberInput.getWindowToken(), 0);
        }catch(Exception ignored){}
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                searchActivity, new DatePickerListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
