/*
 * Runs the app end to end under Robolectric. The launcher intent opens the first screen; after
 * that, each pass answers pending permission requests on the top screen and then does one of three
 * things: opens a newly started activity on top, closes a finished screen, or lets the main
 * looper's clock run for one second. The screens form a stack whose order decides where results go
 * and which screen is resumed. The run ends when the stack is empty or after ten quiet seconds in
 * a row with nothing newly opened.
 */
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a start: opens the manifest's launcher activity with the manifest's
 * application, answers permission dialogs as granted, lets the clock run, opens each activity the
 * app starts (handing results back to the one that asked) and prints each screen as it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // Animations off, as a device's developer options allow, so that an animation does not run
        // Robolectric's clock ahead.
        ValueAnimator.setDurationScale(0f);
        List<Screen> screens = new ArrayList<>();
        // Request code -1 marks a screen that was started without asking for a result.
        screens.add(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1));
        for (int quietSeconds = 0; !screens.isEmpty() && quietSeconds < 10; ) {
            Screen top = screens.get(screens.size() - 1);
            answerPermissions(top.activity());
            // A permission-dialog intent is taken from the queue and skipped without idling,
            // because answerPermissions answers the request behind it.
            Intent started = shadowOf(app).getNextStartedActivity();
            // Taken on every pass, even when nothing started, so the queue of for-result starts
            // stays in step with the started intents.
            ShadowActivity.IntentForResult forResult = shadowOf(top.activity()).getNextStartedActivityForResult();
            if (started != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                // The old top is paused before the new screen resumes above it, as on a device.
                top.controller.pause();
                screens.add(open(started, forResult != null ? forResult.requestCode : -1));
                quietSeconds = 0;
            } else if (started == null && !closeFinished(screens)) {
                // The clock moves only when nothing started and nothing closed, so ten quiet
                // seconds means ten idle seconds in a row.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                quietSeconds++;
                print(top.activity());
            }
        }
    }

    /** Destroys the finished screens, hands their results back, and resumes the one left on top. */
    private boolean closeFinished(List<Screen> screens) {
        // Scans from the top and handles only the first finishing screen per call, returning true
        // so the caller loops again before idling. With the stack [Splash, Privacy requested with
        // 5] and Privacy finishing, i=1 is removed, Splash gets onActivityResult(5, …), and
        // because i now equals the size, Splash is resumed.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            if (screen.activity().isFinishing()) {
                screens.remove(i);
                screen.controller.pause().stop().destroy();
                if (screen.requestCode >= 0 && i > 0) {
                    Activity asker = screens.get(i - 1).activity();
                    shadowOf(asker).callOnActivityResult(screen.requestCode,
                            shadowOf(screen.activity()).getResultCode(), shadowOf(screen.activity()).getResultIntent());
                }
                // The screen below is resumed only when the removed screen was the top; a finished
                // screen lower down leaves the top alone.
                if (i == screens.size() && i > 0) {
                    screens.get(i - 1).controller.resume();
                }
                return true;
            }
        }
        return false;
    }

    private Screen open(Intent intent, int requestCode) throws ClassNotFoundException {
        // Needs an explicit intent, since the class is loaded from the component name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the lifecycle through resume and makes the window visible, so the texts can
        // be read at once.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        print(controller.get());
        return new Screen(controller, requestCode);
    }

    /** Prints the screen when it opens and whenever its texts change. */
    private void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        String screen = activity.getClass().getSimpleName() + texts;
        // The comparison with lastPrinted, which covers all screens, suppresses repeats, and a
        // finishing activity is not printed.
        if (!screen.equals(lastPrinted) && !activity.isFinishing()) {
            System.out.println("screen: " + screen);
            lastPrinted = screen;
        }
    }

    private String lastPrinted;

    /**
     * A request code of -1 means no result is handed back when the screen closes.
     */
    private record Screen(ActivityController<? extends Activity> controller, int requestCode) {
        Activity activity() {
            return controller.get();
        }
    }

    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // getLastRequestedPermission keeps returning the last request, so a request already
        // answered is skipped. Granting in the shadow application first keeps checkSelfPermission
        // in line with the granted results.
        if (request != null && !request.equals(answered)) {
            answered = request;
            System.out.println("  permissions granted: " + Arrays.toString(request.requestedPermissions));
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private ShadowActivity.PermissionsRequest answered;

    private static void collectTexts(View view, StringBuilder out) {
        // Hidden views, INVISIBLE or GONE, add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count too, and each text goes on its own indented
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
