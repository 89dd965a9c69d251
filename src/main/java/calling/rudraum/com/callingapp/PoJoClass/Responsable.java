/*
 * Callback that receives the result of some work as a single string.
 */
package calling.rudraum.com.callingapp.PoJoClass;

public interface Responsable {
    void done(String response);
}
