/*
 * Dialog button handler whose click does nothing; it holds the Main screen it was created for.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    final Main main;

    public NoOpClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
