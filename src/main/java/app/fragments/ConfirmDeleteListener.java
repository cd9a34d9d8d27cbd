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
        deleteClickListener.fragment.deleteMenuItem(deleteClickListener.menuItemId);
        // The reload goes out as its own request right after the delete and does not wait for it.
        deleteClickListener.fragment.menuItems.clear();
        deleteClickListener.fragment.menuItemsAdapter.notifyDataSetChanged();
        deleteClickListener.fragment.loadMenuItems();


    }
}
