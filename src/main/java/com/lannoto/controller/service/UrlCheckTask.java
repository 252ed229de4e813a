/*
 * Runnable that calls the service's getRealUrl on one URL away from the caller's thread and
 * discards the resolved result.
 */
package com.lannoto.controller.service;

final class UrlCheckTask implements Runnable {

    private LannoToUpdateService service;
    private final String url;

    UrlCheckTask(LannoToUpdateService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public final void run() {
        service.getRealUrl(this.url);
    }
}
