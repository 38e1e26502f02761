/*
 * Click handler for a model card that opens CarInfoActivity with the model's make, name, price and
 * image string plus the adapter's type as extras.
 */
package app.vehicles;

import android.content.Intent;
import android.view.View;

import com.pelraria.vehicleinfo.Activities.CarInfoActivity;

public class ModelClickListener implements View.OnClickListener{
    public final ModelsAdapter owner;
    public final String make; public final String model;
    public final String price; public final String image;

    public ModelClickListener(ModelsAdapter modelsAdapter, String makeName, String modelName, String priceVal, String imageUrl) {
        owner = modelsAdapter;
        make = makeName; model = modelName; price = priceVal; image = imageUrl;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(owner.context, CarInfoActivity.class);
        intent.putExtra("make", make);
        intent.putExtra("model", model);
        intent.putExtra("price", price);
        // This is the raw "Image" value, which can hold several ';'-separated URLs, not just the
        // first one shown in the row.
        intent.putExtra("image", image);
        intent.putExtra("type", owner.type);
        owner.context.startActivity(intent);
    }
}
