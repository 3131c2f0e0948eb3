/*
 * Static helper that shows a message as a long-duration Android toast.
 */
package com.evtevo.cdmanager.dialog;

import android.content.Context;
import android.widget.Toast;

public class Dialog
{

	public static void dialog_Toast(Context c, String msg)
	{
		Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
	}

}
