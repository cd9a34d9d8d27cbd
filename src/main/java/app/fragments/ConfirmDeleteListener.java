package app.fragments;

import android.content.DialogInterface;

/**
 * Yes button of the second dialog.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteClickListener deleteClickListener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {

        //delete item
        // deleteMenuItem reloads the list once the server has answered.
        deleteClickListener.fragment.deleteMenuItem(deleteClickListener.menuItemId);


    }
}
