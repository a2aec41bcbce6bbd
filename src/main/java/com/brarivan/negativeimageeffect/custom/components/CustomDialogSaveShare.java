package com.brarivan.negativeimageeffect.custom.components;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brarivan.negativeimageeffect.PT_SaveShareActivity;
import com.brarivan.negativeimageeffect.R;

/**
 * Asks with Yes and No in PT_SaveShareActivity.DIALOG_TWO_BUTTONS_MODE, with one OK button
 * otherwise. The answer is left in PT_SaveShareActivity.DIALOG_LISTENER (1 yes, 0 no) before the
 * dialog is dismissed, so the screen's dismiss listener can read it.
 */
public class CustomDialogSaveShare extends Dialog {

    public CustomDialogSaveShare(Activity activity, int mode, String message) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pt_dialog_save_share);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        Button yes = (Button) findViewById(R.id.dialog_yes);
        Button no = (Button) findViewById(R.id.dialog_no);
        if (mode != PT_SaveShareActivity.DIALOG_TWO_BUTTONS_MODE) {
            yes.setText("OK");
            no.setVisibility(View.GONE);
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PT_SaveShareActivity.DIALOG_LISTENER = 1;
                dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PT_SaveShareActivity.DIALOG_LISTENER = 0;
                dismiss();
            }
        });
    }
}
