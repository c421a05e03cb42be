/*
 * Sets up process-wide state when the app starts. It publishes itself through a static field,
 * opens the Realm database, starts Flurry analytics and asks for ad settings. If the saved
 * preference is on, it also starts the quick access service, which startHomeAccess and
 * stopHomeAccess let other code switch on and off later.
 */
package com.valmeren.beatflash;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.valmeren.beatflash.ads.MobileAdsLoader;
import com.valmeren.beatflash.custom_quick_access.QuickAccessPref;
import com.valmeren.beatflash.custom_quick_access.services.QuickAccessServices;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

public class App extends Application {

    private static final String   TAG = App.class.getSimpleName();
    /**
     * Set at the start of onCreate, so getApp returns null before the Application has been
     * created.
     */
    public static App app;
    private final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Realm is configured before anything else, so later code that opens the default Realm
        // finds these settings in place.
        initRealm();

        new FlurryAgent.Builder()
                .withDataSaleOptOut(false)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.ERROR)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, FLURRY_API_KEY);
        // The remote ad config is fetched once Flurry is built, and copied into Config.
        MobileAdsLoader.getIDAds();


        if (QuickAccessPref.isOn())
            startHomeAccess();

    }

    public void startHomeAccess(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a service started this way must go through
            // startForegroundService, and the service must then call startForeground soon after.
            startForegroundService(new Intent(App.this, QuickAccessServices.class));
        } else {
            startService(new Intent(App.this, QuickAccessServices.class));
        }
    }

    public void stopHomeAccess(){
        stopService(new Intent(App.this, QuickAccessServices.class));
    }

    private void initRealm(){
        File file = new File(getApplicationInfo().dataDir, "db");
        if (!file.exists())
            file.mkdir();
        Realm.init(this);
        // The database lives in a "db" folder under the app's data directory, created above if
        // absent. Realm.init must run before this builder.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .directory(file.getAbsoluteFile())
                .name("beats.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
    }
}
