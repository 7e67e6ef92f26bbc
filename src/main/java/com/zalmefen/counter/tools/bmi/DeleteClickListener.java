/*
 * Asks for confirmation before deleting the highlighted record in BmiMgrActivity, showing the
 * row's text above the prompt. A yes is handled by DeleteConfirmListener.
 */
package com.zalmefen.counter.tools.bmi;

import android.app.AlertDialog;
import android.view.View;

import com.zalmefen.counter.R;

import java.util.Map;

class DeleteClickListener
    implements android.view.View.OnClickListener
{
    final BmiMgrActivity activity;

    DeleteClickListener(BmiMgrActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        try
        {
            // Nothing happens when no row is highlighted, a state marked by selectedPosition -1.
            if(activity.selectedView != null && activity.selectedPosition != -1)
            {
                // The row map's "text" entry is the line shown in the list, reused here in the
                // prompt.
                Map map = activity.records.get(activity.selectedPosition);
                String s = (String)map.get("text");
                (new AlertDialog.Builder(activity)).setMessage((new StringBuilder()).append(s).append("\n").append(activity.getString(R.string.bmi_sure_todelete)).toString()).setPositiveButton(R.string.yes, new DeleteConfirmListener(this)).setNegativeButton(R.string.no, null).show();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
