// Stand-in for the store's install referrer service, which puts itself on the Robolectric device.
package com.google.android.finsky.externalreferrer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Answers each request by looking up the referrer recorded by recordInstall for the request's
 * package name, and puts a null string in the reply when that package has none.
 */
public class GetInstallReferrerService extends IGetInstallReferrerService.Stub {
    public static final ComponentName COMPONENT =
            new ComponentName("com.android.vending", GetInstallReferrerService.class.getName());
    private final Map<String, String> referrers = new HashMap<>();

    public GetInstallReferrerService recordInstall(String packageName, String referrer) {
        referrers.put(packageName, referrer);
        return this;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrers.get(request.getString("package_name")));
        return answer;
    }

    public void putOnDevice(Application app) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(COMPONENT);
        packages.getInternalMutablePackageInfo(COMPONENT.getPackageName()).versionCode = 80837300;
        shadowOf(app).setComponentNameAndServiceForBindService(COMPONENT, this);
    }
}
