/*
 * Puts a fake install referrer service on the Robolectric device and gives Unity's player an
 * activity. It then reads getReferrer once before and once after draining the main looper. The run
 * test takes the referrer from the "referrer" system property and prints both reads.
 */
package com.appsflyer.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.unity3d.player.UnityPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    static String[] start(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        // When the referrer is null, no service is registered or bound.
        if (referrer != null) {
            new GetInstallReferrerService().recordInstall(app.getPackageName(), referrer).putOnDevice(app);
        }
        // setup() takes the activity through its lifecycle up to resumed.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        String first = InstallReferrerWrapper.getReferrer();
        // This runs the tasks posted to the main looper, so the second read can differ from the
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        return new String[] {first, InstallReferrerWrapper.getReferrer()};
    }

    @Test
    public void run() {
        System.out.println(String.join("\n", start(System.getProperty("referrer"))));
    }
}
