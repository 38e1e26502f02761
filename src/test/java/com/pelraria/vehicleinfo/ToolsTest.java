/*
 * Drives EMICalculator, TrafficSignsActivity and DocViewer as Robolectric activities and checks
 * what they show: results and toasts, sign names and assets, and whether a back press waits for an
 * interstitial. The ad test relies on the stub InterstitialAd, whose fill() and close() play the
 * loaded ad and the closing user. It also relies on the AdManager.instance counters, which it sets
 * and then restores. The last test checks InterpolatedValueCallback through a linear subclass.
 */
package com.pelraria.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.pelraria.vehicleinfo.Activities.DocViewer;
import com.pelraria.vehicleinfo.Activities.EMICalculator;
import com.pelraria.vehicleinfo.Activities.TrafficSignsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdManager;
import app.animation.value.InterpolatedValueCallback;
import app.vehicles.SignAdapter;

/** The loan calculator, the traffic signs, the back-press interstitial and the Lottie value callback. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void emiForYearsMonthsOrBoth() {
        EMICalculator calc = Robolectric.buildActivity(EMICalculator.class).setup().get();
        // Each pair is years, then months. One year, twelve months, and one year with zero months
        // all mean twelve months, so all three must give the same figures.
        for (String[] duration : new String[][]{{"1", ""}, {"", "12"}, {"1", "0"}}) {
            calculate(calc, "100000", "12", duration[0], duration[1]);
            assertEquals(View.VISIBLE, calc.resultView.getVisibility());
            // These match the usual EMI formula: r = 12 / 12 / 100 = 0.01 and n = 12, so 100000 ×
            // 0.01 × 1.01^12 / (1.01^12 − 1) ≈ 8884.88. Twelve payments come to ≈ 106618.55, and
            // less the principal that leaves 6618.55 interest.
            assertEquals("8884.88", calc.emiText.getText().toString());
            assertEquals("6618.55", calc.interestText.getText().toString());
            assertEquals("106618.55", calc.resultTotalText.getText().toString());
        }
        assertEquals(0, ShadowToast.shownToastCount());

        // For each input in turn, a click shows the result, and then a touch released on that
        // input must hide it again, so no stale result stays beside a field being edited.
        for (EditText input : new EditText[]{calc.loanAmountInput, calc.interestRateInput,
                calc.durationYearsInput, calc.durationMonthsInput}) {
            calc.calculateButton.performClick();
            assertEquals(View.VISIBLE, calc.resultView.getVisibility());
            long now = SystemClock.uptimeMillis();
            input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals(View.GONE, calc.resultView.getVisibility());
        }
    }

    @Test
    public void emiRefusesMissingOrZeroValues() {
        EMICalculator calc = Robolectric.buildActivity(EMICalculator.class).setup().get();
        String fill = calc.getString(R.string.please_fill_all_values);
        String noDuration = calc.getString(R.string.pls_enter_loan_dur);
        String zero = calc.getString(R.string.loan_dur_cant_be_zero);
        // Columns are amount, rate, years, months and the expected toast. A blank or zero amount
        // or rate, or a rate of ".", asks to fill all values. Both durations blank or both zero
        // ask for a duration. One zero beside a blank says the duration cannot be zero.
        String[][] cases = {
                {"", "12", "1", "", fill}, {"0", "12", "1", "", fill}, {"100000", "", "1", "", fill},
                {"100000", "0", "1", "", fill}, {"100000", ".", "1", "", fill},
                {"100000", "12", "", "", noDuration}, {"100000", "12", "0", "0", noDuration},
                {"100000", "12", "0", "", zero}, {"100000", "12", "", "0", zero}};
        for (String[] c : cases) {
            calculate(calc, c[0], c[1], c[2], c[3]);
            assertEquals(String.join("|", c), c[4], ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, calc.resultView.getVisibility());
        }
        // Exactly one toast per case: no case may warn twice or stay silent.
        assertEquals(cases.length, ShadowToast.shownToastCount());
    }

    @Test
    public void signListsPairNamesWithTheirImages() throws Exception {
        AppTestSupport.online();
        // Each kind is the type extra and its expected row count; the letter also prefixes the
        // asset names.
        String[][] kinds = {{"M", "29"}, {"C", "17"}};
        int[] arrays = {R.array.mandatory, R.array.cautionary};
        for (int k = 0; k < kinds.length; k++) {
            TrafficSignsActivity signs = Robolectric.buildActivity(TrafficSignsActivity.class,
                    new Intent().putExtra("type", kinds[k][0])).setup().get();
            RecyclerView list = signs.findViewById(R.id.recycler_signs);
            SignAdapter adapter = (SignAdapter) list.getAdapter();
            String[] names = signs.getResources().getStringArray(arrays[k]);
            assertEquals(Integer.parseInt(kinds[k][1]), adapter.getItemCount());
            for (int i = 0; i < names.length; i++) {
                SignAdapter.SignViewHolder row = (SignAdapter.SignViewHolder) adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(row, i);
                assertEquals(names[i], row.signName.getText().toString());
                String asset = String.format("%s-%02d.jfif", kinds[k][0], i + 1);
                assertEquals("file:///android_asset/" + asset, adapter.signs.get(i).get_sign_image());
                // Opening the asset throws if it is not packaged, which is why the test declares
                // Exception.
                signs.getAssets().open(asset).close();
            }
        }
    }

    @Test
    public void everyThirdBackShowsTheAdFirst() {
        // AdManager.instance is shared by all tests, so both counters are saved here and restored
        // in finally.
        int clicks = AdManager.instance.clickCount, backs = AdManager.instance.backAdCounter;
        try {
            // At clickCount 3 with an ad filled, the back press must keep the activity open until
            // the ad is closed, and the count ends at 4.
            AdManager.instance.clickCount = 3;
            TrafficSignsActivity signs = openSigns();
            signs.interstitialAd.fill();
            signs.backButton.performClick();
            assertFalse(signs.isFinishing());
            signs.interstitialAd.close();
            assertTrue(signs.isFinishing());
            assertEquals(4, AdManager.instance.clickCount);

            // At clickCount 4 the back press finishes at once although an ad is loaded, and the
            // count moves to 5.
            signs = openSigns();
            signs.interstitialAd.fill();
            signs.backButton.performClick();
            assertTrue(signs.isFinishing());
            assertEquals(5, AdManager.instance.clickCount);

            AdManager.instance.backAdCounter = 6;
            DocViewer doc = openDoc();
            doc.backButton.performClick();
            assertTrue("no ad loaded", doc.isFinishing());
            // Without a loaded ad the back press finishes directly and backAdCounter stays at 6,
            // so the next press, with an ad, still shows it.
            assertEquals(6, AdManager.instance.backAdCounter);
            doc = openDoc();
            doc.interstitialAd.fill();
            doc.backButton.performClick();
            assertFalse(doc.isFinishing());
            doc.interstitialAd.close();
            assertTrue(doc.isFinishing());
            assertEquals(7, AdManager.instance.backAdCounter);
        } finally {
            AdManager.instance.clickCount = clicks;
            AdManager.instance.backAdCounter = backs;
        }
    }

    @Test
    public void callbackBlendsByOverallProgress() {
        // The arguments are start and end frame, start and end value, linear and interpolated
        // keyframe progress, then overall progress. Keyframe progress 0.9 differs from overall
        // 0.25, so the assertions can tell which one reaches interpolate.
        LottieFrameInfo<Float> frame = new LottieFrameInfo<Float>().set(0f, 10f, 500f, 600f, 0.9f, 0.9f, 0.25f);
        // Overall progress 0.25 gives 0 + 100 × 0.25 = 25. With the interpolator t², the progress
        // becomes 0.0625, which gives 6.25.
        assertEquals(25f, new Blend(0f, 100f).getValue(frame), 1e-4f);
        assertEquals(6.25f, new Blend(0f, 100f, t -> t * t).getValue(frame), 1e-4f);
    }

    private static class Blend extends InterpolatedValueCallback<Float> {
        Blend(Float start, Float end) {
            super(start, end);
        }

        Blend(Float start, Float end, android.view.animation.Interpolator interpolator) {
            super(start, end, interpolator);
        }

        @Override
        public Float interpolate(Float start, Float end, float progress) {
            return start + (end - start) * progress;
        }
    }

    /**
     * All four fields are set every time, so a blank string clears what the previous case typed.
     */
    private static void calculate(EMICalculator calc, String amount, String rate, String years, String months) {
        calc.loanAmountInput.setText(amount);
        calc.interestRateInput.setText(rate);
        calc.durationYearsInput.setText(years);
        calc.durationMonthsInput.setText(months);
        calc.calculateButton.performClick();
    }

    private static TrafficSignsActivity openSigns() {
        AppTestSupport.online();
        return Robolectric.buildActivity(TrafficSignsActivity.class, new Intent().putExtra("type", "M")).setup().get();
    }

    private static DocViewer openDoc() {
        return Robolectric.buildActivity(DocViewer.class, new Intent(RuntimeEnvironment.getApplication(), DocViewer.class)
                .putExtra("doc", R.layout.doc_learnerlicense)).setup().get();
    }
}
