/*
 * Computes a loan's monthly instalment, total interest and total payment from amount, yearly
 * interest rate and a duration in years and/or months. Touching any input hides the previous
 * result. On Calculate, the inputs are checked in order for a missing or zero amount or rate, then
 * for a missing or zero duration, each failure giving its own toast. Valid input is converted to
 * months and fed to the standard amortisation formula, and the three results are shown to at most
 * two decimals.
 */
package com.pelraria.vehicleinfo.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.ads.AdManager;

import com.pelraria.vehicleinfo.R;
import com.facebook.ads.NativeBannerAdView;

import java.text.DecimalFormat;

public class EMICalculator extends AppCompatActivity {

    public EditText loanAmountInput, interestRateInput, durationYearsInput, durationMonthsInput;
    public TextView emiText, interestText, resultTotalText;
    public Button calculateButton;
    public ImageButton backButton;
    public LinearLayout resultView;
    public AdManager adHelper;
    public RelativeLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emi);

        adHelper = new AdManager();

        loanAmountInput = findViewById(R.id.loan_amt);
        interestRateInput = findViewById(R.id.loan_int_rate);
        durationYearsInput = findViewById(R.id.loan_dur_year);
        durationMonthsInput = findViewById(R.id.loan_dur_month);
        emiText = findViewById(R.id.loan_result_emi);
        interestText = findViewById(R.id.loan_result_interest);
        resultTotalText = findViewById(R.id.loan_result_total);
        resultView = findViewById(R.id.loan_result_view);
        calculateButton = findViewById(R.id.btn_calculate);
        backButton = findViewById(R.id.btn_back);
        adContainer = findViewById(R.id.nativeAdContainer);

        adHelper.loadNativeBannerAd(this, adContainer, NativeBannerAdView.Type.HEIGHT_100);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Hide the previous result as soon as any input is touched
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (resultView.getVisibility() == View.VISIBLE) {
                        resultView.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        };

        loanAmountInput.setOnTouchListener(touchListener);
        interestRateInput.setOnTouchListener(touchListener);
        durationYearsInput.setOnTouchListener(touchListener);
        durationMonthsInput.setOnTouchListener(touchListener);

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loanAmountInput.clearFocus();
                interestRateInput.clearFocus();
                durationYearsInput.clearFocus();
                durationMonthsInput.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is dismissed with the button's window token after all inputs lose
                // focus.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // The loan amount is rejected as the exact text "0", the rate as "." or any way of
                // writing zero; a duration of zero written another way is caught below.
                if (loanAmountInput.getText().toString().isEmpty() ||
                        interestRateInput.getText().toString().isEmpty() ||
                        interestRateInput.getText().toString().equals(".") ||
                        loanAmountInput.getText().toString().equals("0") ||
                        Float.parseFloat(interestRateInput.getText().toString()) == 0) {
                    // The "." test sits before Float.parseFloat because || stops at the first true
                    // operand, and "." alone would not parse.
                    Toast.makeText(getApplicationContext(), getString(R.string.please_fill_all_values), Toast.LENGTH_SHORT).show();
                } else if ((durationYearsInput.getText().toString().isEmpty()
                        && durationMonthsInput.getText().toString().isEmpty())
                        || (durationYearsInput.getText().toString().equals("0")
                        && durationMonthsInput.getText().toString().equals("0"))){
                    // Both duration fields empty, or both exactly "0", count as no duration
                    // entered.
                    Toast.makeText(getApplicationContext(), getString(R.string.pls_enter_loan_dur), Toast.LENGTH_SHORT).show();
                    resultView.setVisibility(View.GONE);
                } else if ((durationYearsInput.getText().toString().equals("0") && durationMonthsInput.getText().toString().isEmpty())
                        || (durationYearsInput.getText().toString().isEmpty() && durationMonthsInput.getText().toString().equals("0"))){
                    // One field "0" with the other empty gets a separate message; other zero
                    // spellings such as "00" reach the check after conversion.
                    Toast.makeText(getApplicationContext(), getString(R.string.loan_dur_cant_be_zero), Toast.LENGTH_SHORT).show();
                    resultView.setVisibility(View.GONE);
                } else {
                    int loanAmount = Integer.parseInt(loanAmountInput.getText().toString());
                    float interestRate = Float.parseFloat(interestRateInput.getText().toString());
                    // Duration in months
                    double duration;
                    // Empty months uses years only, both filled gives years*12+months, and only
                    // months uses months: 2 years and 6 months gives 30.
                    if (durationMonthsInput.getText().toString().isEmpty()) {
                        int years = Integer.parseInt(durationYearsInput.getText().toString());
                        duration = years * 12;
                    } else if (!durationYearsInput.getText().toString().isEmpty()) {
                        int months = Integer.parseInt(durationMonthsInput.getText().toString());
                        int years = Integer.parseInt(durationYearsInput.getText().toString());
                        duration = years * 12 + months;
                    } else {
                        int months = Integer.parseInt(durationMonthsInput.getText().toString());
                        duration = months;
                    }
                    // Catches the zero durations the text checks above let through, e.g. "00"
                    // years with "0" months.
                    if (duration == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.loan_dur_cant_be_zero), Toast.LENGTH_SHORT).show();
                        resultView.setVisibility(View.GONE);
                        return;
                    }
                    // EMI = P * (r + r / ((1 + r)^n - 1)) with r the monthly rate
                    double monthlyRate = interestRate / 1200.0;
                    // Example: 100000 at 12% for 12 months gives 1.01^12 = 1.126825, 0.01 /
                    // 0.126825 = 0.078849, plus 0.01 = 0.088849, so about 8884.88 a month.
                    double emi = ((monthlyRate + (monthlyRate / (Math.pow(1 + monthlyRate, duration) - 1))) * loanAmount);
                    // Continuing the example: 8884.88 * 12 is about 106618.55 in total, so the
                    // interest shown is about 6618.55.
                    double totalPayment = emi * duration;
                    // "##.##" keeps at most two decimals, drops trailing zeros and uses no
                    // grouping separators, so 6618.50 prints as "6618.5".
                    emiText.setText(new DecimalFormat("##.##").format(emi));
                    interestText.setText(new DecimalFormat("##.##").format(totalPayment - loanAmount));
                    resultTotalText.setText(new DecimalFormat("##.##").format(totalPayment));
                    resultView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Same offline check as the other screens: the ad card is hidden and not restored here.
        adContainer = findViewById(R.id.nativeAdContainer);
        if(!adHelper.isNetworkAvailable(this)){
            ((CardView)adContainer.getParent()).setVisibility(View.GONE);
        }
        super.onResume();
    }
}
