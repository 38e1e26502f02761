/*
 * Shows a motorcycle's detailed specifications in one fragment. The record's JSON text travels in
 * the fragment arguments, and onCreate turns it into vehicleData with SpecRecord.parse.
 * onCreateView then copies forty-three fields into the layout's text views, one getString each,
 * and finally hides every row that carries no usable value. A native ad is requested into its own
 * container while the view is built. onCreateView reads vehicleData without a null check, so it
 * relies on onCreate having run first, which the fragment lifecycle guarantees.
 */
package app.features;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelraria.vehicleinfo.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdManager;

/**
 * Each instance shows one record. The values are copied as given, with no unit or number
 * formatting, so whatever text the record holds is what the user sees.
 */
public class BikeSpecsFragment extends Fragment {
    /**
     * Set in onCreate from the arguments and read by onCreateView. Because it is public, other
     * code could replace it before the view is built, and the new record would then be the one
     * shown.
     */
    public JSONObject vehicleData;
    /**
     * Replaced by a new AdManager on every onCreateView, so a view rebuilt after the fragment
     * returns from the back stack gets its own instance and the earlier one is dropped.
     */
    public AdManager adManager;

    /**
     * The framework recreates the fragment, after a rotation or a process restore, through this
     * constructor and hands back the arguments that the other one set.
     */
    public BikeSpecsFragment() {
    }

    /**
     * The JSON text is kept in the arguments, so that a recreated fragment has it too, and parsed
     * in onCreate.
     */
    public BikeSpecsFragment(String vehicleData){
        setArguments(SpecRecord.arguments(vehicleData));
    }

