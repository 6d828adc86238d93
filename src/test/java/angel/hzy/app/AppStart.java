package angel.hzy.app;


import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import angel.hzy.app.common.SplashActivity;

/**
 * The start: runs the app in its host, Robolectric, as a phone would (README: "Start"). Starts the stand-in
 * server, launches the launcher activity, keeps the main looper running, then prints the screen that shows with
 * its texts and saves a PNG of it to app/target/start.png. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + AppHost.startServer());
        AppHost.grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppHost host = new AppHost();
        host.launch(SplashActivity.class);
        String millis = System.getenv("START_MILLIS");
        host.run(millis == null ? 3000 : Long.parseLong(millis));
        Activity top = host.top();
        System.out.println("screen: " + (top == null ? "none" : top.getClass().getName()));
        for (DialogFragment d : host.dialogs()) System.out.println("dialog: " + d.getClass().getName());
        for (String t : host.texts()) System.out.println("  " + t.replace('\n', ' '));
        if (top == null) return;
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (DialogFragment d : host.dialogs()) {
            View dv = d.getDialog().getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            canvas.drawColor(0x66000000);
            dv.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/start.png");
        try (FileOutputStream s = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, s);
        }
        System.out.println("picture: " + out.getAbsolutePath());
    }
}
