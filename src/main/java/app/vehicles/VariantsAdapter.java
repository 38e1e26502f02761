/*
 * RecyclerView adapter that lists the variants of a model from a JSONArray, showing the variant
 * name, rupee-prefixed price, transmission and fuel type. The transmission comes from a different
 * key for cars and bikes. Tapping a row hands the full variant object to VariantClickListener for
 * the specs screen.
 */
package app.vehicles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraria.vehicleinfo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VariantsAdapter extends RecyclerView.Adapter {
    public JSONArray variants;
    public String type;
    public Context context;

    public VariantsAdapter(Context context, JSONArray variants, String type) {
        this.context = context;
        this.variants = variants;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_variants, parent, false);
        return new VariantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VariantViewHolder variantViewHolder = (VariantViewHolder) holder;
        try {
            JSONObject jsonObject = variants.getJSONObject(position);
            // "Variant" and "Price" are required; the other fields use optString, which gives ""
            // when the key is missing.
            String variant = jsonObject.getString("Variant");
            String price = jsonObject.getString("Price");
            if(type.equals("cars")) {
                String transmission = jsonObject.optString("Transmission");
                // Keeps the part before the first '-', for example "Automatic - 6 Speed" shows as
                // "Automatic".
                if (transmission.contains("-")) {
                    try {
                        transmission = transmission.split("-")[0].trim();
                    } catch (Exception e) { }
                }
                variantViewHolder.transmissionText.setText(transmission);
            }else if(type.equals("bikes")){
                // Bikes keep their "Transmission_Type" value whole, with no trimming.
                String transmission = jsonObject.optString("Transmission_Type");
                variantViewHolder.transmissionText.setText(transmission);
            }
            String fuelType = jsonObject.optString("Fuel_Type");
            variantViewHolder.variantText.setText(variant);
            variantViewHolder.priceText.setText("\u20b9 " + price);
            variantViewHolder.fuelText.setText(fuelType);
            // The listener holds the same JSONObject the row was bound from, including fields this
            // row does not show.
            variantViewHolder.card.setOnClickListener(new VariantClickListener(this, jsonObject));

        } catch (JSONException e) {
            // A missing required key or a non-object entry is only logged, leaving the recycled
            // row's old text in place.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return variants.length();
    }

    public class VariantViewHolder extends RecyclerView.ViewHolder {
        public TextView variantText;
        public TextView priceText;
        public TextView transmissionText;
        public TextView fuelText;
        public CardView card;

        public VariantViewHolder(@NonNull View view) {
            super(view);
            variantText = view.findViewById(R.id.text_variant);
            priceText = view.findViewById(R.id.text_price);
            transmissionText = view.findViewById(R.id.text_transmission);
            fuelText = view.findViewById(R.id.text_fuel_type);
            card = view.findViewById(R.id.view_variant);
        }
    }
}
