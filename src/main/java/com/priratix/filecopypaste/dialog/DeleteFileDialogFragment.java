/*
 * Asks the user to confirm deleting a set of files, listing each file's name under a confirmation
 * line. The paths arrive as a string list in the arguments under FILE_PATHS_KEY. OK and Cancel are
 * both reported to the listener set through setOnButtonClickListener, and Cancel also dismisses
 * the dialog itself.
 */
package com.priratix.filecopypaste.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.priratix.filecopypaste.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteFileDialogFragment extends DialogFragment {

    /**
     * Argument key for the ArrayList of full paths that onCreateDialog reads.
     */
    public static final String FILE_PATHS_KEY = "FilePaths";

    private OnButtonClickListener listener;

    public static DeleteFileDialogFragment newInstance() {
        return new DeleteFileDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // getArguments() is not null-checked, so arguments must be set before the dialog is
        // created. A missing list becomes empty, and the message is then just the confirmation
        // line.
        List<String> filePaths = getArguments().getStringArrayList(FILE_PATHS_KEY);
        if (filePaths == null) filePaths = new ArrayList<>();

        StringBuilder message = new StringBuilder(getActivity().getString(R.string.delete_file_confirmation))
                .append("\n\n");
        // Only the last path segment is shown, one per line, e.g. /sdcard/docs/a.txt gives a.txt.
        // Two files with the same name in different folders therefore look identical here.
        for (String path : filePaths) {
            File file = new File(path);
            message.append(file.getName()).append("\n");
        }

        builder.setTitle(R.string.confirmation)
                .setMessage(message.toString())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onOKClicked();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The listener hears the cancel before dismiss runs.
                        if (listener != null) {
                            listener.onCancelClicked();
                        }
                        dismiss();
                    }
                });

        return builder.create();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onOKClicked();
        void onCancelClicked();
    }
}
