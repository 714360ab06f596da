/*
 * Application subclass that runs Bootstrap.init as soon as its base context is attached.
 */
package io.calrorio.conversationrussian;

import android.content.Context;

import me.BaseApplication;
import startup.Bootstrap;

public class MainApplication extends BaseApplication {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs after super, so the application's base context is already set when Bootstrap
        // receives it.
        Bootstrap.init(this);
    }
}
