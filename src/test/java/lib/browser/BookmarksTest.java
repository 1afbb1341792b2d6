/*
 * Drives bookmarking through MainActivity's menu, folder picker and bookmarks grid, and checks the
 * store behind it through BookmarkBase.Companion. A WebView shadow supplies a blue page picture so
 * saved thumbnails have pixels, and native graphics mode makes that drawing real. Store calls
 * return bolts tasks: result blocks on one, and waitFor polls a condition because saving and
 * loading finish off the main thread. answer fills and confirms whichever MaterialDialog is
 * newest, so it must follow right after the action that opens that dialog.
 */
package lib.browser;

import static lib.d.Served.shows;
import static lib.player.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellania.QKSMS.common.Navigator;
import com.mellania.QKSMS.feature.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bolts.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Bookmarks and the folder rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BookmarksTest.DrawnPage.class)
public class BookmarksTest {

    /** Robolectric's WebView draws no page: this one hands out a plain blue picture of it. */
    @Implements(WebView.class)
    public static class DrawnPage extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            // A 640 by 480 recording filled with blue; bookmarks made from it get a non-empty
            // thumbnail file and a blue image.
            Picture picture = new Picture();
            Canvas canvas = picture.beginRecording(640, 480);
            canvas.drawColor(Color.BLUE);
            picture.endRecording();
            return picture;
        }
    }

    static <T> T result(Task<T> task) throws InterruptedException {
        // Blocks the calling thread until the task ends, then returns its result.
        task.waitForCompletion();
        return task.getResult();
    }

    static List<String> titles(Task<List<BookmarkBase>> task) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (BookmarkBase b : result(task)) titles.add(b.getTitle());
        return titles;
    }

    /**
     * Reads only the children the grid has laid out, in on-screen order.
     */
    static List<String> shown(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
        return titles;
    }

    static void answer(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A null input is for dialogs with no text field, such as the clear confirmation, where
        // only the positive button is pressed.
        if (input != null) dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesAreBookmarkedFiledInFoldersAndBrowsed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Navigator navigator = activity.getNavigator();
        navigator.openUrl("http://127.0.0.1/one");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        waitFor(() -> BookmarkBase.Companion.count() == 1, 5);
        // The first page is bookmarked at the root, so it is listed with no folder.
        BookmarkBase page = result(BookmarkBase.Companion.getByFolder(null)).get(0);
        assertEquals("http://127.0.0.1/one", page.getUrl());
        // The thumbnail file was written from the shadow's blue picture, so it is not empty.
        assertTrue(new File(page.getThumbnail()).length() > 0);

        shadowOf(activity).clickMenuItem(R.id.action_bookmark_folder);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by its fragment tag; creating Videos from it also files the current
        // page there.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BookmarkSelectFragment");
        picker.requireView().findViewById(R.id.button_create_folder).performClick();
        answer("Videos");
        waitFor(() -> titles(BookmarkBase.Companion.getByFolder("Videos")).size() == 1, 5);

        navigator.getBrowserFragment().getWebView().loadUrl("http://127.0.0.1/two");
        shadowOf(activity).clickMenuItem(R.id.action_bookmark_folder);
        shadowOf(Looper.getMainLooper()).idle();
        picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BookmarkSelectFragment");
        ListView folders = picker.requireView().findViewById(R.id.list_view);
        // Videos is the only folder, so the picker lists one row; clicking it files page two there
        // too.
        assertEquals(1, folders.getAdapter().getCount());
        folders.getAdapter().getView(0, null, folders).performClick();
        waitFor(() -> titles(BookmarkBase.Companion.getByFolder("Videos")).size() == 2, 5);

        navigator.openBookmarks();
        shadowOf(Looper.getMainLooper()).idle();
        BookmarksFragment bookmarks = navigator.getBookmarksFragment();
        RecyclerView grid = bookmarks.requireView().findViewById(R.id.recycler_view);
        // The root shows loose pages before folders: page one, then Videos.
        List<String> root = Arrays.asList("http://127.0.0.1/one", "Videos");
        waitFor(() -> shown(grid).equals(root) && shows(grid.getChildAt(0).findViewById(R.id.image_thumbnail), Color.BLUE), 5);
        grid.getChildAt(1).performClick();
        // Inside Videos the later page two comes before page one.
        waitFor(() -> shown(grid).equals(Arrays.asList("http://127.0.0.1/two", "http://127.0.0.1/one")), 5);
        // goBack leaves the folder and returns true; at the root there is nowhere to go and it
        // returns false.
        assertTrue(bookmarks.goBack());
        waitFor(() -> shown(grid).equals(root), 5);
        assertFalse(bookmarks.goBack());
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a page in the grid loads its address in the browser fragment.
        assertEquals("http://127.0.0.1/one", shadowOf(navigator.getBrowserFragment().getWebView()).getLastLoadedUrl());

        navigator.openBookmarks();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView again = navigator.getBookmarksFragment().requireView().findViewById(R.id.recycler_view);
        // The first load ends before the next action.
        waitFor(() -> shown(again).equals(root), 5);
        shadowOf(activity).clickMenuItem(R.id.action_create_folder);
        answer("Music");
        // A new folder is listed after the existing ones, in creation order.
        waitFor(() -> shown(again).equals(Arrays.asList("http://127.0.0.1/one", "Videos", "Music")), 5);
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        // Clear asks only for confirmation; afterwards the grid is empty and the store counts
        // nothing, folders included.
        answer(null);
        waitFor(() -> shown(again).isEmpty(), 5);
        assertEquals(0, BookmarkBase.Companion.count());
    }

    @Test
    public void aFolderPickerOpenWhenTheScreenTurnsClosesWithItsPage() throws Exception {
        BookmarkBase.Companion.createFolder("Videos");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getNavigator().openUrl("http://127.0.0.1/one");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(controller.get()).clickMenuItem(R.id.action_bookmark_folder);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is open when the activity is recreated, as on a turn of the screen, and must
        // not come back with the new activity.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("BookmarkSelectFragment"));
    }

    @Test
    public void rootListsFoldersAndLoosePagesAndAFolderOnlyItsPages() throws Exception {
        BookmarkBase.Companion.createFolder("Music");
        // Creating Music twice stores it once: one folder plus two pages gives a count of 3.
        BookmarkBase.Companion.createFolder("Music");
        BookmarkBase.Companion.add("http://a/", "A", null, null);
        BookmarkBase.Companion.add("http://b/", "B", null, "Music");

        assertEquals(3, BookmarkBase.Companion.count());
        // The root lists page A and folder Music but not B, which is listed only inside Music.
        assertEquals(Arrays.asList("A", "Music"), titles(BookmarkBase.Companion.getByFolder(null)));
        assertEquals(Arrays.asList("B"), titles(BookmarkBase.Companion.getByFolder("Music")));
    }
}
