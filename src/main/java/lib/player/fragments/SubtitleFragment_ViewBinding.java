/*
 * Fills and clears the view fields of SubtitleFragment. The constructor finds each of the eight
 * views by id in the inflated layout and assigns it to its field on the fragment. unbind later
 * nulls the same fields so the fragment no longer holds the views.
 */
package lib.player.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;

import lib.player.R;

public class SubtitleFragment_ViewBinding implements Unbinder {
  private SubtitleFragment target;

  /**
   * Each lookup is required and checked against its type, so a missing id or a view of the wrong
   * class fails at bind time and names the field in the message.
   */
  public SubtitleFragment_ViewBinding(SubtitleFragment target, View source) {
    this.target = target;

    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
    target.text_search = Utils.findRequiredViewAsType(source, R.id.text_search, "field 'text_search'", EditText.class);
    target.button_search = Utils.findRequiredViewAsType(source, R.id.button_search, "field 'button_search'", ImageButton.class);
    target.spinner_language = Utils.findRequiredViewAsType(source, R.id.spinner_language, "field 'spinner_language'", Spinner.class);
    target.button_remove = Utils.findRequiredViewAsType(source, R.id.button_remove, "field 'button_remove'", ImageButton.class);
    target.button_sync = Utils.findRequiredViewAsType(source, R.id.button_sync, "field 'button_sync'", ImageButton.class);
    target.spinKitView = Utils.findRequiredViewAsType(source, R.id.spin_kit_view, "field 'spinKitView'", SpinKitView.class);
  }

  /**
   * Can run once per binding: a second call throws because the target has already been cleared.
   */
  @Override
  public void unbind() {
    SubtitleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_title = null;
    target.list_view = null;
    target.text_search = null;
    target.button_search = null;
    target.spinner_language = null;
    target.button_remove = null;
    target.button_sync = null;
    target.spinKitView = null;
  }
}
