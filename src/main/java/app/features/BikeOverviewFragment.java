package app.features;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelraria.vehicleinfo.R;
import com.facebook.ads.NativeBannerAdView;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdManager;

public class BikeOverviewFragment extends Fragment {
    public JSONObject vehicleData;
    public AdManager adManager;

    /**
     * The framework recreates the fragment, after a rotation or a process restore, through this
     * constructor and hands back the arguments that the other one set.
     */
    public BikeOverviewFragment() {
    }

    /**
     * The JSON text is kept in the arguments, so that a recreated fragment has it too, and parsed
     * in onCreate.
     */
    public BikeOverviewFragment(String vehicleData){
        setArguments(SpecRecord.arguments(vehicleData));
    }

    /**
     * A key that the record lacks reads as "null", and invalid JSON leaves a plain empty record
     * (SpecRecord.parse).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.vehicleData = SpecRecord.parse(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bike_overview, container, false);
        // A new AdManager is made each time the view is created.
        adManager = new AdManager();

        // Initial Views
        TextView length = view.findViewById(R.id.text_length);
        TextView width = view.findViewById(R.id.text_width);
        TextView height = view.findViewById(R.id.text_height);

        TextView displacement = view.findViewById(R.id.text_displacement);
        TextView topSpeed = view.findViewById(R.id.text_top_speed);

        TextView fuelType = view.findViewById(R.id.text_fuel_type);
        TextView maxPower = view.findViewById(R.id.text_max_power);
        TextView maxTorque = view.findViewById(R.id.text_max_torque);
        TextView mileage = view.findViewById(R.id.text_mileage);
        TextView transmission = view.findViewById(R.id.text_transmission);

        TextView abs = view.findViewById(R.id.text_abs);

        TextView frontTyres = view.findViewById(R.id.text_front_tyres);
        TextView rearTyres = view.findViewById(R.id.text_rear_tyres);

        RelativeLayout nativeBannerAdContainer = view.findViewById(R.id.nativeBannerAdContainer);
        adManager.loadNativeBannerAd(getContext(), nativeBannerAdContainer, NativeBannerAdView.Type.HEIGHT_100);

        // getString turns a JSON null or a missing key into the text "null", which hideEmptyFields
        // matches later. Only the plain empty record left by invalid JSON throws, so every setText
        // is skipped and the views keep their layout text.
        try {
            length.setText(vehicleData.getString("Overall_Length"));
            width.setText(vehicleData.getString("Overall_Width"));
            height.setText(vehicleData.getString("Overall_Height"));

            displacement.setText(vehicleData.getString("Displacement"));
            topSpeed.setText(vehicleData.getString("Top_Speed"));

            fuelType.setText(vehicleData.getString("Fuel_Type"));
            maxPower.setText(vehicleData.getString("Max_Power"));
            maxTorque.setText(vehicleData.getString("Maximum_Torque"));
            mileage.setText(vehicleData.getString("Mileage_ARAI"));
            transmission.setText(vehicleData.getString("Transmission_Type"));

            abs.setText(vehicleData.getString("Antilock_Braking_System"));

            frontTyres.setText(vehicleData.getString("Front_Tyre_Size"));
            rearTyres.setText(vehicleData.getString("Rear_Tyre_Size"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Making the layout invisible in case of missing values
        hideEmptyFields(view);
        return view;
    }

    /**
     * Walks the whole view tree depth first. It has to run after the texts are set, because it
     * tests what the views hold now. A TextView whose text contains "null" or "--" anywhere,
     * matched case-sensitively, hides its parent. That removes the label and value of a row
     * together. Label TextViews are tested too.
     */
    public static void hideEmptyFields(View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    hideEmptyFields(vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                if (((TextView) v).getText().toString().contains("null") || ((TextView) v).getText().toString().contains("--")) {
                    ((ViewGroup) v.getParent()).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Each recursive call has its own catch. A TextView whose parent is not a ViewGroup is
            // skipped without stopping its siblings.
            e.printStackTrace();
        }
    }
}
