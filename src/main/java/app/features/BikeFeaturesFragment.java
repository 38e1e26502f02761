/*
 * Shows a bike's feature list: the JSON text given to the constructor rides in the fragment
 * arguments, onCreate parses it into features, and onCreateView inflates the layout, starts a
 * native ad load into its container, copies 28 keyed values into 28 TextViews and then walks the
 * whole tree with hideEmptyViews to hide rows that carry no value. The lifecycle order matters:
 * onCreateView reads features, which only onCreate sets, and the hiding pass only makes sense
 * after every setText has run.
 */
package app.features;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraria.vehicleinfo.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdManager;

public class BikeFeaturesFragment extends Fragment {

    /**
     * Replaced with a new instance each time onCreateView runs, so a recreated view gets its own;
     * it is used here only for the native ad.
     */
    public AdManager adManager;
    /**
     * Null until onCreate runs; onCreateView dereferences it, so it depends on the framework
     * calling onCreate first.
     */
    public JSONObject features;

    /**
     * The framework recreates the fragment, after a rotation or a process restore, through this
     * constructor and hands back the arguments that the other one set.
     */
    public BikeFeaturesFragment() {
    }

    /**
     * The JSON text is kept in the arguments, so that a recreated fragment has it too, and parsed
     * in onCreate.
     */
    public BikeFeaturesFragment(String features) {
        // setArguments has to happen here, before the fragment is added, because the framework
        // rejects it once the fragment's state is saved.
        setArguments(SpecRecord.arguments(features));
    }

