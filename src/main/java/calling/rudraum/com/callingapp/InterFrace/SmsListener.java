/*
 * Callback interface through which a received message string is handed to a listener.
 */
package calling.rudraum.com.callingapp.InterFrace;

public interface SmsListener {

    public void messageReceived(String opt);
}
