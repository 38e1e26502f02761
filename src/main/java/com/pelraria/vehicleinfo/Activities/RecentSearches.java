/*
 * Shows the vehicle plates stored in the private "recents" SharedPreferences as up to ten cards,
 * highest-numbered keys first. Each card's owner name is fetched once from the Firebase "vehicles"
 * node. onCreate counts the stored entries and walks the numeric keys downward. It fills card
 * slots 1 to 10 in order, with nextSlot and recentPlates as shared fill state so that missing and
 * repeated plates are skipped. When online with entries, a loading view covers the list for two
 * seconds. Tapping a card calls lookupVehicle, which reloads an interstitial ad, shows a blocking
 * dialog, arms a ten-second MaintenanceRunnable and hands the Firebase result to
 * SearchDataListener.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.vehicle.callbacks.RecentSearchesAdListener;
import app.vehicle.callbacks.MaintenanceRunnable;
import app.vehicle.callbacks.SearchDataListener;

import app.util.text.TextHelper;
import app.ads.AdManager;

import com.pelraria.vehicleinfo.R;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;

/**
 * Its state lives in public fields because lookupVehicle is static and reaches everything through
 * its activity argument. The listener, runnable and data callbacks it creates are also given the
 * activity, so they can reach these fields.
 */
public class RecentSearches extends AppCompatActivity {

    /**
     * recentsContainer is the scrolling list of cards. It is revealed either at once or when the
     * two-second timeout fires. nativeAdContainer receives the native ad from AdManager and is
     * hidden when there is no network.
     */
    public ScrollView recentsContainer;
    public RelativeLayout nativeAdContainer;

    /**
     * loadingDialog is built anew on every lookupVehicle call and is not cancelable, so it stays
     * up until code dismisses it through this field. loadingView is the in-layout area that covers
     * the list during the first two seconds.
     */
    public Dialog loadingDialog;
    public LinearLayout loadingView;

    /**
     * adHelper is created once in onCreate and reused for network checks and for both ad kinds.
     * interstitialAd is replaced on every lookupVehicle call, so only the latest ad and its
     * listener are reachable here.
     */
    public AdManager adHelper;
    public InterstitialAd interstitialAd;

    /**
     * Entries are read as strings under the keys "1", "2" and so on, and the total entry count is
     * treated as the highest key.
     */
    public SharedPreferences recentsPrefs;

    /**
     * Plate and owner views for the ten cards, numbered like their layout ids numListN and
     * nameListN. A pair is looked up only when its slot receives a plate, so the fields of an
     * unfilled slot stay null.
     */
    public TextView numText1;
    public TextView ownerText1;
    public TextView numText2;
    public TextView ownerText2;
    public TextView numText3;
    public TextView ownerText3;
    public TextView numText4;
    public TextView ownerText4;
    public TextView numText5;
    public TextView ownerText5;
    public TextView numText6;
    public TextView ownerText6;
    public TextView numText7;
    public TextView ownerText7;
    public TextView numText8;
    public TextView ownerText8;
    public TextView numText9;
    public TextView ownerText9;
    public TextView numText10;
    public TextView ownerText10;

    public ImageButton backButton;

    public Intent rcInfoIntent;
    /**
     * Number of entries in recentsPrefs when the screen is created. It picks which loop runs and
     * is the first key read. With 0 entries neither loop body runs.
     */
    public int recentCount;

    /**
     * Database root. Every read goes to its "vehicles" child, keyed by the plate string.
     */
    public DatabaseReference dbRef;
    /**
     * Index 0 is never written, so slot numbers 1 to 10 are used directly as indices. The array
     * also serves as the set of plates already placed, which the repeat test checks.
     */
    public String[] recentPlates;

    /**
     * Next card slot to fill, starting at 1. It advances once per key handled, whether or not a
     * plate was placed, so a skipped key leaves a gap.
     */
    public int nextSlot = 1;

    /**
     * Shared by onCreate's two-second reveal and lookupVehicle's ten-second runnable.
     * lookupVehicle overwrites both fields, so afterwards the pair from onCreate is no longer
     * referenced here, though a callback already posted still runs.
     */
    public Handler timeoutHandler;
    public Runnable timeoutRunnable;

