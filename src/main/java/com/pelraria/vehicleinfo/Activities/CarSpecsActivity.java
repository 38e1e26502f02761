/*
 * Shows one vehicle's details in three swipeable tabs. onCreate reads a vehicle type and a JSON
 * string from the launching Intent, puts the JSON's "Variant" field in the title, and fills a
 * SpecsPagerAdapter with overview, specifications and features fragments chosen by type. Each
 * fragment receives the same JSON, serialised back to a string. Last, the TabLayout is bound to
 * the ViewPager so its tabs are built from the filled adapter.
 */
package com.pelraria.vehicleinfo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.vehicles.SpecsPagerAdapter;
import app.features.BikeFeaturesFragment;
import app.features.BikeOverviewFragment;
import app.features.BikeSpecsFragment;
import app.features.FeaturesFragment;
import app.features.OverviewFragment;
import app.features.SpecsFragment;

import com.pelraria.vehicleinfo.R;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class CarSpecsActivity extends AppCompatActivity {
    /**
     * Read from the "type" extra; only "cars" and "bikes" add pages, so any other value leaves the
     * pager with no tabs.
     */
    public String vehicleType;
    public JSONObject vehicleData;
    public ImageButton backButton;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TextView titleText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_specs);

        backButton = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.text_title);

        Intent intent = getIntent();
        vehicleType = intent.getStringExtra("type");
        try {
            // Parsed from the "jobject" extra; on a JSONException the stack trace is printed and
            // the title keeps its layout text.
            vehicleData = new JSONObject(intent.getStringExtra("jobject"));
            titleText.setText(vehicleData.getString("Variant"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        viewPager = findViewById(R.id.viewpager);
        // Fragments and titles are appended in pairs, so index i of each list describes the same
        // tab; adding to one list without the other would shift the labels.
        SpecsPagerAdapter adapter = new SpecsPagerAdapter(getSupportFragmentManager());

        // One tab per fragment, titled by the matching entry in the adapter's title list
        if (vehicleType.equals("cars")) {
            adapter.fragments.add(new OverviewFragment(vehicleData.toString()));
            adapter.titles.add(getString(R.string.overview));
            adapter.fragments.add(new SpecsFragment(vehicleData.toString()));
            adapter.titles.add(getString(R.string.specifications));
            adapter.fragments.add(new FeaturesFragment(vehicleData.toString()));
            adapter.titles.add(getString(R.string.features));
        } else if (vehicleType.equals("bikes")) {
            adapter.fragments.add(new BikeOverviewFragment(vehicleData.toString()));
            adapter.titles.add(getString(R.string.overview));
            adapter.fragments.add(new BikeSpecsFragment(vehicleData.toString()));
            adapter.titles.add(getString(R.string.specifications));
            adapter.fragments.add(new BikeFeaturesFragment(vehicleData.toString()));
            adapter.titles.add(getString(R.string.features));
        }

        // The adapter is already filled here, and setupWithViewPager creates one tab per page it
        // reports.
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
