/*
 * A DialogFragment base whose show adds the fragment through a plain transaction, plus a view
 * cache that is cleared when the fragment's view is destroyed.
 */
package lib.player.fragments;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public class BaseDialogFragment extends DialogFragment

{

    /**
     * Never assigned in this class, so clearing does nothing unless a subclass fills it.
     */
    private HashMap findViewCache;

    public void clearViewCache() {
        HashMap cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * A null manager makes this a no-op. Otherwise the fragment is added under the tag and
     * committed without the dialog bookkeeping done by DialogFragment.show.
     */
    @Override
    public void show(@Nullable FragmentManager manager, @Nullable String tag) {
        FragmentTransaction transaction = null;
        if (manager != null) {
            transaction = manager.beginTransaction();
        }

        if (transaction != null) {
            transaction.add(this, tag);
        }

        if (transaction != null) {
            transaction.commit();
        }

    }

}
