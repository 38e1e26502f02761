package app.features;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelraria.vehicleinfo.R;

import app.ads.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one vehicle's feature list, parsed from a JSON string passed to the constructor. Each
 * value goes into a fixed TextView, and rows whose value reads as "null" are hidden.
 */
public class FeaturesFragment extends Fragment {

    /**
     * Created again on every onCreateView, so it belongs to the latest view hierarchy.
     */
    public AdManager adHelper;
    /**
     * A plain empty record if the JSON fails to parse.
     */
    public JSONObject info;

    /**
     * The framework recreates the fragment, after a rotation or a process restore, through this
     * constructor and hands back the arguments that the other one set.
     */
    public FeaturesFragment() {
    }

    /**
     * The JSON is kept in the arguments, so that a recreated fragment has it too, and parsed once
     * in onCreate, not when the view is built. Every later onCreateView reads the same object.
     */
    public FeaturesFragment(String json) {
        setArguments(SpecRecord.arguments(json));
    }

    // Hides the parent row of every TextView whose text contains "null"
    public static void hideNullRows(View view) {
        // Every call has its own try, so one child that throws is logged and its siblings are
        // still walked by the parent's loop.
        try {
            // Containers are only recursed into and are never hidden from here. Only a TextView's
            // parent can be hidden.
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    hideNullRows(viewGroup.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                TextView textview = (TextView) view;
                // This is a substring match, not an equality check. Any text containing the four
                // letters is hidden, for example "null" or "Annulled". JSONObject.getString
                // returns "null" for a JSON null value, which is how missing data reaches this
                // check.
                if (textview.getText().toString().contains("null")) {
                    // The layout must wrap each value TextView in its own row container. If
                    // several values share one parent, a single "null" hides all of them.
                    // getParent returns a ViewParent, so if the parent is not a ViewGroup the cast
                    // throws and the catch below logs it.
                    ViewGroup parent = (ViewGroup) view.getParent();
                    // GONE, not INVISIBLE, so the hidden row takes no space and the rows below
                    // close up.
                    parent.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a numeric string into its integer part and passes anything else through unchanged.
     * Examples: "3.0" gives "3", "2.9" gives "2" (truncated toward zero, not rounded), "-1.5"
     * gives "-1", and "abc" gives "abc".
     */
    public final String toWholeNumber(String value) {
        try {
            // parseDouble also accepts forms like "1e1", giving "10", and surrounding whitespace.
            // A null argument throws here and is caught below.
            double d = Double.parseDouble(value);
            // The int cast saturates. "1e10" gives "2147483647", and "NaN" gives "0".
            return String.valueOf((int) d);
        } catch(Exception e) {
            // Unparseable input is returned as is, so "null" stays "null" and its row is still
            // hidden by hideNullRows.
            return value;
        }
    }

    /**
     * A key that the record lacks reads as "null", and invalid JSON leaves a plain empty record
     * (SpecRecord.parse).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = SpecRecord.parse(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_features, container, false);

        adHelper = new AdManager();

        // Each lookup uses an id from fragment_features. An id that is absent from that layout
        // yields null here, and the setText call below then throws.
        TextView textChildSeatAnchorPoints = rootView.findViewById(R.id.text_child_seat_anchor_points);
        TextView textAirbags = rootView.findViewById(R.id.text_airbags);
        TextView textDualAirbags = rootView.findViewById(R.id.text_dual_airbags);
        TextView textMiddleRearSeatbelt = rootView.findViewById(R.id.text_middle_rear_seatbelt);
        TextView textMiddleRearHeadrest = rootView.findViewById(R.id.text_middle_rear_headrest);
        TextView textTyrePressure = rootView.findViewById(R.id.text_tyre_pressure);
        TextView textSeatbeltWarning = rootView.findViewById(R.id.text_seatbelt_warning);
        TextView textAbs = rootView.findViewById(R.id.text_abs);
        TextView textEbd = rootView.findViewById(R.id.text_ebd);
        TextView textBrakeAssist = rootView.findViewById(R.id.text_brake_assist);
        TextView textEsp = rootView.findViewById(R.id.text_esp);
        TextView textFourWheelDrive = rootView.findViewById(R.id.text_four_wheel_drive);
        TextView textHillHold = rootView.findViewById(R.id.text_hill_hold);
        TextView textTcs = rootView.findViewById(R.id.text_tcs);
        TextView textRideHeight = rootView.findViewById(R.id.text_ride_height);
        TextView textHillDescent = rootView.findViewById(R.id.text_hill_descent);
        TextView textLsd = rootView.findViewById(R.id.text_lsd);
        TextView textDiffLock = rootView.findViewById(R.id.text_diff_lock);
        TextView textEngineMobil = rootView.findViewById(R.id.text_engine_mobil);
        TextView textCentralLoc = rootView.findViewById(R.id.text_central_loc);
        TextView textSpeedSensingDoor = rootView.findViewById(R.id.text_speed_sensing_door);
        TextView textChildLock = rootView.findViewById(R.id.text_child_lock);
        TextView textAirCond = rootView.findViewById(R.id.text_air_cond);
        TextView textRearAc = rootView.findViewById(R.id.text_rear_ac);
        TextView textPowerOutlets = rootView.findViewById(R.id.text_power_outlets);
        TextView textSteeringAdjust = rootView.findViewById(R.id.text_steering_adjust);
        TextView textKeylessStart = rootView.findViewById(R.id.text_keyless_start);
        TextView textHeadlightIgnitionReminder = rootView.findViewById(R.id.text_headlight_ignition_reminder);
        TextView textCruiseControl = rootView.findViewById(R.id.text_cruise_control);
        TextView textParkingSensor = rootView.findViewById(R.id.text_parking_sensor);
        TextView textParkingAssist = rootView.findViewById(R.id.text_parking_assist);
        TextView textAntiglareMirror = rootView.findViewById(R.id.text_antiglare_mirror);
        TextView textCabinBoot = rootView.findViewById(R.id.text_cabin_boot);
        TextView textVanityMirror = rootView.findViewById(R.id.text_vanity_mirror);
        TextView textHeater = rootView.findViewById(R.id.text_heater);
        TextView textSeatUphol = rootView.findViewById(R.id.text_seat_uphol);
        TextView textLeatherSteering = rootView.findViewById(R.id.text_leather_steering);
        TextView textLeatherKnob = rootView.findViewById(R.id.text_leather_knob);
        TextView textDriverSeatAdjust = rootView.findViewById(R.id.text_driver_seat_adjust);
        TextView textPassengerSeatAdjust = rootView.findViewById(R.id.text_passenger_seat_adjust);
        TextView textLumbarSupport = rootView.findViewById(R.id.text_lumbar_support);
        TextView textAdjustLumbar = rootView.findViewById(R.id.text_adjust_lumbar);
        TextView textDriverArmrest = rootView.findViewById(R.id.text_driver_armrest);
        TextView textRearSeats = rootView.findViewById(R.id.text_rear_seats);
        TextView textRearSeatsAdjust = rootView.findViewById(R.id.text_rear_seats_adjust);
        TextView textThirdRow = rootView.findViewById(R.id.text_third_row);
        TextView textThirdRowAdjust = rootView.findViewById(R.id.text_third_row_adjust);
        TextView textVentilatedSeats = rootView.findViewById(R.id.text_ventilated_seats);
        TextView textVentilatedSeatType = rootView.findViewById(R.id.text_ventilated_seat_type);
        TextView textInteriors = rootView.findViewById(R.id.text_interiors);
        TextView textRearArmrest = rootView.findViewById(R.id.text_rear_armrest);
        TextView textFoldingRearSeat = rootView.findViewById(R.id.text_folding_rear_seat);
        TextView textSplitRearSeat = rootView.findViewById(R.id.text_split_rear_seat);
        TextView textSplitThirdRowSeat = rootView.findViewById(R.id.text_split_third_row_seat);
        TextView textFrontSeatPocket = rootView.findViewById(R.id.text_front_seat_pocket);
        TextView textAdjustHeadrests = rootView.findViewById(R.id.text_adjust_headrests);
        TextView textElectricAdjustHeadrests = rootView.findViewById(R.id.text_electric_adjust_headrests);
        TextView textHeadrests = rootView.findViewById(R.id.text_headrests);
        TextView textCupHolders = rootView.findViewById(R.id.text_cup_holders);
        TextView textDriverArmrestStorage = rootView.findViewById(R.id.text_driver_armrest_storage);
        TextView textCooledGlovebox = rootView.findViewById(R.id.text_cooled_glovebox);
        TextView textSunglassHolder = rootView.findViewById(R.id.text_sunglass_holder);
        TextView textThirdRowCupHolder = rootView.findViewById(R.id.text_third_row_cup_holder);
        TextView textPowerWindows = rootView.findViewById(R.id.text_power_windows);
        TextView textOneTouchDown = rootView.findViewById(R.id.text_one_touch_down);
        TextView textOneTouchUp = rootView.findViewById(R.id.text_one_touch_up);
        TextView textAdjustOrvm = rootView.findViewById(R.id.text_adjust_orvm);
        TextView textTurnIndicatorOrvm = rootView.findViewById(R.id.text_turn_indicator_orvm);
        TextView textRearDefogger = rootView.findViewById(R.id.text_rear_defogger);
        TextView textRearWiper = rootView.findViewById(R.id.text_rear_wiper);
        TextView textExteriorDoorHandles = rootView.findViewById(R.id.text_exterior_door_handles);
        TextView textRainSensingWiper = rootView.findViewById(R.id.text_rain_sensing_wiper);
        TextView textInteriorDoorHandles = rootView.findViewById(R.id.text_interior_door_handles);
        TextView textDoorPockets = rootView.findViewById(R.id.text_door_pockets);
        TextView textDoorBlinds = rootView.findViewById(R.id.text_door_blinds);
        TextView textBootlidOpener = rootView.findViewById(R.id.text_bootlid_opener);
        TextView textRearDoorBlinds = rootView.findViewById(R.id.text_rear_door_blinds);
        TextView textOutsideOrvms = rootView.findViewById(R.id.text_outside_orvms);
        TextView textSunroof = rootView.findViewById(R.id.text_sunroof);
        TextView textRoofRail = rootView.findViewById(R.id.text_roof_rail);
        TextView textRoofAntenna = rootView.findViewById(R.id.text_roof_antenna);
        TextView textBodyColorBumper = rootView.findViewById(R.id.text_body_color_bumper);
        TextView textChromeExhaust = rootView.findViewById(R.id.text_chrome_exhaust);
        TextView textBodyKit = rootView.findViewById(R.id.text_body_kit);
        TextView textRubStrips = rootView.findViewById(R.id.text_rub_strips);
        TextView textHeadlamps = rootView.findViewById(R.id.text_headlamps);
        TextView textAutoHeadlamps = rootView.findViewById(R.id.text_auto_headlamps);
        TextView textFollowHomeHeadlamps = rootView.findViewById(R.id.text_follow_home_headlamps);
        TextView textDaytimeLights = rootView.findViewById(R.id.text_daytime_lights);
        TextView textFogLamps = rootView.findViewById(R.id.text_fog_lamps);
        TextView textTailLamps = rootView.findViewById(R.id.text_tail_lamps);
        TextView textCabinLamps = rootView.findViewById(R.id.text_cabin_lamps);
        TextView textHeadlightHeightAdjust = rootView.findViewById(R.id.text_headlight_height_adjust);
        TextView textGloveBoxLamp = rootView.findViewById(R.id.text_glove_box_lamp);
        TextView textLightsVanity = rootView.findViewById(R.id.text_lights_vanity);
        TextView textRearReading = rootView.findViewById(R.id.text_rear_reading);
        TextView textCorneringHeadlights = rootView.findViewById(R.id.text_cornering_headlights);
        TextView textInstrumentCluster = rootView.findViewById(R.id.text_instrument_cluster);
        TextView textTripMeter = rootView.findViewById(R.id.text_trip_meter);
        TextView textAvgFuelConsumption = rootView.findViewById(R.id.text_avg_fuel_consumption);
        TextView textAvgSpeed = rootView.findViewById(R.id.text_avg_speed);
        TextView textDistanceEmpty = rootView.findViewById(R.id.text_distance_empty);
        TextView textClock = rootView.findViewById(R.id.text_clock);
        TextView textLowFuelWarn = rootView.findViewById(R.id.text_low_fuel_warn);
        TextView textDoorAjarWarn = rootView.findViewById(R.id.text_door_ajar_warn);
        TextView textAdjustClusterBrightness = rootView.findViewById(R.id.text_adjust_cluster_brightness);
        TextView textGearIndicate = rootView.findViewById(R.id.text_gear_indicate);
        TextView textShiftIndicate = rootView.findViewById(R.id.text_shift_indicate);
        TextView textHeadsUpDisplay = rootView.findViewById(R.id.text_heads_up_display);
        TextView textTachometer = rootView.findViewById(R.id.text_tachometer);
        TextView textInstantConsumption = rootView.findViewById(R.id.text_instant_consumption);
        TextView textIntegratedMusic = rootView.findViewById(R.id.text_integrated_music);
        TextView textHeadUnit = rootView.findViewById(R.id.text_head_unit);
        TextView textDisplay = rootView.findViewById(R.id.text_display);
        TextView textDisplayRear = rootView.findViewById(R.id.text_display_rear);
        TextView textGps = rootView.findViewById(R.id.text_gps);
        TextView textSpeakers = rootView.findViewById(R.id.text_speakers);
        TextView textUsb = rootView.findViewById(R.id.text_usb);
        TextView textAux = rootView.findViewById(R.id.text_aux);
        TextView textAdjustBluetooth = rootView.findViewById(R.id.text_adjust_bluetooth);
        TextView textMp3 = rootView.findViewById(R.id.text_mp3);
        TextView textCd = rootView.findViewById(R.id.text_cd);
        TextView textDvd = rootView.findViewById(R.id.text_dvd);
        TextView textFm = rootView.findViewById(R.id.text_fm);
        TextView textIpod = rootView.findViewById(R.id.text_ipod);
        TextView textHdd = rootView.findViewById(R.id.text_hdd);
        TextView textSteeringControls = rootView.findViewById(R.id.text_steering_controls);
        TextView textVoice = rootView.findViewById(R.id.text_voice);
        TextView textWarrantyYears = rootView.findViewById(R.id.text_warranty_years);
        TextView textWarrantyKms = rootView.findViewById(R.id.text_warranty_kms);
        TextView textCheckVehicleStatusViaApp = rootView.findViewById(R.id.text_check_vehicle_status_via_app);
        TextView textFindMyCar = rootView.findViewById(R.id.text_find_my_car);
        TextView textGeoFence = rootView.findViewById(R.id.text_geo_fence);
        TextView textEmergencyCall = rootView.findViewById(R.id.text_emergency_call);
        TextView textOverTheAirUpdates = rootView.findViewById(R.id.text_over_the_air_updates);
        TextView textRemoteAcOnOffViaApp = rootView.findViewById(R.id.text_remote_ac_on_off_via_app);
        TextView textRemoteCarLockUnlockViaApp = rootView.findViewById(R.id.text_remote_car_lock_unlock_via_app);
        TextView textRemoteSunroofOpenCloseViaApp = rootView.findViewById(R.id.text_remote_sunroof_open_close_via_app);

        // These two containers hold native ads and are filled independently of the feature data.
        RelativeLayout adViewContainer = rootView.findViewById(R.id.nativeAdContainer);
        RelativeLayout adViewContainerTwo = rootView.findViewById(R.id.nativeAdContainerTwo);

        // add ad
        adHelper.loadNativeAd(getContext(), adViewContainer);
        // add ad
        adHelper.loadNativeAd(getContext(), adViewContainerTwo);


        // All assignments share one try block and run in the order written. A key missing from
        // info, like a key with a JSON null value, yields the text "null". Only the plain empty
        // record left by invalid JSON throws JSONException, and those views keep their layout
        // text.
        try {
            // The keys must match the JSON field names exactly, including case and spelling. A
            // renamed key reads as missing.
            textCheckVehicleStatusViaApp.setText(info.getString("Check_Vehicle_Status_Via_App")); // vehicle status
            textFindMyCar.setText(info.getString("Find_My_Car")); // Car Finder
            textGeoFence.setText(info.getString("Geo_Fence")); // vehicle geofence
            textEmergencyCall.setText(info.getString("Emergency_Call")); // Emergency Call
            textOverTheAirUpdates.setText(info.getString("Over_The_Air_Updates")); // Car Software update
            textRemoteAcOnOffViaApp.setText(info.getString("Remote_AC_On_Off_Via_app")); // Remote AC On off
            textRemoteCarLockUnlockViaApp.setText(info.getString("Remote_Car_Lock_Unlock_Via_app")); // Remote Car Lock Unlock via app
            textRemoteSunroofOpenCloseViaApp.setText(info.getString("Remote_Sunroof_Open_Close_Via_app")); // Remote Sunroof open close

            // This block of keys starts after the connected-car keys.
            textAirbags.setText(info.getString("Airbags")); // airbags
            textDualAirbags.setText(info.getString("Dual_Stage_Airbags")); // dual_stage_airbags
            textMiddleRearSeatbelt.setText(info.getString("Middle_rear_three_point_seatbelt")); // Back Seat belt
            textMiddleRearHeadrest.setText(info.getString("Middle_Rear_Head_Rest")); // Middle Rear Head Rest
            textTyrePressure.setText(info.getString("Tyre_Pressure_Monitoring_System")); // Tyre Pressure Monitoring System
            textSeatbeltWarning.setText(info.getString("Seat_Belt_Warning")); // Seat Belt Warning
            textChildSeatAnchorPoints.setText(info.getString("Child_Seat_Anchor_Points")); // child_seat_anchor_points
            textAbs.setText(info.getString("Anti_Lock_Braking_System")); // Anti Lock Braking System
            textEbd.setText(info.getString("Electronic_Brake_force_Distribution")); // Electronic Brake force Distribution
            textBrakeAssist.setText(info.getString("Brake_Assist")); // Brake Assist
            textEsp.setText(info.getString("Electronic_Stability_Program")); // Electronic Stability Program
            textFourWheelDrive.setText(info.getString("Four_Wheel_Drive")); // Four_Wheel_Drive
            textHillHold.setText(info.getString("Hill_Hold_Control")); // Hill Hold Control
            textTcs.setText(info.getString("Traction_Control_System")); // Traction Control System
            textRideHeight.setText(info.getString("Ride_Height_Adjustment")); // Ride Height Adjustment
            textHillDescent.setText(info.getString("Hill_Descent_Control")); // Hill Descent Control
            textLsd.setText(info.getString("Limited_Slip_Differential")); // Limited Slip Differential
            textDiffLock.setText(info.getString("Differential_Lock")); // Differential Lock
            textEngineMobil.setText(info.getString("Engine_immobilizer")); // Engine immobilizer
            textCentralLoc.setText(info.getString("Central_Locking")); // Central Locking
            textSpeedSensingDoor.setText(info.getString("Speed_Sensing_Door_Lock")); // Speed Sensing Door Lock
            textChildLock.setText(info.getString("Child_Safety_Lock")); // Child Lock
            textAirCond.setText(info.getString("Air_Conditioner")); // Air Conditioner
            textRearAc.setText(info.getString("Rear_AC")); // Rear AC
            // This key starts with a digit. It is just a string key, so it is read like any other.
            textPowerOutlets.setText(info.getString("12V_Power_Outlets")); // Power Outlets
            textSteeringAdjust.setText(info.getString("Steering_Adjustment")); // Steering Adjustment
            textKeylessStart.setText(info.getString("Keyless_Start_Button_Start")); // Keyless Start
            // The key is spelled with a lowercase "l" in "lgnition" and must match the JSON field
            // exactly as written.
            textHeadlightIgnitionReminder.setText(info.getString("Headlight_off_and_lgnition_Key_Off_Reminder")); // Headlight and Ignition Key Off Reminder
            textCruiseControl.setText(info.getString("Cruise_Control")); // Cruise Control
            textParkingSensor.setText(info.getString("Parking_Sensors")); // Car Parking Sensors
            textParkingAssist.setText(info.getString("Parking_Assist")); // Parking Assist
            textAntiglareMirror.setText(info.getString("Anti_glare_Mirrors")); // Anti Glare Mirrors
            textCabinBoot.setText(info.getString("Cabin_Boot_Access")); // Cabin Boot Access
            textVanityMirror.setText(info.getString("Vanity_Mirrors_on_Sun_Visors")); // Vanity Mirrors on Sun Visors
            textHeater.setText(info.getString("Heater")); // Car Heater
            textSeatUphol.setText(info.getString("Seat_Upholstery")); // Car Seat Upholstery
            textLeatherSteering.setText(info.getString("Leather_wrapped_Steering_Wheel")); // Leather_wrapped_Steering_Wheel
            textLeatherKnob.setText(info.getString("Leather_wrapped_Gear_Knob")); // Leather_wrapped_Gear_Knob
            textDriverSeatAdjust.setText(info.getString("Driver_Seat_Adjustment")); // Driver Adjust
            textPassengerSeatAdjust.setText(info.getString("Front_Passenger_Seat_Adjustment")); // Passenger Seat Adjust
            textLumbarSupport.setText(info.getString("Lumbar_Support")); // Lumbar Support
            textAdjustLumbar.setText(info.getString("Adjustable_Lumbar_Support")); // Adjustable Lumbar Support
            textDriverArmrest.setText(info.getString("Driver_Armrest")); // Driver Armrest
            textRearSeats.setText(info.getString("Rear_Passenger_Seats")); // Rear Passenger Seats
            textRearSeatsAdjust.setText(info.getString("Rear_Passenger_Adjustable_seats")); // Rear Passenger Adjustable Seats
            // Keys such as "3rd_Row_Seats" start with a digit and are read like any other string
            // key.
            textThirdRow.setText(info.getString("3rd_Row_Seats")); // Third Row Seats
            textThirdRowAdjust.setText(info.getString("3rd_Row_Seat_Adjustment")); // Third Row Seat Adjustment
            textVentilatedSeats.setText(info.getString("Ventilated_Seats")); // Ventilated Seats
            textVentilatedSeatType.setText(info.getString("Ventilated_Seat_Type")); // Ventilated_Seat_Type
            textInteriors.setText(info.getString("Interiors")); // Interiors
            textRearArmrest.setText(info.getString("Rear_Armrest")); // Rear Armrest
            textFoldingRearSeat.setText(info.getString("Folding_Rear_Seat")); // Folding Rear Seat
            textSplitRearSeat.setText(info.getString("Split_Rear_Seat")); // Split Rear Seat
            textSplitThirdRowSeat.setText(info.getString("Split_Third_Row_Seat")); // Split Third Row Seat
            textFrontSeatPocket.setText(info.getString("Front_Seat_Pockets")); // Front Seat Pockets
            textAdjustHeadrests.setText(info.getString("Adjustable_Head_rests")); // Adjustable Head rests
            textElectricAdjustHeadrests.setText(info.getString("Electrically_Adjustable_Headrests")); // Electrically_Adjustable_Headrests
            textHeadrests.setText(info.getString("Head_rests")); // Head rests
            textCupHolders.setText(info.getString("Cup_Holders")); // Cup Holders
            textDriverArmrestStorage.setText(info.getString("Driver_Armrest_Storage")); // Driver Armrest Storage
            textCooledGlovebox.setText(info.getString("Cooled_Glove_Box")); // Cooled Glove Box
            textSunglassHolder.setText(info.getString("Sunglass_Holder")); // Sunglass_Holder
            textThirdRowCupHolder.setText(info.getString("Third_Row_Cup_Holders")); // Third Row Cup Holders
            textPowerWindows.setText(info.getString("Power_Windows")); // Car Power Windows
            textOneTouchDown.setText(info.getString("One_Touch_Down")); // Car One Touch Down
            textOneTouchUp.setText(info.getString("One_Touch_Up")); // Car One Touch Up
            textAdjustOrvm.setText(info.getString("Adjustable_ORVM")); // Car Adjustable ORVM
            textTurnIndicatorOrvm.setText(info.getString("Turn_Indicators_on_ORVM")); // Car Turn Indicator on ORVM
            textRearDefogger.setText(info.getString("Rear_Defogger")); // Car Rear Defogger
            textRearWiper.setText(info.getString("Rear_Wiper")); // Car Rear Wiper
            textExteriorDoorHandles.setText(info.getString("Exterior_Door_Handles")); // Car Exterior Door Handles
            textRainSensingWiper.setText(info.getString("Rain_sensing_Wipers")); // Car Rain sensing Wipers
            textInteriorDoorHandles.setText(info.getString("Interior_Door_Handles")); // Car Interior Door Handles
            textDoorPockets.setText(info.getString("Door_Pockets")); // Car Door Pockets
            textDoorBlinds.setText(info.getString("Door_Blinds")); // Car Door Blinds
            textBootlidOpener.setText(info.getString("Boot_lid_Opener")); // Car Bootlid Opener
            textRearDoorBlinds.setText(info.getString("Rear_Window_Blind")); // Car Rear Window Blind
            textOutsideOrvms.setText(info.getString("Outside_Rear_View_Mirrors")); // Car Outside Rear View Mirrors
            textSunroof.setText(info.getString("Sunroof_Moonroof")); // Car Sunroof
            textRoofRail.setText(info.getString("Roof_rails")); // Car Roof rails
            textRoofAntenna.setText(info.getString("Roof_Mounted_Antenna")); // Car Antenna
            textBodyColorBumper.setText(info.getString("Body_Coloured_Bumpers")); // Body Coloured Bumpers
            textChromeExhaust.setText(info.getString("Chrome_Finish_Exhaust_pipe")); // Chrome Finish Exhaust pipe
            textBodyKit.setText(info.getString("Body_Kit")); // Car Body Kit
            textRubStrips.setText(info.getString("Rub_Strips")); // Car Rub Strips
            textHeadlamps.setText(info.getString("Headlamps")); // Car Headlamps
            textAutoHeadlamps.setText(info.getString("Automatic_Head_Lamps")); // Car Auto Headlamps
            textFollowHomeHeadlamps.setText(info.getString("Follow_me_home_headlamps")); // Follow me home headlamps
            textDaytimeLights.setText(info.getString("Daytime_Running_Lights")); // Daytime Running Lights
            textFogLamps.setText(info.getString("Fog_Lamps")); // Fog lights
            textTailLamps.setText(info.getString("Tail_Lamps")); // Tail lights
            textCabinLamps.setText(info.getString("Cabin_Lamps")); // Cabin Lamps
            textHeadlightHeightAdjust.setText(info.getString("Headlight_Height_Adjuster")); // Headlight HeightAdjuster
            textGloveBoxLamp.setText(info.getString("Glove_Box_Lamp")); // Glove Box Lamp
            textLightsVanity.setText(info.getString("Lights_on_Vanity_Mirrors")); // Cabin Vanity
            textRearReading.setText(info.getString("Rear_Reading_Lamp")); // Cabin Rear Reading
            textCorneringHeadlights.setText(info.getString("Cornering_Headlights")); // Cornering Headlights
            textInstrumentCluster.setText(info.getString("Instrument_Cluster")); // Instrument Cluster
            textTripMeter.setText(info.getString("Trip_Meter")); // Trip Meter
            textAvgFuelConsumption.setText(info.getString("Average_Fuel_Consumption")); // Average Fuel Consumption
            textAvgSpeed.setText(info.getString("Average_Speed")); // Average Speed
            textDistanceEmpty.setText(info.getString("Distance_to_Empty")); // Distance to Empty
            textClock.setText(info.getString("Clock")); // Clock
            textLowFuelWarn.setText(info.getString("Low_Fuel_Level_Warning")); // Low Fuel Level Warning
            textDoorAjarWarn.setText(info.getString("Door_Ajar_Warning")); // Door Ajar Warning
            textAdjustClusterBrightness.setText(info.getString("Adjustable_Cluster_Brightness")); // Adjustable Cluster Brightness
            textGearIndicate.setText(info.getString("Gear_Indicator")); // Gear Indicator
            textShiftIndicate.setText(info.getString("Shift_Indicator")); // Shift Indicator
            textHeadsUpDisplay.setText(info.getString("Heads_Up_Display")); // Heads Up Display
            textTachometer.setText(info.getString("Tachometer")); // Tachometer
            textInstantConsumption.setText(info.getString("Instantaneous_Consumption")); // Instantaneous Consumption
            textIntegratedMusic.setText(info.getString("Integrated_Music_System")); // Car Music System
            textHeadUnit.setText(info.getString("Head_Unit_Size")); // Car Head Unit Size
            textDisplay.setText(info.getString("Display")); // Car Head Unit Display
            textDisplayRear.setText(info.getString("Display_Screen_for_Rear_Passengers")); // Display Screen for Rear Passengers
            textGps.setText(info.getString("GPS_Navigation_System")); // GPS Navigation System
            textSpeakers.setText(info.getString("Speakers")); // Speakers
            textUsb.setText(info.getString("USB_Compatibility")); // USB Compatibility
            textAux.setText(info.getString("Aux_Compatibility")); // AUX Compatibility
            textAdjustBluetooth.setText(info.getString("Bluetooth_Compatibility")); // BlueTooth Compatibility
            textMp3.setText(info.getString("MP3_Playback")); // MP3 Playback
            textCd.setText(info.getString("CD_Player")); // CD Player
            textDvd.setText(info.getString("DVD_Playback")); // DVD Playback
            textFm.setText(info.getString("AM_FM_Radio")); // AM/FM Radio
            textIpod.setText(info.getString("iPod_Compatibility")); // iPod Compatibility
            textHdd.setText(info.getString("Internal_Hard_drive")); // Internal Hard drive
            textSteeringControls.setText(info.getString("Steering_mounted_controls")); // Steering mounted controls
            textVoice.setText(info.getString("Voice_Command")); // voice_Command
            // Only the warranty years value is normalized, so "3.0" is shown as "3". Passing the
            // raw string keeps non-numeric text, such as "null", visible to hideNullRows.
            textWarrantyYears.setText(toWholeNumber(info.getString("Warranty_Years"))); // Warranty Years
            // This value is not normalized, so a value like "50000.0" is shown exactly as it
            // arrives.
            textWarrantyKms.setText(info.getString("Warranty_Kilometres")); // Warranty Kilometres
        } catch (JSONException e) {
            // Only JSONException is caught here. Anything else thrown in the block, for example
            // from a null view, propagates out of onCreateView.
            e.printStackTrace();
        }

        // This must run after every setText, because it reads the text the views hold at this
        // moment. It walks the whole root view, so any TextView in the ad containers whose text
        // contains "null" also has its parent hidden.
        hideNullRows(rootView);

        return rootView;
    }
}
