/*
 * Click handler for a variant card that opens CarSpecsActivity, passing the whole variant JSON
 * object as a string in the "jobject" extra along with the adapter's type.
 */
package app.vehicles;

import android.content.Intent;
import android.view.View;

import com.pelraria.vehicleinfo.Activities.CarSpecsActivity;

import org.json.JSONObject;

public class VariantClickListener implements View.OnClickListener{
    public final VariantsAdapter owner;
    public final JSONObject specs;

    public VariantClickListener(VariantsAdapter variantsAdapter, JSONObject variant) {
        owner = variantsAdapter;
        specs = variant;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, CarSpecsActivity.class);
        // The object is sent as JSON text, so the receiving screen must parse it back.
        intent.putExtra("jobject", specs.toString());
        intent.putExtra("type", owner.type);
        owner.context.startActivity(intent);
    }
}
