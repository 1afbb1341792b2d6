/*
 * Modal dialog for choosing where to bookmark the page in a given WebView. Companion.show passes
 * the web view to a new fragment and shows it. onViewCreated then wires the create-folder button
 * and starts loading all bookmarks, and FolderListFiller applies the result on the UI thread. The
 * create-folder path asks for a name, creates that folder through BookmarkBase, adds the web view
 * under it, closes both dialogs and confirms with a snackbar. The web view is held only in memory,
 * so an instance the system recreates has none and closes itself.
 */
package lib.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import bolts.Task;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * modal bookmark bookmark selector dialog
 */
public final class BookmarkSelectFragment extends androidx.fragment.app.DialogFragment
{
    public static final Companion Companion = new Companion(null);

    /**
     * Set by Companion.show before the dialog is shown; it is not stored in the saved instance
     * state.
     */
    public WebView webView;

    //----------------------------------------------------------------------------------------------

    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_bookmark_select, container, false);
    }

    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system (after a rotation) it has no web view: its page is gone, so it closes.
        if (webView == null) {
            dismiss();
            return;
        }

        // getView() is non-null here, since onCreateView has already returned the inflated layout.
        getView().findViewById(R.id.button_create_folder).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                BookmarkSelectFragment.this.createInFolder();
            }
        });

        load();
    }

    //----------------------------------------------------------------------------------------------

    public final void createInFolder() {
        // Throws a NullPointerException when the fragment is no longer attached to an activity.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        (new MaterialDialog.Builder(activity))
                .title("Create in new folder:")
                .input("folder name", "", false,
                        new MaterialDialog.InputCallback() {
                            public final void onInput( MaterialDialog dialog,  CharSequence charSequence) {
                                Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                                String title = charSequence.toString();
                                // The typed name is the new folder's title and is also the folder
                                // passed with the web view to add.
                                BookmarkBase.Companion.createFolder(title);
                                BookmarkBase.Companion.add(BookmarkSelectFragment.this.getWebView(), title);
                                dialog.dismiss();
                                BookmarkSelectFragment.this.dismiss();
                                // The snackbar attaches to the web view's hierarchy, which stays
                                // on screen after both dialogs close; 3000 is its duration in
                                // milliseconds.
                                Snackbar.make(BookmarkSelectFragment.this.getWebView(), "bookmark added", 3000).show();
                            }
                        }
                ).show();
    }

    public final void load() {
        // Task.UI_THREAD_EXECUTOR runs FolderListFiller on the main thread, whatever thread getAll
        // completes on.
        BookmarkBase.Companion.getAll().continueWith(new FolderListFiller(this), Task.UI_THREAD_EXECUTOR);
    }

    //----------------------------------------------------------------------------------------------

    @NotNull
    public final WebView getWebView() {
        // Throws when setWebView was never called, rather than returning null.
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }

        return webView;
    }

    public final void setWebView(@NotNull WebView webView) {
        Intrinsics.checkParameterIsNotNull(webView, "<set-?>");

        this.webView = webView;
    }

    //==============================================================================================

    public static final class Companion {

        public final void show( @NotNull Activity activity,  @NotNull WebView webView) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intrinsics.checkParameterIsNotNull(webView, "webView");
            BookmarkSelectFragment dialog = new BookmarkSelectFragment();
            dialog.setWebView(webView);
            // Only an AppCompatActivity supplies a support fragment manager; for any other
            // activity nothing is shown and no error is raised.
            if (activity instanceof AppCompatActivity) {
                dialog.show(((AppCompatActivity) activity).getSupportFragmentManager() , "BookmarkSelectFragment");
            }
        }

        private Companion() {
        }

        public Companion( DefaultConstructorMarker marker) {
            this();
        }
    }
}
