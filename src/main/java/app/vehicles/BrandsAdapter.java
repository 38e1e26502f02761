/*
 * RecyclerView adapter that shows one brand row per JSON object in a JSONArray, with the make name
 * as text and a logo loaded from a URL by Picasso. The type string ("cars" or "bikes") picks the
 * row layout and travels on to BrandClickListener, which opens the models screen for the tapped
 * make.
 */
package app.vehicles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraria.vehicleinfo.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandsAdapter extends RecyclerView.Adapter {
    public JSONArray brands;
    public String type;
    public Context context;

    public BrandsAdapter(Context context, JSONArray brands, String type) {
        this.context = context;
        this.brands = brands;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only "cars" and "bikes" have a layout here; the two layouts share the ids the view
        // holder looks up.
        if(type.equals("cars")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_brands, parent, false);
        }else if(type.equals("bikes")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_brands_bikes, parent, false);
        }

        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
        try {
            // Each entry must be an object with string "Make" and "Logo" keys; "Logo" is used as
            // an image URL.
            JSONObject jsonObject = brands.getJSONObject(position);
            String make = jsonObject.getString("Make");
            String logo = jsonObject.getString("Logo");
            brandViewHolder.makeName.setText(make);
            Picasso.get().load(logo).into(brandViewHolder.logo);
            // A new listener is set on every bind, so a recycled card always carries the make of
            // its current position.
            brandViewHolder.brandCard.setOnClickListener(new BrandClickListener(this, make));
        } catch (JSONException e) {
            // A missing key or a non-object entry is only logged, and the row keeps whatever its
            // views showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per array element, including elements that fail to bind.
        return brands.length();
    }

    public class BrandViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView makeName;
        public CardView brandCard;
        public BrandViewHolder(View view) {
            super(view);
            makeName = view.findViewById(R.id.recycler_text);
            logo = view.findViewById(R.id.recycler_image);
            brandCard = view.findViewById(R.id.view_brand);
        }
    }
}
