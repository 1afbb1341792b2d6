/*
 * Fills and clears the view fields of SubtitleResyncFragment. The constructor looks up the four
 * shift buttons and the spinner by id in the inflated layout. unbind nulls the same five fields.
 */
package lib.player.fragments;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;

import lib.player.R;

public class SubtitleResyncFragment_ViewBinding implements Unbinder {
  private SubtitleResyncFragment target;

  /**
   * Each lookup is required and checked against its type, so a missing or wrongly typed view fails
   * here with the field's name.
   */
  public SubtitleResyncFragment_ViewBinding(SubtitleResyncFragment target, View source) {
    this.target = target;

    target.button_subtract1 = Utils.findRequiredViewAsType(source, R.id.button_subtract1, "field 'button_subtract1'", ImageButton.class);
    target.button_add1 = Utils.findRequiredViewAsType(source, R.id.button_add1, "field 'button_add1'", ImageButton.class);
    target.button_subtract2 = Utils.findRequiredViewAsType(source, R.id.button_subtract2, "field 'button_subtract2'", ImageButton.class);
    target.button_add2 = Utils.findRequiredViewAsType(source, R.id.button_add2, "field 'button_add2'", ImageButton.class);
    target.spinKitView = Utils.findRequiredViewAsType(source, R.id.spin_kit_view, "field 'spinKitView'", SpinKitView.class);
  }

  /**
   * Can run once per binding; a second call throws because the target reference has already been
   * cleared.
   */
  @Override
  public void unbind() {
    SubtitleResyncFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button_subtract1 = null;
    target.button_add1 = null;
    target.button_subtract2 = null;
    target.button_add2 = null;
    target.spinKitView = null;
  }
}
