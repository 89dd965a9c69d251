/*
 * When the splash opens PermissionActivity, the test grants exactly what it asked for, passes the
 * grant back to it and returns a cancelled result to the splash before giving the looper three
 * seconds.
 */
package calling.rudraum.com.callingapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import calling.rudraum.com.callingapp.Activity.PermissionActivity;
import calling.rudraum.com.callingapp.Activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in Robolectric, its host here (README): starts the backend replacement,
 * launches SplashActivity, does the host's part (grants what a user grants at the permission
 * prompt, runs the main looper) and prints the screen the app reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent prompt = shadowOf(splash).getNextStartedActivity();
            // prompt is null when the splash started nothing, so the null test has to come before
            // the class name is read.
            if (prompt != null && prompt.getComponent().getClassName().equals(PermissionActivity.class.getName())) {
                PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, prompt).setup().get();
                String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                int[] granted = new int[asked.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Request code 1 and a result array of the same length, all granted, are passed
                // the way the prompt would receive them.
                permission.onRequestPermissionsResult(1, asked, granted);
                // The splash gets a cancelled result for the prompt, as when the prompt closes
                // without setting one.
                shadowOf(splash).receiveResult(prompt, Activity.RESULT_CANCELED, null);
            }
            // Three seconds lets any delayed start on the splash run.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent reached = shadowOf(splash).getNextStartedActivity();
            // The regex strips everything up to the last dot, so x.y.Home1Activity prints as
            // Home1Activity; when nothing was started, the splash itself is named.
            System.out.println("The app reached: " + (reached == null ? "SplashActivity" : reached.getComponent().getClassName().replaceAll(".*\\.", "")));
        } finally {
            BackendServer.stop();
        }
    }
}
