/*
 * Handles Delete in the item options dialog by opening a second dialog that back cannot close,
 * titled with the item's name. Yes passes this listener to ConfirmDeleteListener, which reads
 * fragment and menuItemId from it, and No only closes the dialog.
 */
package app.fragments;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.velridex.easycafe.R;

class DeleteClickListener implements DialogInterface.OnClickListener {

    final MenuFragment fragment;
    final String itemName;
    final String menuItemId;

    DeleteClickListener(MenuFragment fragment, String itemName, String menuItemId) {
        this.fragment = fragment;
        this.itemName = itemName;
        this.menuItemId =menuItemId ;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.context );
        // The title joins the confirmation text, a space, the name and " ?", e.g. the name Latte
        // gives "<confirmation> Latte ?".
        dialogBuilder.setTitle(fragment.context .getResources().getString(R.string.deleteitemconfirmation )+" "+ itemName+" ?");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(fragment.context .getResources().getString(R.string.yes), new ConfirmDeleteListener(this));
        dialogBuilder.setNegativeButton(fragment.context .getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        });
        final AlertDialog alert = dialogBuilder.create();
        alert.show();

    }
}
