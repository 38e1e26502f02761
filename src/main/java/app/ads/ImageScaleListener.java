/*
 * Hierarchy listener that reformats each ImageView added to the watched ViewGroup, so the image
 * fills the parent and its picture is scaled to fit inside; other children and removals are left
 * alone.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageScaleListener implements  ViewGroup.OnHierarchyChangeListener{

    public ImageScaleListener(AdManager adManager){}

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            ImageView imageView = ((ImageView) child);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Both sides are MATCH_PARENT, so the view takes the parent's full bounds, while
            // FIT_CENTER keeps the picture's aspect ratio inside them.
            FrameLayout.LayoutParams PARAMS_FRAME_LAYOUT_FILL = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(PARAMS_FRAME_LAYOUT_FILL);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }
}
