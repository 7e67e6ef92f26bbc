/*
 * Deletes the confirmed record through BmiDataManager, then rebuilds the activity's rows and
 * notifies the adapter. This order lets the list redraw from data after the deletion.
 */
package com.zalmefen.counter.tools.bmi;

import android.content.DialogInterface;

class DeleteConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final DeleteClickListener owner;

    DeleteConfirmListener(DeleteClickListener owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        BmiDataManager.getInstance().deleteRecord(owner.activity.getSelectedUser(), owner.activity.selectedPosition);
        owner.activity.reloadRecords();
        owner.activity.recordAdapter.notifyDataSetChanged();
    }
}