    /**
     * A key that the record lacks reads as "null", and invalid JSON leaves a plain empty record
     * (SpecRecord.parse).
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.features = SpecRecord.parse(getArguments());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; true would add it a second time.
        View view = inflater.inflate(R.layout.fragment_bike_features, container, false);
        adManager = new AdManager();
        TextView text_odometer = view.findViewById(R.id.text_odometer);
        TextView text_speedometer = view.findViewById(R.id.text_speedometer);
        TextView text_digital_fuel_guage = view.findViewById(R.id.text_digital_fuel_guage);
        TextView text_tachometer = view.findViewById(R.id.text_tachometer);
        TextView text_stand_alarm = view.findViewById(R.id.text_stand_alarm);
        TextView text_stepped_seat = view.findViewById(R.id.text_stepped_seat);
        TextView text_no_of_tripmeters = view.findViewById(R.id.text_no_of_tripmeters);
        TextView text_trip_meter = view.findViewById(R.id.text_trip_meter);
        TextView text_low_fuel_indicator = view.findViewById(R.id.text_low_fuel_indicator);
        TextView text_low_oil_indicator = view.findViewById(R.id.text_low_oil_indicator);
        TextView text_low_battery_indicator = view.findViewById(R.id.text_low_battery_indicator);
        TextView text_pillion_backrest = view.findViewById(R.id.text_pillion_backrest);
        TextView text_pillion_grabrail = view.findViewById(R.id.text_pillion_grabrail);
        TextView text_pillion_seat = view.findViewById(R.id.text_pillion_seat);
        TextView text_pillion_footrest = view.findViewById(R.id.text_pillion_footrest);
        TextView text_fuel_guage = view.findViewById(R.id.text_fuel_guage);
        TextView text_start_type = view.findViewById(R.id.text_start_type);
        TextView text_shift_light = view.findViewById(R.id.text_shift_light);
        TextView text_abs = view.findViewById(R.id.text_abs);
        TextView text_killswitch = view.findViewById(R.id.text_killswitch);
        TextView text_clock = view.findViewById(R.id.text_clock);
        TextView text_electric_system = view.findViewById(R.id.text_electric_system);
        TextView text_battery = view.findViewById(R.id.text_battery);
        TextView text_headlight_type = view.findViewById(R.id.text_headlight_type);
        TextView text_headlight_bulb_type = view.findViewById(R.id.text_headlight_bulb_type);
        TextView text_brake_tail_light = view.findViewById(R.id.text_brake_tail_light);
        TextView text_turn_signal = view.findViewById(R.id.text_turn_signal);
        TextView text_pass_light = view.findViewById(R.id.text_pass_light);

        //native ad
        RelativeLayout relativeLayout = view.findViewById(R.id.nativeAdContainer);
        // The load starts before the fields are filled; hideEmptyViews below walks this container
        // too, but only as it stands at that moment.
        adManager.loadNativeAd(getContext(), relativeLayout);

        // One try covers every field. A missing key, like a JSON null value, comes back as the
        // text "null"; only the plain empty record left by invalid JSON throws JSONException here,
        // and skips all setText calls.
        try {
            // Key names do not always match the view names, e.g. "Tripmeter_Type" feeds
            // text_trip_meter and "Antilock_Braking_System" feeds text_abs, so renaming either
            // side means updating this pairing. If the exception skips these lines, each view
            // keeps the text from the layout, and hideEmptyViews judges that text instead.
            text_odometer.setText(features.getString("Odometer"));
            text_speedometer.setText(features.getString("Speedometer"));
            text_fuel_guage.setText(features.getString("Fuel_Guage"));
            text_digital_fuel_guage.setText(features.getString("Digital_Fuel_Guage"));
            text_tachometer.setText(features.getString("Tachometer"));
            text_stand_alarm.setText(features.getString("Stand_Alarm"));
            text_stepped_seat.setText(features.getString("Stepped_Seat"));
            text_no_of_tripmeters.setText(features.getString("No_of_Tripmeters"));
            text_trip_meter.setText(features.getString("Tripmeter_Type"));
            text_low_fuel_indicator.setText(features.getString("Low_Fuel_Indicator"));
            text_low_oil_indicator.setText(features.getString("Low_Oil_Indicator"));
            text_low_battery_indicator.setText(features.getString("Low_Battery_Indicator"));
            text_pillion_backrest.setText(features.getString("Pillion_Backrest"));
            text_pillion_grabrail.setText(features.getString("Pillion_Grabrail"));
            text_pillion_seat.setText(features.getString("Pillion_Seat"));
            text_pillion_footrest.setText(features.getString("Pillion_Footrest"));
            text_start_type.setText(features.getString("Start_Type"));
            text_shift_light.setText(features.getString("Shift_Light"));
            text_abs.setText(features.getString("Antilock_Braking_System"));
            text_killswitch.setText(features.getString("Killswitch"));
            text_clock.setText(features.getString("Clock"));
            text_electric_system.setText(features.getString("Electric_System"));
            text_battery.setText(features.getString("Battery"));
            text_headlight_type.setText(features.getString("Headlight_Type"));
            text_headlight_bulb_type.setText(features.getString("Headlight_Bulb_Type"));
            text_brake_tail_light.setText(features.getString("Brake_Tail_Light"));
            text_turn_signal.setText(features.getString("Turn_Signal"));
            text_pass_light.setText(features.getString("Pass_Light"));
        } catch (JSONException e) {
            // The failure is only logged; the view is still returned and still passes through
            // hideEmptyViews.
            e.printStackTrace();
        }
        // Runs after the setText calls because it judges the text each view now shows; a field
        // filled with "null" makes its row disappear.
        hideEmptyViews(view);
        return view;
    }

    // hides the parent row of every TextView whose text is empty, "--" or contains "null"
    public static void hideEmptyViews(View view) {
        // Each recursive call has its own try, so an error on one child is caught inside that
        // child's call and the parent's loop goes on to the next sibling.
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    hideEmptyViews(vg.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                // Checks are case-sensitive substrings: "null", "annulled" and "2--3" hide the
                // row, while "Null", " " and "Yes" stay. The row hidden is the TextView's direct
                // parent, so each value needs its own container with its label, or its siblings
                // vanish with it. A TextView whose parent is missing or not a ViewGroup makes the
                // cast or call throw, which the catch below absorbs.
                if(((TextView) view).getText().toString().contains("null") || ((TextView) view).getText().toString().contains("--") || ((TextView) view).getText().toString().equals("")){
                    ((ViewGroup)view.getParent()).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