    /**
     * A key that the record lacks reads as "null", and invalid JSON leaves a plain empty record
     * (SpecRecord.parse).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing here rather than in the constructor means the first creation and a recreation by
        // the framework both build the record from the same arguments.
        this.vehicleData = SpecRecord.parse(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would give the view a parent twice.
        View view = inflater.inflate(R.layout.fragment_bike_specs, container, false);
        adManager = new AdManager();

        // Initial Views
        TextView length = view.findViewById(R.id.text_length);
        TextView width = view.findViewById(R.id.text_width);
        TextView height = view.findViewById(R.id.text_height);
        TextView wheelbase = view.findViewById(R.id.text_wheelbase);
        TextView groundClearance = view.findViewById(R.id.text_ground_clearance);
        TextView kerbWeight = view.findViewById(R.id.text_kerb_weight);
        TextView chassisType = view.findViewById(R.id.text_chassis_type);

        TextView fuelTank = view.findViewById(R.id.text_fuel_tank);
        TextView fuelEfficiencyRange = view.findViewById(R.id.text_fuel_efficiency_range);
        TextView reserveFuelCapacity = view.findViewById(R.id.text_reserve_fuel_capacity);
        TextView topSpeed = view.findViewById(R.id.text_top_speed);
        TextView mileage = view.findViewById(R.id.text_mileage);

        TextView zeroToKmph = view.findViewById(R.id.text_zero_to_kmph);
        TextView toZeroKmph = view.findViewById(R.id.text_to_zero_kmph);

        // Engine Views
        TextView compressionRatio = view.findViewById(R.id.text_compression_ratio);
        TextView displacement = view.findViewById(R.id.text_displacement);
        TextView cylinders = view.findViewById(R.id.text_cylinders);
        TextView maxPower = view.findViewById(R.id.text_max_power);
        TextView maxTorque = view.findViewById(R.id.text_max_torque);
        TextView bore = view.findViewById(R.id.text_bore);
        TextView stroke = view.findViewById(R.id.text_stroke);
        TextView valvesPerCylinder = view.findViewById(R.id.text_valves_per_cylinder);
        TextView fuelDeliverySystem = view.findViewById(R.id.text_fuel_delivery_system);
        TextView fuelType = view.findViewById(R.id.text_fuel_type);
        TextView transmission = view.findViewById(R.id.text_transmission);
        TextView ignition = view.findViewById(R.id.text_ignition);
        TextView sparkPlugs = view.findViewById(R.id.text_spark_plugs);
        TextView coolingSystem = view.findViewById(R.id.text_cooling_system);

        // Drivetrain Views
        TextView gearboxType = view.findViewById(R.id.text_gearbox_type);
        TextView noOfGears = view.findViewById(R.id.text_no_of_gears);
        TextView clutch = view.findViewById(R.id.text_clutch);

        // Hardware Views
        TextView suspFront = view.findViewById(R.id.text_susp_front);
        TextView suspRear = view.findViewById(R.id.text_susp_rear);
        TextView frontBrake = view.findViewById(R.id.text_front_brake);
        TextView rearBrake = view.findViewById(R.id.text_rear_brake);
        TextView calliperType = view.findViewById(R.id.text_calliper_type);
        TextView frontWheelSize = view.findViewById(R.id.text_front_wheel_size);
        TextView rearWheelSize = view.findViewById(R.id.text_rear_wheel_size);
        TextView tyreType = view.findViewById(R.id.text_tyre_type);
        TextView frontTyres = view.findViewById(R.id.text_front_tyres);
        TextView rearTyres = view.findViewById(R.id.text_rear_tyres);
        TextView radialTyres = view.findViewById(R.id.text_radial_tyres);
        TextView wheelType = view.findViewById(R.id.text_wheel_type);

        RelativeLayout nativeAdContainer = view.findViewById(R.id.nativeAdContainer);
        // The ad is requested before the fields are filled and before hideEmptyFields walks the
        // tree. Any text view already inside this container at that moment is checked by the same
        // rules as the spec rows.
        adManager.loadNativeAd(getContext(), nativeAdContainer);

        // A missing key, like a JSON null, arrives as the text "null" and is hidden later. For
        // example, if "Ground_Clearance" is absent, only its row goes. Only the plain empty record
        // left by invalid JSON throws, so every field keeps its layout text.
        try {
            length.setText(vehicleData.getString("Overall_Length"));
            width.setText(vehicleData.getString("Overall_Width"));
            height.setText(vehicleData.getString("Overall_Height"));

            groundClearance.setText(vehicleData.getString("Ground_Clearance"));
            wheelbase.setText(vehicleData.getString("Wheelbase"));
            kerbWeight.setText(vehicleData.getString("Kerb_Weight"));

            fuelType.setText(vehicleData.getString("Fuel_Type"));
            maxPower.setText(vehicleData.getString("Max_Power"));
            maxTorque.setText(vehicleData.getString("Maximum_Torque"));
            mileage.setText(vehicleData.getString("Mileage_ARAI"));
            transmission.setText(vehicleData.getString("Transmission_Type"));
            chassisType.setText(vehicleData.getString("Chassis_Type"));
            fuelEfficiencyRange.setText(vehicleData.getString("Fuel_Efficiency_Range"));
            reserveFuelCapacity.setText(vehicleData.getString("Reserve_Fuel_Capacity"));
            fuelTank.setText(vehicleData.getString("Fuel_Tank_Capacity"));
            topSpeed.setText(vehicleData.getString("Top_Speed"));

            frontTyres.setText(vehicleData.getString("Front_Tyre_Size"));
            rearTyres.setText(vehicleData.getString("Rear_Tyre_Size"));

            zeroToKmph.setText(vehicleData.getString("0_to_60_kmph"));
            toZeroKmph.setText(vehicleData.getString("60_to_0_kmph"));

            compressionRatio.setText(vehicleData.getString("Compression_Ratio"));
            suspFront.setText(vehicleData.getString("Front_Suspension"));
            suspRear.setText(vehicleData.getString("Rear_Suspension"));
            frontBrake.setText(vehicleData.getString("Front_Brake_Type"));
            rearBrake.setText(vehicleData.getString("Rear_Brake_Type"));
            calliperType.setText(vehicleData.getString("Calliper_Type"));

            displacement.setText(vehicleData.getString("Displacement"));
            cylinders.setText(vehicleData.getString("Cylinders"));
            bore.setText(vehicleData.getString("Bore"));
            stroke.setText(vehicleData.getString("Stroke"));
            valvesPerCylinder.setText(vehicleData.getString("Valves_Per_Cylinder"));
            fuelDeliverySystem.setText(vehicleData.getString("Fuel_Delivery_System"));
            ignition.setText(vehicleData.getString("Ignition"));
            sparkPlugs.setText(vehicleData.getString("Spark_Plugs"));
            coolingSystem.setText(vehicleData.getString("Cooling_System"));

            gearboxType.setText(vehicleData.getString("Gearbox_Type"));
            noOfGears.setText(vehicleData.getString("No_of_Gears"));
            clutch.setText(vehicleData.getString("Clutch"));

            frontWheelSize.setText(vehicleData.getString("Front_Wheel_Size"));
            rearWheelSize.setText(vehicleData.getString("Rear_Wheel_Size"));
            tyreType.setText(vehicleData.getString("Tyre_Type"));
            radialTyres.setText(vehicleData.getString("Radial_Tyres"));
            wheelType.setText(vehicleData.getString("Wheel_Type"));
        } catch (JSONException e) {
            // Logging the stack trace is the only trace of a failed fill. No message reaches the
            // user, and the method still goes on to hide rows and return the view.
            e.printStackTrace();
        }

        // Hiding views with missing values/ not available
        hideEmptyFields(view);

        // The returned view already has its empty rows set to GONE, so the first frame never shows
        // a "null" value.
        return view;
    }

    // Recursive function to hide the rows whose text value contains "null" or "--" or is empty
    public static void hideEmptyFields(View v) {
        // Each recursive call has its own try block. An exception for one view, such as a parent
        // that is not a ViewGroup, therefore skips only that view, while the loop one level up
        // carries on with its siblings.
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                // Depth first over the whole tree, labels included. A label whose own text is
                // empty hides its row just as an empty value does.
                for (int i = 0; i < vg.getChildCount(); i++) {
                    hideEmptyFields(vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                // Matching is by substring, not whole text. A value of "null", "12--14" or ""
                // hides its row, while "12-14" stays. Setting the parent, normally the row that
                // holds label and value, to GONE removes it from the layout so it takes no space.
                if (((TextView) v).getText().toString().contains("null") || ((TextView) v).getText().toString().contains("--") || ((TextView) v).getText().toString().equals("")) {
                    ((ViewGroup) v.getParent()).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // The error is only logged; the view it concerns keeps its current visibility.
            e.printStackTrace();
        }
    }
}
