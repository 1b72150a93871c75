/*
 * Holds the shared preferences key that stores the registration token.
 */
package disco.fmradio.tuner.Notifications;

public class RegistrationKeys {
	public static String registrationIdKey= "registrationid";
}
