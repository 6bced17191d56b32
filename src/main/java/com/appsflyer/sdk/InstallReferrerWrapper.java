/*
 * Reads the install referrer through the Play Install Referrer client, starting the connection
 * lazily on the first getReferrer call. The listener writes the result into the shared referrerUrl
 * field from its callback, and getReferrer returns whatever is stored at that moment: "empty"
 * before the callback runs, "error" on failure, or the referrer string.
 */
package com.appsflyer.sdk;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.unity3d.player.UnityPlayer;

public class InstallReferrerWrapper {
    private static InstallReferrerClient referrerClient;
    /**
     * Volatile so a value written by the callback is visible to later getReferrer callers.
     */
    private static volatile String referrerUrl = "empty";
    private static boolean isInitialized = false;

    private static void init() {
        if(!isInitialized){
            referrerClient = InstallReferrerClient.newBuilder(UnityPlayer.currentActivity).build();
            // The connection is asynchronous, so the getReferrer call that starts it may still
            // return "empty".
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Any other response code leaves referrerUrl unchanged, so it stays "empty".
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established
                            try{
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                referrerUrl = response.getInstallReferrer();
                            } catch (Exception e) {
                                referrerUrl = "error";
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app
                            referrerUrl = "error";
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established
                            referrerUrl = "error";
                            break;
                    }
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
            // The flag is set before the callback runs, so a failed connection is never retried.
            isInitialized = true;
        }
    }

    /**
     * Callers may need to poll until the value changes from "empty".
     */
    public static String getReferrer() {
        init();
        return referrerUrl;
    }
}
