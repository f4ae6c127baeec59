/*
 * Starts the app from LaunchActivity under Robolectric and follows the chain of activities each
 * screen starts at once. open builds an activity, lets the main looper and background answers
 * settle, prints it, then recurses into the next started intent until none is pending. print
 * numbers screens through the shared counter, lists fragments and shown texts, and saves a PNG of
 * the decor view. With the token property set and the Facebook button present, run also replays
 * the login result and follows the screen opened after it.
 */
package com.cyvelio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvelio.android._activity.LaunchActivity;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): starts the app from LaunchActivity against the stub
 * backend and follows every screen it opens, printing each one (activity, fragments, visible texts)
 * and saving a picture of it under target/screens/. With -Dcyvelio.facebook.token=<seeded token>
 * it also presses the start screen's Facebook button and signs in with that token.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun extends AppTestCase {

    /**
     * Relative to the working directory; run creates it, and a picture with the same file name is
     * overwritten.
     */
    private final File screens = new File("target/screens");
    /**
     * Counts screens across all open calls; the third screen printed is saved as "3-" plus its
     * class name plus ".png".
     */
    private int shown;

    @Test
    public void run() throws Exception {
        System.out.println("Stub backend: " + backend.apiUrl());
        screens.mkdirs();
        grantLocationAndCamera();
        Activity screen = open(new Intent(Intent.ACTION_MAIN).setClassName("com.cyvelio.android", LaunchActivity.class.getName()), null);
        String token = System.getProperty("cyvelio.facebook.token");
        if (token != null && screen.findViewById(R.id.btn_fb) != null) {
            screen.findViewById(R.id.btn_fb).performClick();
            // An always-true condition simply drains the main looper once, letting the click's
            // queued work start the login activity.
            waitUntil(() -> true);
            Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
            // Discards the plain started-activity record of that same start, so the wait below
            // sees only the screen opened after login.
            shadowOf(screen).getNextStartedActivity();
            // FacebookActivity runs with the login intent, and its result code and intent are
            // handed back to the start screen as the login result.
            Activity facebook = Robolectric.buildActivity(FacebookActivity.class, login).setup().get();
            ShadowActivity shadow = shadowOf(facebook);
            shadowOf(screen).receiveResult(login, shadow.getResultCode(), shadow.getResultIntent());
            // The start screen may open its next activity only after the backend answers, hence
            // the wait.
            waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            open(shadowOf(screen).getNextStartedActivity(), screen);
        }
    }

    /**
     * Shows the activity the intent names, prints it, then follows the screen it opens at once.
     */
    private Activity open(Intent intent, Activity from) throws Exception {
        // The class named by the intent's component is loaded so Robolectric can build that exact
        // activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // Drain, sleep 1.5 s so background work such as network answers can finish, then drain
        // again to deliver their posted callbacks before printing.
        waitUntil(() -> true);
        Thread.sleep(1500);
        waitUntil(() -> true);
        print(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Recursion ends at the first screen that starts nothing, and that screen is returned to
        // run.
        return next == null ? activity : open(next, activity);
    }

    private void print(Activity activity) throws Exception {
        System.out.println("== Screen " + (++shown) + ": " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("   fragment: " + fragment.getClass().getSimpleName());
            }
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) System.out.println("   text: " + text);
        // Finishing or zero-size screens are still printed but get no picture, since a bitmap
        // can't be created with zero width or height.
        if (!activity.isFinishing() && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(screens, shown + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + png.getAbsolutePath());
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden subtrees are skipped entirely. Texts are collected in view-tree order with line
        // breaks turned into spaces, so each prints on one line.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
