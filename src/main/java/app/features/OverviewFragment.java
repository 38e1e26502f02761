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

public class OverviewFragment extends Fragment {
    public JSONObject vehicleData;
    public AdManager adManager;

    /**
     * The framework recreates the fragment, after a rotation or a process restore, through this
     * constructor and hands back the arguments that the other one set.
     */
    public OverviewFragment() {
    }

    /**
     * The JSON text is kept in the arguments, so that a recreated fragment has it too, and parsed
     * in onCreate.
     */
    public OverviewFragment(String vehicleData){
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
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        // A new AdManager is made each time the view is created.
        adManager = new AdManager();

        // Initial Views
        TextView length = view.findViewById(R.id.text_length);
        TextView width = view.findViewById(R.id.text_width);
        TextView height = view.findViewById(R.id.text_height);
        TextView seating = view.findViewById(R.id.text_seating);

        TextView fuelType = view.findViewById(R.id.text_fuel_type);
        TextView maxPower = view.findViewById(R.id.text_max_power);
        TextView maxTorque = view.findViewById(R.id.text_max_torque);
        TextView mileage = view.findViewById(R.id.text_mileage);
        TextView transmission = view.findViewById(R.id.text_transmission);
        TextView drivetrain = view.findViewById(R.id.text_drivetrain);

        TextView airCond = view.findViewById(R.id.text_air_cond);
        TextView powerWindows = view.findViewById(R.id.text_power_windows);
        TextView centralLoc = view.findViewById(R.id.text_central_loc);
        TextView abs = view.findViewById(R.id.text_abs);
        TextView airbags = view.findViewById(R.id.text_airbags);
        TextView seatUphol = view.findViewById(R.id.text_seat_uphol);

        TextView frontTyres = view.findViewById(R.id.text_front_tyres);
        TextView rearTyres = view.findViewById(R.id.text_rear_tyres);

        RelativeLayout nativeBannerAdContainer = view.findViewById(R.id.nativeBannerAdContainer);
        adManager.loadNativeBannerAd(getContext(), nativeBannerAdContainer, NativeBannerAdView.Type.HEIGHT_100);

        // A JSON null or a missing key arrives as "null" and is hidden later. Only the plain empty
        // record left by invalid JSON throws, and leaves every field with its layout text. Only
        // the dimensions and seating go through toWholeNumber.
        try {
            length.setText(toWholeNumber(vehicleData.getString("Length")));
            width.setText(toWholeNumber(vehicleData.getString("Width")));
            height.setText(toWholeNumber(vehicleData.getString("Height")));
            seating.setText(toWholeNumber(vehicleData.getString("Seating_Capacity")));

            fuelType.setText(vehicleData.getString("Fuel_Type"));
            maxPower.setText(vehicleData.getString("Max_Power"));
            maxTorque.setText(vehicleData.getString("Max_Torque"));
            mileage.setText(vehicleData.getString("Mileage"));
            transmission.setText(vehicleData.getString("Transmission"));
            drivetrain.setText(vehicleData.getString("Drivetrain"));

            airCond.setText(vehicleData.getString("Air_Conditioner"));
            powerWindows.setText(vehicleData.getString("Power_Windows"));
            centralLoc.setText(vehicleData.getString("Central_Locking"));
            abs.setText(vehicleData.getString("Anti_Lock_Braking_System"));
            airbags.setText(vehicleData.getString("Airbags"));
            seatUphol.setText(vehicleData.getString("Seat_Upholstery"));

            frontTyres.setText(vehicleData.getString("Front_Tyres"));
            rearTyres.setText(vehicleData.getString("Rear_Tyres"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Hiding views with missing values/ not available
        hideNullFields(view);

        return view;
    }

    /**
     * Truncates toward zero: "1795.0" gives "1795", "4.9" gives "4" and "-2.7" gives "-2". Values
     * beyond int range clamp, so "3e10" gives "2147483647", and "NaN" gives "0". Text that does
     * not parse, such as "1795 mm" or "null", comes back unchanged, so "null" still reaches
     * hideNullFields.
     */
    public final String toWholeNumber(String number) {
        try {
            return String.valueOf((int) Double.parseDouble(number));
        } catch (Exception ignored) {
        }
        return number;
    }

    // Recursive function to make views invisible whose text value after parsing becomes null
    public static void hideNullFields(View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    hideNullFields(vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                // Only "null" is matched, by substring and case-sensitively. Unlike the bike
                // screens, "--" and empty text stay visible. The parent is hidden, so the whole
                // row goes.
                if (((TextView) v).getText().toString().contains("null")) {
                    ((ViewGroup) v.getParent()).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // The catch is per call, so one failing child does not stop the walk over its
            // siblings.
            e.printStackTrace();
        }
    }
}
