/*
 * Renders an activity's decor view offscreen into a bitmap the size of the display and writes it
 * as a PNG file, whose path it returns. The view is measured, laid out and then drawn, in that
 * order, so that it has a size before drawing.
 */
package webplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Draws an activity's window into a PNG under target/ (needs @GraphicsMode(NATIVE)). */
public final class Screens {
    private Screens() {}

    public static File save(Activity activity, String fileName) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY forces the decor view to the full display size, whatever its content asks for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screenshot.dir system property overrides the target folder.
        File dir = new File(System.getProperty("screenshot.dir", "target"));
        dir.mkdirs();
        File out = new File(dir, fileName);
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so Android ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
