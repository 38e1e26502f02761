/*
 * Click handler that closes a dialog and, when an editor is given, stores "dontshowagain" as true
 * so the prompt can be skipped later.
 */
package app.vehicle.dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final SharedPreferences.Editor editor;

    public DismissDialogClickListener(Dialog dialog, SharedPreferences.Editor editor){
        this.dialog = dialog;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // A null editor only closes the dialog; commit writes synchronously.
        if (editor != null){
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
    }
}
