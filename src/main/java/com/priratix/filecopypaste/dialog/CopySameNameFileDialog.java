/*
 * Shows a three-button alert about a file-name clash and passes the user's choice to a registered
 * listener. The clashing name is read from the fragment arguments under FILE_NAME_KEY and printed
 * below the already-exists text. Overwrite and copy-as-another go to the listener, while cancel
 * only calls dismiss. If no listener has been set through setOnCopyWayClickListener, the first two
 * buttons call nothing.
 */
package com.priratix.filecopypaste.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.priratix.filecopypaste.R;

public class CopySameNameFileDialog extends DialogFragment {

    private final static String LOG_TAG = CopySameNameFileDialog.class.getName();
    /**
     * Argument key that onCreateDialog reads. The caller puts the clashing file name under it
     * before the dialog is shown.
     */
    public static String FILE_NAME_KEY = "FILE_NAME";

    /**
     * Set only through the setter. While it is null, the overwrite and copy-as-another clicks are
     * ignored.
     */
    private OnCopyWayClickListener listener;

    public static CopySameNameFileDialog newInstance() {
        return new CopySameNameFileDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Starts from an empty name and keeps it when there are no arguments or the key has no
        // value, so the message never ends in the word null.
        String fileName = "";
        Bundle args = getArguments();
        if (args != null) {
            fileName = args.getString(FILE_NAME_KEY);
        }
        if (fileName == null) fileName = "";

        // Blank line between the fixed text and the name, e.g. the already-exists text + "\n\n" +
        // "report.pdf".
        String message = getActivity().getString(R.string.already_exists) + "\n\n" + fileName;
        builder.setMessage(message)
                .setPositiveButton(R.string.overwite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onOverwriteClicked();
                        }
                    }
                })
                .setNeutralButton(R.string.copy_as_another_other, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onCopyAsAnotherClicked();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel never reaches the listener. Closing the dialog here is its only
                        // effect.
                        dismiss();
                    }
                });

        return builder.create();
    }

    public void setOnCopyWayClickListener(OnCopyWayClickListener listener) {
        this.listener = listener;
    }

    public interface OnCopyWayClickListener {
        void onOverwriteClicked();
        void onCopyAsAnotherClicked();
    }
}
