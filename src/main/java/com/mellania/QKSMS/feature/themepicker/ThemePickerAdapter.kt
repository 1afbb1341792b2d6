/*
 * Shows each palette as two rows of five tinted swatches sized from the screen width, with a check
 * mark on the swatch equal to the selected color. A tap only pushes its color to colorSubject. The
 * selection changes when selectColor is called: it stores the color, derives a contrasting accent
 * for the check mark and rebinds the rows holding the old and new color.
 */
package com.mellania.QKSMS.feature.themepicker

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.mellania.QKSMS.common.base.MenuViewHolder
import com.mellania.QKSMS.common.base.SelectableAdapter
import com.mellania.QKSMS.common.util.ColorPalette
import com.mellania.QKSMS.common.util.extensions.Dimens
import com.mellania.QKSMS.common.util.extensions.ViewUtils
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import www.webplayer.R

class ThemePickerAdapter(
    private val context: Context,
    private val colors: ColorPalette
) : SelectableAdapter<List<Int>>() {

    class ColorClickListener(
        private val color: Int,
        private val index: Int,
        private val adapter: ThemePickerAdapter,
        private val itemView: View,
        private val size: Int,
        private val padding: Int
    ) : View.OnClickListener {

        /**
         * Only the color is used; selectedColor and the check mark stay as they are until
         * selectColor runs.
         */
        override fun onClick(v: View?) {
            adapter.colorSubject.onNext(color)
        }

    }

    /**
     * A PublishSubject replays nothing, so only taps made while a subscriber is attached reach it.
     */
    val colorSubject: Subject<Int> = PublishSubject.create()
    private var accentColor = 0
    private var selectedColor = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.theme_palette_list_item, parent, false)

        view.findViewById<FlexboxLayout>(R.id.palette).flexWrap = FlexWrap.WRAP
        view.findViewById<FlexboxLayout>(R.id.palette).flexDirection = FlexDirection.ROW

        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val palette = getItem(position)

        holder.itemView.run {
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            val padding = Dimens.dpToPx(96, this@ThemePickerAdapter.context)
            val delta = (screenWidth - padding)
            val rowCount = 5f
            val size = if (delta > Dimens.dpToPx(280, this@ThemePickerAdapter.context)) Dimens.dpToPx(56, this@ThemePickerAdapter.context) else (delta / rowCount).toInt()
            // Example: with screenWidth 1080 and dpToPx(96) giving 252, delta is 828; if that is
            // not above dpToPx(280), size is 828 / 5 = 165 and margin is (1080 - 825) / 12 = 21,
            // where 12 counts a margin on each side of five swatches plus the palette padding on
            // both sides.
            val margin = ((screenWidth - size * 5) / (2 * rowCount + 2)).toInt()

            // Rows are recycled, so old swatches are removed first; otherwise each rebind would
            // add ten more.
            findViewById<FlexboxLayout>(R.id.palette).removeAllViews()
            findViewById<FlexboxLayout>(R.id.palette).setPadding(margin, margin, margin, margin)

            (palette.subList(0, 5) + palette.subList(5, 10).reversed()).withIndex().map { (index, color) ->
                LayoutInflater.from(this@ThemePickerAdapter.context).inflate(R.layout.theme_list_item, holder.itemView.findViewById<FlexboxLayout>(R.id.palette), false).apply {
                    setOnClickListener(ColorClickListener(color, index, this@ThemePickerAdapter, holder.itemView, size, margin))

                    findViewById<View>(R.id.theme).let { ViewUtils.setBackgroundTint(it, color) }
                    findViewById<ImageView>(R.id.check).let { ViewUtils.setVisible(it, color == selectedColor) }
                    findViewById<ImageView>(R.id.check).let { ViewUtils.tint(it, accentColor) }

                    layoutParams = (layoutParams as FlexboxLayout.LayoutParams).also {
                        it.height = size
                        it.width = size
                        // index % 5 is zero at 0 and 5, forcing a break there so each row holds
                        // exactly five swatches.
                        it.isWrapBefore = index % rowCount == 0f
                        it.setMargins(margin, margin, margin, margin)
                    }
                }
            }.forEach { findViewById<FlexboxLayout>(R.id.palette).addView(it) }
        }
    }

    fun selectColor(color: Int) {
        // Both lookups run before selectedColor is overwritten, so currentSection still finds the
        // old check's row; the first palette containing a color wins, and -1 skips the refresh.
        val currentSection = data().indexOfFirst { palette -> palette.contains(selectedColor) }
        val newSection = data().indexOfFirst { palette -> palette.contains(color) }

        selectedColor = color
        accentColor = colors.contrastColorFor(color)

        if (currentSection != -1) notifyItemChanged(currentSection)
        // If both colors are in one palette, that row is notified twice.
        if (newSection != -1) notifyItemChanged(newSection)
    }

}
