/*
 * Dialog button handler that only cancels the dialog it was clicked in; the service argument is
 * ignored.
 */
package com.lannoto.controller.service;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {

    CancelClickListener(LannoToUpdateService service) {
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
