/*
 * Shows the screen for a lookup that found no record or failed while reading the result. It has a
 * back button, a native ad, a button that opens a mail composer with a prefilled subject and body,
 * and a button that returns to RCSearchActivity. The ad card is hidden whenever AdManager reports
 * no network. This is checked in onCreate and again in each onResume, so the card matches
 * connectivity when the user returns.
 */
package com.pelraria.vehicleinfo.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.pelraria.vehicleinfo.R;
import app.ads.AdManager;

public class NotFound extends AppCompatActivity {

    public Button contactButton, searchOtherButton;
    public ImageButton backButton;
    public AdManager adHelper;
    public RelativeLayout adContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notfound);
        adContainer = findViewById(R.id.nativeAdContainer);
        contactButton = findViewById(R.id.contactUs);
        searchOtherButton = findViewById(R.id.searchOther);
        backButton = findViewById(R.id.btn_back);
        adHelper = new AdManager();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Hiding the container's parent, cast to CardView, removes the whole card rather than
        // leaving an empty frame. The ad load below is still requested either way.
        if (!adHelper.isNetworkAvailable(this)){
            ((CardView) adContainer.getParent()).setVisibility(View.GONE);
        }

        adHelper.loadNativeAd(this, adContainer);

        contactButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when no app can handle a mailto intent. The catch then
                // shows the address in a long toast instead.
                try{
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:help@mail.example"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Regarding RC Status of my Vehicle.");
                    intent.putExtra(Intent.EXTRA_TEXT, "Hello, \n The RC Status of my vehicle shows \"Vehicle Registration not found.\" " +
                            "\nBut my vehicle is registered. " +
                            "\nWhy does it show that it is not found? " +
                            "\nThank you. ");
                    intent.putExtra(Intent.EXTRA_BCC, new String[]{"help@mail.example"});
                    startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "Write to us at help@mail.example", Toast.LENGTH_LONG).show();
                }
            }
        });

        searchOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotFound.this, RCSearchActivity.class);
                // With CLEAR_TOP, an RCSearchActivity already in the task is brought forward and
                // the screens above it are removed, so searches do not pile up.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Network state is checked again on each resume, so the ad card is hidden if the
        // connection dropped while the user was away.
        adContainer = findViewById(R.id.nativeAdContainer);
        if (!adHelper.isNetworkAvailable(this)){
            ((CardView) adContainer.getParent()).setVisibility(View.GONE);
        }
        super.onResume();
    }
}
