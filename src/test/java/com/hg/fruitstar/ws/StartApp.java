/*
 * Under NATIVE graphics mode, drawing the window into a bitmap yields real pixels, so the saved
 * PNG shows the screen as rendered. The test follows MainActivity's first hand-over, dumps every
 * visible text of the screen, and of a dialog if one is showing, with printTexts walking the view
 * tree depth-first, then draws the decor view into a bitmap and writes it out.
 */
package com.hg.fruitstar.ws;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrilix.stub.StubServer;
import com.hg.fruitstar.ws.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stub server, lets Robolectric be the host (it creates
 * YApplication and launches the launcher MainActivity), prints the texts on the screen and writes
 * a screenshot to target/screen.png. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // startOnce leaves a server that is already running in this JVM in place.
        StubServer.startOnce();
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // MainActivity hands over to the screen it starts (login when nobody is logged in)
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when MainActivity started no other screen; then MainActivity itself is shown.
        if (next != null) {
            // Robolectric does not start a recorded intent itself, so the named class is set up
            // here with that intent, keeping its extras.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Runs what is still posted on the main looper, such as answers that have already arrived,
        // before the texts are read.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed is skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the size the decor view got from its layout during setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so returning here also skips its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so input fields still show what they ask for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        } else if (view instanceof ViewGroup) {
            // Children are visited in order, so the output follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
