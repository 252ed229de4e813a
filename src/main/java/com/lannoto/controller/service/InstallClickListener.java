/*
 * Dialog button handler that passes the file captured at construction to the service's installApk
 * on every click, whichever button index was pressed.
 */
package com.lannoto.controller.service;

import android.content.DialogInterface;

import java.io.File;

final class InstallClickListener implements android.content.DialogInterface.OnClickListener {

    private LannoToUpdateService service;

    private final File file;

    InstallClickListener(LannoToUpdateService service, File file) {
        this.service = service;
        this.file = file;
    }

    public final void onClick(DialogInterface dialog, int which) {
        service.installApk(this.file);
    }
}
