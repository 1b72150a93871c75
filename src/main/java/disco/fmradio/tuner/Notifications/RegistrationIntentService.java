/*
 * Fetches the Firebase instance ID token on the service's worker thread and saves the outcome to
 * default shared preferences: a flag for whether a token came back, and the token under
 * RegistrationKeys.registrationIdKey. It then sends a local "registrationComplete" broadcast on
 * success and on failure alike.
 */
package disco.fmradio.tuner.Notifications;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class RegistrationIntentService extends IntentService
{

	private static final String[] topics = {"global"};

	public RegistrationIntentService()
	{
		super("RegIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		try{

			String refreshedToken = FirebaseInstanceId.getInstance().getToken();
			Log.i("RegIntentService", "GCM Registration Token received");

			// This flag is set to true as soon as a token is fetched, and to false when no token
			// came back or fetching throws.
			sharedPreferences.edit().putBoolean("sentTokenToServer", refreshedToken != null).apply();

			// A null token is written as well, and putString with null removes the key, so a
			// failed fetch leaves no stale token behind.
			sharedPreferences.edit().putString(RegistrationKeys.registrationIdKey, refreshedToken).apply();

		}catch (Exception e){
			Log.d("RegIntentService", "Failed to complete token refresh", e);

			sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
		}
		// The broadcast comes after the try/catch so listeners hear back even when fetching
		// throws; they must read the preferences to learn the outcome.
		Intent registrationComplete = new Intent("registrationComplete");
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}

}
