package calling.rudraum.com.callingapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import calling.rudraum.com.callingapp.Activity.*;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {
    private static Activity splash(boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void loggedOutReachesLoginAfterThreeSeconds() {
        Activity splash = splash(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(next(splash));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void rotatedSplashRoutesOnceAndLeftSplashNotAtAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        Activity rotated = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), next(rotated));
        assertNull(next(rotated));
    }

    @Test
    public void permissionScreenStaysUntilEveryPermissionIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        screen.onRequestPermissionsResult(1, asked, new int[] {granted, denied, denied, denied});
        assertFalse(screen.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(1, asked, new int[] {granted, granted, granted, granted});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loggedInReachesHome() {
        new SaveData(RuntimeEnvironment.getApplication()).setOTL();
        Activity splash = splash(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Home1Activity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void missingPermissionOpensPermissionScreenThenRoutes() {
        Activity splash = splash(false);
        Intent prompt = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), prompt.getComponent().getClassName());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(next(splash));
        shadowOf(splash).receiveResult(prompt, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), next(splash));
    }
}
