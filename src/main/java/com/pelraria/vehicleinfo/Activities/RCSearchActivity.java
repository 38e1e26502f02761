/*
 * Reads the two fields on a search tap and checks connectivity before the field contents. Only
 * then does it start QueryActivity, passing the series, the number and a flag in one string array.
 * A second link opens RecentSearches; no lookup happens here.
 */
package com.pelraria.vehicleinfo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;

import com.pelraria.vehicleinfo.R;

/**
 * Search form for a registration: series and number. A search opens QueryActivity, which looks the
 * registration up in the database first; the link below the form opens the recent searches.
 */
public class RCSearchActivity extends AppCompatActivity {

    public EditText seriesInput, numberInput;
    public ImageButton searchButton, backButton;
    public TextView recentsLink;
    public AdManager adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rc_search);

        // A fresh AdManager rather than the shared instance. Only isNetworkAvailable is called on
        // it, and that reads no counter.
        adHelper = new AdManager();

        seriesInput = findViewById(R.id.rcSeries);
        numberInput = findViewById(R.id.rcNumber);
        searchButton = findViewById(R.id.btn_search);
        backButton = findViewById(R.id.btn_back);
        recentsLink = findViewById(R.id.link_recents);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is taken as typed, with no trimming and no formatLicenseNumber, so a
                // field that holds only spaces counts as filled.
                String series = seriesInput.getText().toString();
                String number = numberInput.getText().toString();
                // The network check comes first, so an offline user sees the internet toast even
                // when the fields are empty.
                if (!adHelper.isNetworkAvailable(RCSearchActivity.this)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.turn_on_internet), Toast.LENGTH_SHORT).show();
                } else if (series.isEmpty() || number.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.enter_series_number), Toast.LENGTH_SHORT).show();
                } else {
                    // "no" sends the lookup to the database before any server.
                    Intent intent = new Intent(RCSearchActivity.this, QueryActivity.class);
                    // The slot order is the whole contract: series in 0, number in 1, the flag in
                    // 2.
                    intent.putExtra("string-array", new String[]{series, number, "no"});
                    startActivity(intent);
                }
            }
        });

        recentsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RCSearchActivity.this, RecentSearches.class));
            }
        });
    }
}
