/*
 * YesClickListener runs this after the confirmation dialog is dismissed.
 */
package com.ixnerix.dialer.view;

public interface ConfirmationCallback {
    void onConfirmed();

}
