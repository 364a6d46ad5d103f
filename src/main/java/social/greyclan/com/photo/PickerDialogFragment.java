/*
 * Shows a three-item chooser dialog and reports the chosen label to an optional OptionListener.
 */
package social.greyclan.com.photo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class PickerDialogFragment extends DialogFragment {

    private final String[] OPTIONS = {"Camera", "Gallery", "Remove"};
    private OptionListener listener;

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(OPTIONS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, a tap just dismisses the dialog.
                if(listener != null) {
                    // which is the tapped row's index into OPTIONS, so the listener receives the
                    // label text; for example, tapping the second row passes "Gallery".
                    listener.onOptionSelected(OPTIONS[which]);
                }
            }
        });
        
        return builder.create();
    }

    public interface OptionListener {
        public abstract void onOptionSelected(String option);
    }
}
