/*
 * Receives the date picked in the dialog, stores it in the Calendar held by the click listener,
 * and writes it into the birth-date field of the search screen as dd-MM-yyyy text.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final DatePickerClickListener clickListener;

    public DatePickerListener(DatePickerClickListener dateClickListener) {
        this.clickListener = dateClickListener;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        clickListener.calendar.set(Calendar.YEAR, year);
        // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged; the pattern
        // prints it one-based, e.g. (1990, 2, 5) shows as "05-03-1990".
        clickListener.calendar.set(Calendar.MONTH, monthOfYear);
        clickListener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        clickListener.searchActivity.birthDateText.setText(dateFormat.format(clickListener.calendar.getTime()));
    }
}
