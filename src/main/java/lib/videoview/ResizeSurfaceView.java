/*
 * Sizes a SurfaceView to fit a video's aspect ratio, by rewriting its layout width and height and
 * fixing its surface buffer to the video's pixel size. The caller passes the space it has for the
 * video and the video's dimensions. A portrait screen fits the video into that space, while a
 * landscape screen sizes it against the whole display. The view is made visible once sized.
 */
package lib.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A non-positive video dimension returns at once and leaves the view untouched, which also
     * keeps the ratios below from dividing by zero.
     */
    public void setVideoSize(final int windowWidth, final int windowHeight, final int videoWidth,
                             final int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        // Получить параметры разметки
        final ViewGroup.LayoutParams lp = getLayoutParams();

        final float density = getContext().getResources().getDisplayMetrics().density;
        final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;
        // Multiplying by zero makes this zero, so the landscape branches use the full screen
        // height.
        final int statusBarHeight = (int) (0 * density);
        final float videoProportion;
        // The ratio flips with orientation: width/height on a portrait screen, height/width on a
        // landscape one, so each branch below multiplies or divides by it accordingly.
        if (screenWidth < screenHeight) {
            videoProportion = (float) videoWidth / (float) videoHeight;
        } else {
            videoProportion = (float) videoHeight / (float) videoWidth;
        }
        if (screenWidth < screenHeight) {
            if (videoWidth > videoHeight) {
                // Видео горизонтальное
                if (windowWidth / videoProportion > windowHeight) {
                    lp.height = windowHeight;
                    lp.width = (int) (windowHeight * videoProportion);
                } else {
                    lp.width = windowWidth;
                    lp.height = (int) (windowWidth / videoProportion);
                }
            } else {
                // Видео портретное
                if (windowHeight * videoProportion > windowWidth) {
                    lp.width = windowWidth;
                    lp.height = (int) (windowWidth / videoProportion);
                } else {
                    lp.height = windowHeight;
                    lp.width = (int) (windowHeight * videoProportion);
                }
            }
        } else if (screenWidth > screenHeight) {
            if (videoWidth > videoHeight) {
                // Видео проигрывается land
                if (screenWidth * videoProportion <= screenHeight - statusBarHeight) {
                    lp.height = (int) (screenWidth * videoProportion);
                    lp.width = screenWidth;
                } else {
                    lp.height = screenHeight - statusBarHeight;
                    lp.width = (int) ((screenHeight - statusBarHeight) / videoProportion);
                }
            } else if (videoWidth < videoHeight) {
                // Видео проигрывается в portrait
                lp.width = (int) ((screenHeight - statusBarHeight) / videoProportion);
                lp.height = (screenHeight - statusBarHeight);
            } else {
                // A square video takes a square of the screen height.
                lp.height = screenHeight - statusBarHeight;
                lp.width = screenHeight - statusBarHeight;
            }
        }
        // A square screen matches neither orientation branch, so the layout params are set back
        // with their previous size.
        setLayoutParams(lp);
        // The surface buffer keeps the video's native resolution and the view scales it to the
        // size computed above.
        getHolder().setFixedSize(videoWidth, videoHeight);
        setVisibility(View.VISIBLE);
    }
}
