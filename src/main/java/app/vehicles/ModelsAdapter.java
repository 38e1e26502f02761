/*
 * RecyclerView adapter that lists vehicle models from a JSONArray, showing each model's name, a
 * rupee-prefixed price, and the first image URL through Picasso. The type string picks the
 * placeholder image and is passed to ModelClickListener together with the full row data, so the
 * detail screen gets every image, not only the one displayed.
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

public class ModelsAdapter extends RecyclerView.Adapter {
    public JSONArray models;
    public String type;
    public Context context;

    public ModelsAdapter(Context context, JSONArray models, String type) {
        this.context = context;
        this.models = models;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_models, parent, false);
        return new ModelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ModelViewHolder modelViewHolder = (ModelViewHolder) holder;
        try {
            // Each entry needs string "Make", "Model", "Price" and "Image" keys, or the row only
            // logs an error.
            JSONObject jsonObject = models.getJSONObject(i);
            String make = jsonObject.getString("Make");
            String model = jsonObject.getString("Model");
            String price = jsonObject.getString("Price");
            String image = jsonObject.getString("Image");
            String image_url = image;
            // For "a.jpg;b.jpg" the split keeps "a.jpg"; a value with no ';' is used as is.
            if(jsonObject.getString("Image").contains(";")){
                image_url = jsonObject.getString("Image").split(";")[0];
            }
            modelViewHolder.nameText.setText(model);
            modelViewHolder.priceText.setText("\u20b9 " + price);

            // fit() waits for the ImageView's size and centerInside() scales the picture down to
            // lie wholly within it; for any type other than "cars" or "bikes" no image is loaded.
            if(type.equals("cars"))
                Picasso.get().load(image_url).placeholder(R.mipmap.ic_action_placeholder).fit().centerInside().into(modelViewHolder.image);
            else if(type.equals("bikes"))
                Picasso.get().load(image_url).placeholder(R.mipmap.ic_action_placeholder_bike).fit().centerInside().into(modelViewHolder.image);

            // The listener gets the unsplit image string, so all URLs reach the next screen.
            modelViewHolder.card.setOnClickListener(new ModelClickListener(this, make, model, price, image));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return models.length();
    }

    public class ModelViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView priceText;
        public CardView card;
        public ImageView image;
        public ModelViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.text_car_name);
            priceText = view.findViewById(R.id.text_price);
            image = view.findViewById(R.id.recycler_image);
            card = view.findViewById(R.id.view_model);
        }
    }
}
