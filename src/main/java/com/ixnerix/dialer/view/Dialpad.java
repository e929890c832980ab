/*
 * Dialpad view that turns presses into listener calls of the form onClick(code, value). Digit keys
 * look up their view id in DigitLabelMap and pass entries 1 and 0. The call, add-contact and
 * delete icon buttons pass negative codes with -1. A long click on zero passes KEYCODE_PLUS with
 * 0, and a long click on delete passes -110323, one below delete's click code. onFinishInflate
 * labels every key from the two maps and attaches the click and long-click listeners; it needs
 * context, which the constructors set first.
 */
package com.ixnerix.dialer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnerix.sharp.dialer.R;

import java.util.Iterator;
import java.util.Map;

/**
 * A view that displays a dialpad for users to dial phone numbers.
 */
public class Dialpad extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Listener for clicks on keys in the dialpad.
     */
    private DialpadKeyListener keyListener;

    private Context context;

    private static final Map<Integer, Integer> keyIcons = new ButtonIconMap();
    private static final Map<Integer, int[]> digitLabels = new DigitLabelMap();

    /**
     * With digitKey true the view id must be in digitLabels, because its entry is used without a
     * null check.
     */
    private void dispatchKey(int viewId, boolean digitKey) {
        if (keyListener != null) {
            if (digitKey) {
                int toneKey[] = digitLabels.get(viewId);
                keyListener.onClick(toneKey[1], toneKey[0]);
            } else {
                // Long clicks on the zero and delete keys
                if (viewId == R.id.zero) {
                    // In dialpad we want to insert a plus
                    keyListener.onClick(KeyEvent.KEYCODE_PLUS, 0);
                } else if (viewId == R.id.btnDel) {
                    // remove keys
                    keyListener.onClick(-110323, -1);
                }
            }
        }
    }

    private void initLayout(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.dialpad_layout, this, true);
    }

    @Override
    public void onClick(View v) {
        boolean isButtonIcon = false;

        for (int key : keyIcons.keySet()) {
            // check whether the view is one of the icon buttons
            if (key == v.getId()) {
                isButtonIcon = true;
                break;
            }
        }

        // Any view whose id is not an icon button key is treated as a digit key.
        if (!isButtonIcon) {
            // These are the digit keys.
            dispatchKey(v.getId(), true);
        } else {
            // These are the dedicated icon buttons.
            dispatchKeyIcons(v.getId());
        }
    }

    private void dispatchKeyIcons(int viewId) {
        if (keyListener != null) {
            switch (viewId) {
                case R.id.btnCall:
                    keyListener.onClick(-15624, -1);
                    break;
                case R.id.btnAddContact:
                    keyListener.onClick(-1324, -1);
                    break;
                case R.id.btnDel:
                    keyListener.onClick(-110324, -1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each digit entry holds string resource ids at index 2 (the digit) and index 3 (the
        // letters, or -1 for none); every id in both maps must exist in the inflated layout, or
        // findViewById returns null.
        Iterator<Integer> keys = digitLabels.keySet().iterator();
        while (keys.hasNext()) {
            int i = keys.next();
            final View b = findViewById(i);
            TextView textView = (TextView) b.findViewById(R.id.dialpad_number_digit);
            TextView textLetterView = (TextView) b.findViewById(R.id.dialpad_number_letter);

            textView.setText(context.getString(digitLabels.get(i)[2]));
            if (digitLabels.get(i)[3] != -1)
                textLetterView.setText(context.getString(digitLabels.get(i)[3]));

            b.setOnClickListener(this);
            // Only zero and delete get long-click listeners, matching the two long-click cases in
            // dispatchKey.
            if (i == R.id.zero) {
                b.setOnLongClickListener(this);
            }

        }

        keys = keyIcons.keySet().iterator();
        while (keys.hasNext()) {
            // add listeners to ButtonIcons
            final int cur = keys.next();
            final View b = findViewById(cur);
            ImageView buttonIcon = (ImageView) b.findViewById(R.id.dialpad_button);
            buttonIcon.setImageResource(keyIcons.get(cur));
            b.setOnClickListener(this);

            if (cur == R.id.btnDel) {
                b.setOnLongClickListener(this);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        dispatchKey(v.getId(), false);
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }

    public void setOnDialpadKeyListener(DialpadKeyListener listener) {
        keyListener = listener;
    }

    /**
     * Used for XML inflation; the framework calls onFinishInflate afterwards, when context is
     * already set.
     */
    public Dialpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public Dialpad(Context context) {
        super(context);
        initLayout(context);
        // A view created in code gets no onFinishInflate call from the framework, so the
        // constructor makes it here after the children are inflated.
        onFinishInflate();
    }
}