    /**
     * Builds the screen in one pass: views and ads first, then the loading state, then the card
     * slots. Plate texts are set synchronously, while owner names arrive later through Firebase
     * callbacks on the same views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);

        recentsPrefs = getSharedPreferences("recents", Context.MODE_PRIVATE);
        // Using the count as the top key assumes the keys are the consecutive numbers 1 to N. A
        // key missing from that range reads as null and its slot is skipped.
        recentCount = recentsPrefs.getAll().size();

        adHelper = new AdManager();
        // An interstitial is loaded up front; lookupVehicle replaces it before each search.
        interstitialAd = adHelper.loadInterstitialAd(this);

        nativeAdContainer = findViewById(R.id.recentsNativeAdContainer);
        recentsContainer = findViewById(R.id.recentsContainer);

        loadingView = findViewById(R.id.loadingView);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delegates to the normal back handling, so the header button behaves like the
                // system back key.
                RecentSearches.this.onBackPressed();

            }
        });

        // The native ad is requested before the network check. When offline, the container is
        // hidden just below and onResume also hides its parent card.
        adHelper.loadNativeAd(RecentSearches.this, nativeAdContainer);


        // Three outcomes. Online with entries shows the loading view for two seconds. Online
        // without entries shows the list at once. Offline shows the list at once and hides the ad
        // container.
        if (adHelper.isNetworkAvailable(RecentSearches.this)) {
            if (recentsPrefs.getAll().size() > 0) {
                loadingView.setVisibility(View.VISIBLE);

                // A Handler built with no arguments binds to the current thread's Looper, here the
                // main thread, so the runnable may touch views.
                timeoutHandler = new Handler();
                timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        recentsContainer.setVisibility(View.VISIBLE);
                    }
                };

                // The reveal fires after 2000 ms whether or not any owner-name read has answered.
                // Names that arrive later fill in on the visible list.
                timeoutHandler.postDelayed(timeoutRunnable, 2000);
            } else {
                loadingView.setVisibility(View.GONE);
                recentsContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Offline only changes visibility here. The slot loops below still run and still issue
            // their database reads.
            loadingView.setVisibility(View.GONE);
            recentsContainer.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        }

        rcInfoIntent = new Intent(this.getApplicationContext(), RCInfo.class);

        dbRef = FirebaseDatabase.getInstance().getReference();
        // Eleven elements, so a slot number can be used directly as the index. See recentPlates.
        recentPlates = new String[11];

        // Fill the cards with the newest searches first; a slot is used up even when its entry is skipped
        if (recentCount >= 10) {
            // Reads keys from recentCount down to recentCount - 10 inclusive, which is eleven keys
            // for ten slots. With 12 entries, i runs 12, 11, ..., 2: keys 12 to 3 go to slots 1 to
            // 10. At i = 2, nextSlot is 11, so the final else continues without reading that key.
            int startLimit = recentCount;
            int endLimit = recentCount - 10;
            for (int i = startLimit; i >= endLimit; i--) {
                if (nextSlot == 1) {
                    // An absent key reads as null. Because recentPlates[0] is always null,
                    // contains(null) is true, so a null plate already fails the first test; plate
                    // != null rejects it too.
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);

                    // Example of a repeated plate. Keys 5 and 4 hold the same plate: i = 5 fills
                    // slot 1. At i = 4, slot 2 finds the plate already in recentPlates, so its
                    // card is not made visible, and nextSlot still moves on to 3.
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[1] = plate;

                        // The plate text is set before the owner read is issued, so the card shows
                        // the plate even if the read never answers.
                        numText1 = findViewById(R.id.numList1);
                        numText1.setText(recentPlates[1]);
                        ownerText1 = findViewById(R.id.nameList1);

                        // One-shot read of vehicles/<plate>. The callback hands the snapshot, the
                        // "ownerName" child key and this slot's owner view to
                        // TextHelper.setChildText.
                        dbRef.child("vehicles").child(recentPlates[1]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // ownerText1 is read from the field when the callback runs, and it
                                // was assigned above before the read was issued.
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText1);
                            }

                            // When the read is cancelled, the owner view keeps the layout's text.
                            // The plate text is already set.
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        // The click listener captures the local plate, not the array element, so a
                        // tap searches exactly the plate this card shows.
                        CardView cv = findViewById(R.id.recent1);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // lookupVehicle is static and receives this activity explicitly.
                                lookupVehicle(RecentSearches.this, plate);

                            }
                        });
                        // Only a filled slot's card is made visible. Nothing in this class hides
                        // cards, so an unfilled slot keeps the visibility the layout gives it.
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 2) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    // From slot 2 on, the repeat test compares against every plate placed so far;
                    // slot 3, for example, checks against slots 1 and 2.
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[2] = plate;
                        numText2 = findViewById(R.id.numList2);
                        numText2.setText(recentPlates[2]);
                        ownerText2 = findViewById(R.id.nameList2);

                        dbRef.child("vehicles").child(recentPlates[2]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText2);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent2);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 3) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[3] = plate;
                        numText3 = findViewById(R.id.numList3);
                        numText3.setText(recentPlates[3]);
                        ownerText3 = findViewById(R.id.nameList3);

                        dbRef.child("vehicles").child(recentPlates[3]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText3);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent3);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 4) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[4] = plate;
                        numText4 = findViewById(R.id.numList4);
                        numText4.setText(recentPlates[4]);
                        ownerText4 = findViewById(R.id.nameList4);

                        dbRef.child("vehicles").child(recentPlates[4]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText4);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent4);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 5) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[5] = plate;
                        numText5 = findViewById(R.id.numList5);
                        numText5.setText(recentPlates[5]);
                        ownerText5 = findViewById(R.id.nameList5);

                        dbRef.child("vehicles").child(recentPlates[5]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText5);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent5);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 6) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    // Each slot writes through its own ownerTextN field. Callbacks that finish in
                    // any order therefore still update the right card.
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[6] = plate;
                        numText6 = findViewById(R.id.numList6);
                        numText6.setText(recentPlates[6]);
                        ownerText6 = findViewById(R.id.nameList6);

                        dbRef.child("vehicles").child(recentPlates[6]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText6);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent6);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 7) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[7] = plate;
                        numText7 = findViewById(R.id.numList7);
                        numText7.setText(recentPlates[7]);
                        ownerText7 = findViewById(R.id.nameList7);

                        dbRef.child("vehicles").child(recentPlates[7]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText7);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent7);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 8) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[8] = plate;
                        numText8 = findViewById(R.id.numList8);
                        numText8.setText(recentPlates[8]);
                        ownerText8 = findViewById(R.id.nameList8);

                        dbRef.child("vehicles").child(recentPlates[8]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText8);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent8);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 9) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[9] = plate;
                        numText9 = findViewById(R.id.numList9);
                        numText9.setText(recentPlates[9]);
                        ownerText9 = findViewById(R.id.nameList9);

                        dbRef.child("vehicles").child(recentPlates[9]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText9);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent9);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 10) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        // Slot 10 is the last card. After it, nextSlot becomes 11 and only the
                        // continue branch can run.
                        recentPlates[10] = plate;
                        numText10 = findViewById(R.id.numList10);
                        numText10.setText(recentPlates[10]);
                        ownerText10 = findViewById(R.id.nameList10);

                        dbRef.child("vehicles").child(recentPlates[10]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText10);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent10);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Skips the increment, so nextSlot stays at 11. In this loop that happens only
                    // for the eleventh key, i = recentCount - 10.
                    continue;
                }
                // Runs for every handled slot whether or not a plate was placed; this is what
                // makes a skipped key leave a gap.
                nextSlot++;
            }
        } else {
            // Fewer than ten entries: reads keys recentCount down to 1, and key 0 is never read.
            // With recentCount 3, keys 3, 2 and 1 go to slots 1, 2 and 3. nextSlot stays at or
            // below 9 inside the loop, so no overflow branch is needed.
            for (int i = recentCount; i > 0; i--) {



                if (nextSlot == 1) {
                    // Same per-slot steps as the loop above; only the range of keys differs.
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);

                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[1] = plate;

                        numText1 = findViewById(R.id.numList1);
                        numText1.setText(recentPlates[1]);
                        ownerText1 = findViewById(R.id.nameList1);

                        dbRef.child("vehicles").child(recentPlates[1]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText1);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent1);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                lookupVehicle(RecentSearches.this, plate);

                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 2) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[2] = plate;
                        numText2 = findViewById(R.id.numList2);
                        numText2.setText(recentPlates[2]);
                        ownerText2 = findViewById(R.id.nameList2);

                        dbRef.child("vehicles").child(recentPlates[2]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText2);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent2);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 3) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[3] = plate;
                        numText3 = findViewById(R.id.numList3);
                        numText3.setText(recentPlates[3]);
                        ownerText3 = findViewById(R.id.nameList3);

                        dbRef.child("vehicles").child(recentPlates[3]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText3);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent3);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 4) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[4] = plate;
                        numText4 = findViewById(R.id.numList4);
                        numText4.setText(recentPlates[4]);
                        ownerText4 = findViewById(R.id.nameList4);

                        dbRef.child("vehicles").child(recentPlates[4]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText4);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent4);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 5) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    // With fewer entries than this slot number, the branch is never reached. With
                    // 3 entries, slots 4 to 10 keep their layout state and their text-view fields
                    // stay null.
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[5] = plate;
                        numText5 = findViewById(R.id.numList5);
                        numText5.setText(recentPlates[5]);
                        ownerText5 = findViewById(R.id.nameList5);

                        dbRef.child("vehicles").child(recentPlates[5]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText5);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent5);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 6) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[6] = plate;
                        numText6 = findViewById(R.id.numList6);
                        numText6.setText(recentPlates[6]);
                        ownerText6 = findViewById(R.id.nameList6);

                        dbRef.child("vehicles").child(recentPlates[6]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText6);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent6);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 7) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[7] = plate;
                        numText7 = findViewById(R.id.numList7);
                        numText7.setText(recentPlates[7]);
                        ownerText7 = findViewById(R.id.nameList7);

                        dbRef.child("vehicles").child(recentPlates[7]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText7);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent7);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 8) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[8] = plate;
                        numText8 = findViewById(R.id.numList8);
                        numText8.setText(recentPlates[8]);
                        ownerText8 = findViewById(R.id.nameList8);

                        dbRef.child("vehicles").child(recentPlates[8]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText8);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent8);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 9) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[9] = plate;
                        numText9 = findViewById(R.id.numList9);
                        numText9.setText(recentPlates[9]);
                        ownerText9 = findViewById(R.id.nameList9);

                        dbRef.child("vehicles").child(recentPlates[9]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText9);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent9);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                } else if (nextSlot == 10) {
                    final String plate = recentsPrefs.getString(String.valueOf(i), null);
                    if (!Arrays.asList(recentPlates).contains(plate) && plate != null) {
                        recentPlates[10] = plate;
                        numText10 = findViewById(R.id.numList10);
                        numText10.setText(recentPlates[10]);
                        ownerText10 = findViewById(R.id.nameList10);

                        dbRef.child("vehicles").child(recentPlates[10]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TextHelper.setChildText(dataSnapshot, "ownerName", ownerText10);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        CardView cv = findViewById(R.id.recent10);
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookupVehicle(RecentSearches.this, plate);
                            }
                        });
                        cv.setVisibility(View.VISIBLE);
                    }
                }
                // Unconditional, as in the first loop, so a repeated or missing plate still uses
                // up its slot.
                nextSlot++;
            }
        }
    }

    /**
     * Starts a search for one plate in a fixed order. It loads a fresh interstitial with a
     * RecentSearchesAdListener, shows a blocking dialog, and arms a ten-second
     * MaintenanceRunnable. Only then does it issue the Firebase read and hand the result to
     * SearchDataListener. All of these receive the activity, so they can reach its public fields,
     * such as loadingDialog, timeoutHandler and timeoutRunnable.
     */
    public static void lookupVehicle(RecentSearches activity, String plate) {
        // A new ad and listener are set up for every tap, replacing the ad loaded in onCreate.
        activity.interstitialAd = activity.adHelper.loadInterstitialAd(activity);
        activity.interstitialAd.setAdListener(new RecentSearchesAdListener(activity));

        // A new dialog is built each call. setCancelable(false) means the back key and outside
        // touches do not close it.
        activity.loadingDialog = new Dialog(activity);
        activity.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.loadingDialog.setContentView(R.layout.dialog_loading);
        activity.loadingDialog.setCancelable(false);
        activity.loadingDialog.show();

        // Replaces the handler and runnable stored by onCreate. The 10000 ms delay runs in
        // parallel with the database read. Two quick taps create two dialogs and two posted
        // runnables, and only the second of each stays referenced in the fields.
        activity.timeoutHandler = new Handler();
        activity.timeoutRunnable = new MaintenanceRunnable(activity);
        activity.timeoutHandler.postDelayed(activity.timeoutRunnable, 10000);

        // The read is issued last, after the dialog and timer exist, so its listener finds them
        // set when it fires. It reads the same vehicles/<plate> path as the card's owner lookup.
        activity.dbRef.child("vehicles").child(plate).addListenerForSingleValueEvent(
                new SearchDataListener(activity, plate));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs after onCreate and again each time the screen returns. It only hides the ad area when
     * offline and does not show it again once the network is back.
     */
    @Override
    public void onResume() {
        // Same id as in onCreate, so this yields the same view from the current layout.
        nativeAdContainer = findViewById(R.id.recentsNativeAdContainer);

        // Hides the container's parent rather than the container itself. The layout must therefore
        // place recentsNativeAdContainer directly inside a CardView, or the cast throws
        // ClassCastException.
        if (!adHelper.isNetworkAvailable(RecentSearches.this)) {
            ((CardView) nativeAdContainer.getParent()).setVisibility(View.GONE);
        }

        super.onResume();
    }
}
