/*
 * Offers a list dialog with two actions, compress and share, each row drawn with its icon left of
 * its text. An ArrayAdapter over TextIconItem entries builds the rows. The click handler maps the
 * picked row back to an action by the item's icon resource id and calls the matching method on the
 * listener set through setOnItemClickListener. With no listener, a click leads to no call.
 */
package com.priratix.filecopypaste.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.priratix.filecopypaste.R;
import com.priratix.filecopypaste.TextIconItem;

public class FileOperationChoiceDialogFragment extends DialogFragment {

    private final static String LOG_TAG = FileOperationChoiceDialogFragment.class.getName();

    private OnItemClickListener listener;

    public static FileOperationChoiceDialogFragment newInstance() {
        return new FileOperationChoiceDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The array order is the row order. Each entry's icon id must differ from the others,
        // because the click switch tells the actions apart by icon alone.
        final TextIconItem items[] = {
                new TextIconItem(getActivity().getString(R.string.compress), R.drawable.compress),
                new TextIconItem(getActivity().getString(R.string.share), R.drawable.share)
        };

        // The platform's select_dialog_item row is reused. ArrayAdapter fills its text1 from each
        // item's toString(), and getView then adds the icon to that same TextView.
        ListAdapter adapter = new ArrayAdapter<TextIconItem>(getActivity(),
                android.R.layout.select_dialog_item,
                android.R.id.text1,
                items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Use super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);

                //Put the image(CompoundDrawable) on the TextView
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].iconResId, 0, 0, 0);

                //Add margin between image and text (support various screen densities)
                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                // For example, at density 1.5, dp5 = (int)(7.5 + 0.5) = 8 px. The added 0.5 rounds
                // to the nearest pixel instead of truncating.
                tv.setCompoundDrawablePadding(dp5);

                return v;
            }
        };

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    TextIconItem item = (TextIconItem) adapter.getItem(which);
                    // Dispatch goes by icon id rather than by position, so reordering the items
                    // array keeps each action tied to its row. An item with any other icon falls
                    // to default and calls nothing.
                    switch (item.iconResId) {
                        case R.drawable.compress:
                            listener.onCompressClicked();
                            break;
                        case R.drawable.share:
                            listener.onShareClicked();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        return builder.create();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onCompressClicked();
        void onShareClicked();
    }
}
