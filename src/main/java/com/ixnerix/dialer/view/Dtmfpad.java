/*
 * In-call keypad for sending DTMF tones. Each key click echoes the digit into an EditText display
 * by sending it a key-down event, then passes the matching character to SendDtmfSipInfo on
 * CallManager's native library. The key codes and label string resources come from DtmfKeyMap,
 * indexed by view id. onFinishInflate assigns the display and the click listeners, so clicks work
 * only after it has run.
 */
package com.ixnerix.dialer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnerix.dialer.CallManager;
import com.ixnerix.sharp.dialer.R;

import java.util.Map;

public class Dtmfpad extends LinearLayout implements View.OnClickListener {

    private EditText display;
    private Context context;

    private static final Map<Integer, int[]> dtmfKeys = new DtmfKeyMap();

    public Dtmfpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public Dtmfpad(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.dtmf_layout, this, true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Example: with ten digits shown, the next click clears the field and then shows only the
        // new digit.
        if (display.getText().toString().length() >= 10) {
            display.getText().clear();
        }

        // Index 1 of the map entry is an Android key code, and onKeyDown lets the EditText insert
        // that character as if it were typed.
        final KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, dtmfKeys.get(viewId)[1]);
        display.onKeyDown(dtmfKeys.get(viewId)[1], event);

        // Key codes other than 0-9, star and pound are echoed but send nothing.
        switch (dtmfKeys.get(viewId)[1]) {
            case KeyEvent.KEYCODE_POUND:
                CallManager.nativeLibrary.SendDtmfSipInfo('#');
                break;

            case KeyEvent.KEYCODE_STAR:
                CallManager.nativeLibrary.SendDtmfSipInfo('*');
                break;

            case KeyEvent.KEYCODE_1:
                CallManager.nativeLibrary.SendDtmfSipInfo('1');
                break;

            case KeyEvent.KEYCODE_2:
                CallManager.nativeLibrary.SendDtmfSipInfo('2');
                break;

            case KeyEvent.KEYCODE_3:
                CallManager.nativeLibrary.SendDtmfSipInfo('3');
                break;

            case KeyEvent.KEYCODE_4:
                CallManager.nativeLibrary.SendDtmfSipInfo('4');
                break;

            case KeyEvent.KEYCODE_5:
                CallManager.nativeLibrary.SendDtmfSipInfo('5');
                break;

            case KeyEvent.KEYCODE_6:
                CallManager.nativeLibrary.SendDtmfSipInfo('6');
                break;

            case KeyEvent.KEYCODE_7:
                CallManager.nativeLibrary.SendDtmfSipInfo('7');
                break;

            case KeyEvent.KEYCODE_8:
                CallManager.nativeLibrary.SendDtmfSipInfo('8');
                break;

            case KeyEvent.KEYCODE_9:
                CallManager.nativeLibrary.SendDtmfSipInfo('9');
                break;

            case KeyEvent.KEYCODE_0:
                CallManager.nativeLibrary.SendDtmfSipInfo('0');
                break;
            default:
                break;

        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        display = (EditText) findViewById(R.id.dtmfEditText);
        // Index 2 is the digit string resource and index 3 the letter one, or -1 when the key has
        // none; each id must exist in dtmf_layout.
        for (int i : dtmfKeys.keySet()) {
            final View b = findViewById(i);
            final TextView textView = (TextView) b.findViewById(R.id.dtmf_number_digit);
            final TextView textLetterView = (TextView) b.findViewById(R.id.dtmf_number_letter);

            textView.setText(context.getString(dtmfKeys.get(i)[2]));

            if (dtmfKeys.get(i)[3] != -1) {
                textLetterView.setText(context.getString(dtmfKeys.get(i)[3]));
            }

            b.setOnClickListener(this);
        }
    }
}
