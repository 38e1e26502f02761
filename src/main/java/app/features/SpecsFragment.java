/*
 * Shows a car's detailed specifications. The record's JSON text travels in the fragment arguments,
 * and onCreate parses it into vehicleData with SpecRecord.parse. onCreateView fills the layout's
 * text views, running the length, width, height, seating, wheelbase, kerb weight, doors and
 * seating-row values through toWholeNumber. It then calls hideNullFields, which hides every row
 * whose text still contains "null". A native ad is loaded into its container while the view is
 * built, and the lifecycle's order of onCreate before onCreateView is what makes vehicleData
 * available.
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

public class SpecsFragment extends Fragment {
    /**
     * Set in onCreate and read by onCreateView. Because it is public, a record assigned from
     * outside before the view is built is the one shown.
     */
    public JSONObject vehicleData;
    /**
     * Replaced on every onCreateView, so each rebuilt view gets its own AdManager.
     */
    public AdManager adManager;

    /**
     * The framework recreates the fragment, after a rotation or a process restore, through this
     * constructor and hands back the arguments that the other one set.
     */
    public SpecsFragment() {
    }

    /**
     * The JSON text is kept in the arguments, so that a recreated fragment has it too, and parsed
     * in onCreate.
     */
    public SpecsFragment(String vehicleData) {
        setArguments(SpecRecord.arguments(vehicleData));
    }

    /**
     * A key that the record lacks reads as "null", and invalid JSON leaves a plain empty record
     * (SpecRecord.parse).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing from the arguments here gives a fragment recreated by the framework the same
        // record as the first instance.
        this.vehicleData = SpecRecord.parse(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_specs, container, false);
        adManager = new AdManager();

        // Initial Views
        TextView length = view.findViewById(R.id.text_length);
        TextView width = view.findViewById(R.id.text_width);
        TextView height = view.findViewById(R.id.text_height);
        TextView wheelbase = view.findViewById(R.id.text_wheelbase);
        TextView groundClearance = view.findViewById(R.id.text_ground_clearance);
        TextView kerbWeight = view.findViewById(R.id.text_kerb_weight);

        TextView doors = view.findViewById(R.id.text_doors);
        TextView seating = view.findViewById(R.id.text_seating);
        TextView seatingRows = view.findViewById(R.id.text_seating_rows);
        TextView fuelTank = view.findViewById(R.id.text_fuel_tank);

        TextView engine = view.findViewById(R.id.text_engine);
        TextView maxPower = view.findViewById(R.id.text_max_power);
        TextView maxTorque = view.findViewById(R.id.text_max_torque);
        TextView engineType = view.findViewById(R.id.text_engine_type);
        TextView turboOrSuper = view.findViewById(R.id.text_turbocharge_super);
        TextView fuelType = view.findViewById(R.id.text_fuel_type);
        TextView mileage = view.findViewById(R.id.text_mileage);
        TextView transmission = view.findViewById(R.id.text_transmission);
        TextView drivetrain = view.findViewById(R.id.text_drivetrain);
        TextView alternateFuel = view.findViewById(R.id.text_alternate_fuel);

        TextView suspFront = view.findViewById(R.id.text_susp_front);
        TextView suspRear = view.findViewById(R.id.text_susp_rear);
        TextView frontBrake = view.findViewById(R.id.text_front_brake);
        TextView rearBrake = view.findViewById(R.id.text_rear_brake);
        TextView steeringType = view.findViewById(R.id.text_steering_type);

        TextView wheels = view.findViewById(R.id.text_wheels);
        TextView spareWheel = view.findViewById(R.id.text_spare_wheel);
        TextView frontTyres = view.findViewById(R.id.text_front_tyres);
        TextView rearTyres = view.findViewById(R.id.text_rear_tyres);

        RelativeLayout nativeAdContainer = view.findViewById(R.id.nativeAdContainer);
        // The ad request starts before the fields are filled and before hideNullFields runs over
        // the tree, the ad container included.
        adManager.loadNativeAd(getContext(), nativeAdContainer);

        // A JSON null or a missing key arrives as "null" and is hidden later. Only the plain empty
        // record left by invalid JSON throws, and leaves every field with its layout text. Ground
        // clearance and fuel tank are shown as given, without toWholeNumber.
        try {
            // toWholeNumber sits between getString and setText, so a value such as "4395.0" shows
            // as "4395". Text that is not a number passes through unchanged.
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

            wheelbase.setText(toWholeNumber(vehicleData.getString("Wheelbase")));
            groundClearance.setText(vehicleData.getString("Ground_Clearance"));
            kerbWeight.setText(toWholeNumber(vehicleData.getString("Kerb_Weight")));
            doors.setText(toWholeNumber(vehicleData.getString("Doors")));
            seatingRows.setText(toWholeNumber(vehicleData.getString("No_of_Seating_Rows")));
            fuelTank.setText(vehicleData.getString("Fuel_Tank_Capacity"));

            engine.setText(vehicleData.getString("Engine"));

            frontTyres.setText(vehicleData.getString("Front_Tyres"));
            rearTyres.setText(vehicleData.getString("Rear_Tyres"));

            engineType.setText(vehicleData.getString("Engine_Type"));
            turboOrSuper.setText(vehicleData.getString("Turbocharger_Supercharger"));
            alternateFuel.setText(vehicleData.getString("Alternate_Fuel"));

            suspFront.setText(vehicleData.getString("Suspension_Front"));
            suspRear.setText(vehicleData.getString("Suspension_Rear"));
            frontBrake.setText(vehicleData.getString("Front_Brake_Type"));
            rearBrake.setText(vehicleData.getString("Rear_Brake_Type"));
            steeringType.setText(vehicleData.getString("Steering_Type"));

            wheels.setText(vehicleData.getString("Wheels"));
            spareWheel.setText(vehicleData.getString("Spare_Wheel"));
        } catch (JSONException e) {
            // Only logged. The method still hides rows and returns the view, so the screen shows
            // whatever text each field holds at that point.
            e.printStackTrace();
        }

        // Hiding views with missing values/ not available
        hideNullFields(view);

        return view;
    }

    /**
     * Turns numeric text into an integer string and leaves any other text as it is. It is final
     * and reads no fields, so its result depends only on its argument.
     */
    public final String toWholeNumber(String number) {
        try {
            // Double.parseDouble accepts forms such as "1745.0", " 5 " or "1.7e3", and the int
            // cast drops any fraction toward zero. So "4.9" gives "4" and "-2.7" gives "-2", and
            // values beyond the int range saturate at 2147483647 or -2147483648.
            return String.valueOf((int) Double.parseDouble(number));
        } catch (Exception ignored) {
        }
        // Text that parseDouble rejects, such as "1745 mm" or "null", is returned unchanged. A
        // "null" therefore still reaches hideNullFields and its row is hidden.
        return number;
    }

    // Recursive function to make views invisible whose text value after parsing becomes null
    public static void hideNullFields(View v) {
        // Each recursive call has its own try block, so a failure at one view skips only that
        // view, and the parent's loop continues with the next child.
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    hideNullFields(vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                // Only the substring "null" hides a row here; a value of "--" or an empty text
                // stays visible. The parent, normally the row holding label and value, is set to
                // GONE.
                if (((TextView) v).getText().toString().contains("null")) {
                    ((ViewGroup) v.getParent()).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
