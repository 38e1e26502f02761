/*
 * Click handler for a brand card that opens CarModelsActivity, passing the clicked make and the
 * adapter's vehicle type as the "make" and "type" extras.
 */
package app.vehicles;

import android.content.Intent;
import android.view.View;

import com.pelraria.vehicleinfo.Activities.CarModelsActivity;

public class BrandClickListener implements View.OnClickListener{
    public final String make; public final BrandsAdapter owner;

    public BrandClickListener(BrandsAdapter brandsAdapter, String makeName) {
        owner = brandsAdapter;
        make = makeName;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, CarModelsActivity.class);
        intent.putExtra("make", make);
        // The type is read from the adapter when the click happens, not when the row was bound.
        intent.putExtra("type", owner.type);
        owner.context.startActivity(intent);
    }
}
