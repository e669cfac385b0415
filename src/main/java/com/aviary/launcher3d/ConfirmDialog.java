package com.aviary.launcher3d;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** Asks whether to install the app given by the arguments "name" and "package". */
public class ConfirmDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both arguments must be set; a missing name shows as "null" in the message.
		final String name = getArguments().getString("name");
		final String packageName = getArguments().getString("package");
		return new AlertDialog.Builder(getActivity())
				.setMessage("Install " + name + "?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the store listing for packageName through a market: uri.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Either button closes the dialog; only "Yes" opens the store listing
						// first.
						dismiss();
					}
				})
				.create();
	}
}
