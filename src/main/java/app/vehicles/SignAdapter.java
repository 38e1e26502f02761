/*
 * RecyclerView adapter that shows a list of road signs, each row with a sign name and an image
 * loaded by Picasso from the SignTypes entry at that position. The list is kept by reference, so
 * changes to it show after the adapter is notified.
 */
package app.vehicles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraria.vehicleinfo.Data.SignTypes;
import com.pelraria.vehicleinfo.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SignAdapter extends RecyclerView.Adapter {
    public ArrayList<SignTypes> signs;

    public SignAdapter(Context context, ArrayList<SignTypes> signs) {
        this.signs = signs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_signs, parent, false);
        return new SignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        SignViewHolder signViewHolder = (SignViewHolder) viewHolder;
        // Both name and image come from the same list element, so the row text and picture always
        // match.
        signViewHolder.signName.setText(signs.get(i).get_sign_name());
        // Picasso fills the recycled ImageView once the image arrives.
        Picasso.get().load(signs.get(i).get_sign_image()).into(signViewHolder.signImage);

    }

    public class SignViewHolder extends RecyclerView.ViewHolder {
        public TextView signName;
        public ImageView signImage;

        public SignViewHolder(@NonNull View view) {
            super(view);
            signName = view.findViewById(R.id.recycler_text);
            signImage = view.findViewById(R.id.recycler_image);
        }

    }

    @Override
    public int getItemCount() {
        // Row count follows the list's current size.
        return signs.size();
    }
}
