/*
 * Builds a yes/no confirmation dialog from a custom layout. newInstance puts the title, message
 * and button texts in the argument bundle and stores the callback in a static field.
 * onCreateDialog reads the bundle back, fills or hides the views, and wires the Yes, No and close
 * controls to listeners that each dismiss the fragment, with only Yes running the callback.
 */
package com.ixnerix.dialer.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.method.ArrowKeyMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnerix.sharp.dialer.R;

@SuppressLint("InflateParams")
public final class ConfirmationDialogFragment extends DialogFragment {

    /**
     * All instances share this field, and the listeners read it when clicked, so each newInstance
     * call replaces the callback for any dialog already showing.
     */
    static ConfirmationCallback callback = null;

    public static ConfirmationDialogFragment newInstance(String title, String msg, String yesBtnText,
                                                         String noBtnText, ConfirmationCallback callback) {
        ConfirmationDialogFragment frag = new ConfirmationDialogFragment();
        ConfirmationDialogFragment.callback = callback;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putString("yesBtnTxt", yesBtnText);
        args.putString("noBtnTxt", noBtnText);
        frag.setArguments(args);
        return frag;

    }

    @Override
    @SuppressLint("InflateParams")
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String msg = getArguments().getString("msg");

        String yesBtnText = getArguments().getString("yesBtnTxt");
        String noBtnText = getArguments().getString("noBtnTxt");

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View mpopupview = inflater.inflate(R.layout.layout_confirmation_alert, null);

        // A null or empty title hides the title view; the message below is handled the same way.
        if (title != null && title.length() > 0) {
            ((TextView) mpopupview.findViewById(R.id.titleText)).setVisibility(View.VISIBLE);
            ((TextView) mpopupview.findViewById(R.id.titleText)).setText(title);
        } else {
            ((TextView) mpopupview.findViewById(R.id.titleText)).setVisibility(View.GONE);
        }

        // A null or empty button text keeps whatever text the layout gives the button.
        if (yesBtnText != null && yesBtnText.length() > 0) {
            ((Button) mpopupview.findViewById(R.id.yesButton)).setText(yesBtnText);
        }

        if (noBtnText != null && noBtnText.length() > 0) {
            ((Button) mpopupview.findViewById(R.id.noButton)).setText(noBtnText);
        }

        if (msg != null && msg.length() > 0) {
            ((TextView) mpopupview.findViewById(R.id.messageText)).setText(msg);
            ((TextView) mpopupview.findViewById(R.id.messageText)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) mpopupview.findViewById(R.id.messageText)).setVisibility(View.GONE);
        }


        TextView mText = (TextView) mpopupview.findViewById(R.id.messageText);

        final android.text.method.MovementMethod mMovement = ArrowKeyMovementMethod.getInstance();
        // The arrow-key movement method lets the user move through a message that is longer than
        // its view.
        mText.setMovementMethod(mMovement);

        Button yesButton = (Button) mpopupview.findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new YesClickListener(this));

        Button noButton = (Button) mpopupview.findViewById(R.id.noButton);
        noButton.setOnClickListener(new NoClickListener(this));

        ImageView imageButton = (ImageView) mpopupview.findViewById(R.id.closeBtn);
        imageButton.setOnClickListener(new CloseClickListener(this));


        Dialog dialog = new Dialog(getActivity());

        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().getDecorView().setBackgroundColor(getResources().getColor(android.R.color.transparent));


        dialog.setContentView(mpopupview);
        // Back can cancel the dialog but a touch outside cannot; cancelling only closes the dialog
        // and runs no callback.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;

    }
}
