package kr.co.mirilia.misebear;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Forwards each refreshed FCM registration token to the application object through SetFcmData.
 */
public class MBFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FBInstIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Logs only that a token arrived, not its value.
        Log.e(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Hands the new FCM token to the application.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        GlobalApplication.getGlobalApplicationContext().SetFcmData(token);
    }
}
