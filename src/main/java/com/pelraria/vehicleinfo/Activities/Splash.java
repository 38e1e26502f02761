/*
 * Shows the splash layout, then after one second starts HomeActivity with new-task and clear-top
 * flags and finishes itself, so pressing back on the home screen does not return to this screen.
 */
package com.pelraria.vehicleinfo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pelraria.vehicleinfo.R;

public class Splash extends AppCompatActivity {

    public RelativeLayout splashLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashLayout = findViewById(R.id.splash);

        // Posting on the layout view runs the Runnable on the main thread once 1000 ms have passed
        // after onCreate.
        splashLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Splash.this, HomeActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }
}
