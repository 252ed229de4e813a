/*
 * Runnable that starts a configuration fetch for one splash through a new LannoToConfigSource
 * built around it.
 */
package com.lannoto.splash;

import com.lannoto.controller.configsource.LannoToConfigSource;

final class ConfigRequestTask implements Runnable
{
    private LannoToSplash splash;
    
    ConfigRequestTask(LannoToSplash lannotoSplash)
    {
        splash = lannotoSplash;
    }
    
    public final void run()
    {
        new LannoToConfigSource(splash).startConfigFetch();
    }
}
