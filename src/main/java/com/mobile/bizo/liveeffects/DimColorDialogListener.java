/*
 * Handles OK in the dim color dialog: it splits the text on commas, clamps four channels to 0–255
 * and sets the camera view's dim color.
 */
package com.mobile.bizo.liveeffects;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class DimColorDialogListener implements DialogInterface.OnClickListener {
	
	private CameraFragment fragment;
	private final EditText dimText;
	
	DimColorDialogListener(CameraFragment fragment, EditText dimText) {
		this.fragment = fragment;
		this.dimText = dimText;
		
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            String[] channels = dimText.getText().toString().split(",");
            // Example: "300,-5,128,64" becomes alpha 255, red 0, green 128, blue 64.
            int alpha = Math.max(0, Math.min(Integer.parseInt(channels[0]), 255));
            int red = Math.max(0, Math.min(Integer.parseInt(channels[1]), 255));
            int green = Math.max(0, Math.min(Integer.parseInt(channels[2]), 255));
            int blue = Math.max(0, Math.min(Integer.parseInt(channels[3]), 255));
            // Fewer than four fields or a non-number throws before this line, and the catch shows
            // the message in a toast instead of changing the color.
            fragment.cameraView.setDimColor(alpha, red, green, blue);
        } catch (Exception e) {
            Toast.makeText(fragment.getActivity(), "Exception caught: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
