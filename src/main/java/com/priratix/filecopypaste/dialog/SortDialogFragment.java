/*
 * Shows a titled list of sort orders taken from the sort_ways array and tells a listener which one
 * was picked. A TypedArray over the same array is obtained when the dialog is built. On a click,
 * that array turns the row index into the string resource id of the row, and a switch maps the id
 * to one of four listener calls. The typed array is recycled and the dialog dismissed inside that
 * same click handler.
 */
package com.priratix.filecopypaste.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.priratix.filecopypaste.R;

public class SortDialogFragment extends DialogFragment {

    private OnSortItemClickListener listener;

    public static SortDialogFragment newInstance() {
        return new SortDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Read later in the click handler and recycled there after the first click with a listener
        // set. It is not read again after that click.
        final TypedArray stringArray = getResources().obtainTypedArray(R.array.sort_ways);

        builder.setTitle(R.string.sort)
                .setItems(R.array.sort_ways, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Rows are identified by their string resource id, not their index, so
                            // the order in sort_ways can change freely. A row with no resource id
                            // falls back to the A-to-Z id and so triggers the A-to-Z call.
                            int resId = stringArray.getResourceId(which, R.string.sort_by_name_A_to_Z);
                            // An id matching none of the four cases calls nothing, but the array
                            // is still recycled and the dialog dismissed.
                            switch (resId) {
                                case R.string.sort_by_name_A_to_Z:
                                    listener.onNameAtoZClicked();
                                    break;
                                case R.string.sort_by_name_Z_to_A:
                                    listener.onNameZtoAClicked();
                                    break;
                                case R.string.sort_by_size_from_biggest:
                                    listener.onSizeClicked();
                                    break;
                                case R.string.sort_by_last_modified_from_newest:
                                    listener.onLastModifiedClicked();
                                    break;
                            }
                            stringArray.recycle();
                            dismiss();
                        }
                    }
                });
        return builder.create();
    }

    public void setOnSortItemClickListener(OnSortItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSortItemClickListener {
        void onNameAtoZClicked();
        void onNameZtoAClicked();
        void onSizeClicked();
        void onLastModifiedClicked();
    }
}
