/*
 * Shows color swatches in a RecyclerView, marks the swatch equal to selectedColor with a check
 * icon and reports taps through onColorSelected. onCreateViewHolder inflates each item into a
 * ColorViewHolder, whose views are looked up lazily on first use, and onBindViewHolder then fills
 * that holder from colors by position. SpacingItemDecoration adds vertical spacing between items.
 */
package app.recycler

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import timestamp.geotag.camera.gpsmapcamera.R

class ColorPickerAdapter(
    var selectedColor: Int,
    val onColorSelected: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val colors: Array<Int> = arrayOf()

    override fun getItemCount(): Int = colors.size

    class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView by lazy { view.findViewById<CardView>(R.id.color_card) }
        val checkView: ImageView by lazy { view.findViewById<ImageView>(R.id.color_check) }
    }

    class SpacingItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {
        val spacing = context.resources.getDimension(R.dimen.color_picker_spacing).toInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // If the view has no adapter position, the result is -1, which is below 9 and so gets
            // no offset.
            val position = parent.getChildAdapterPosition(view)
            // Positions 0 to 8 get no top offset, and every item from position 9 on gets the
            // spacing dimension above it.
            if (position >= 9) {
                outRect.top = spacing
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates ColorViewHolder.
        val colorHolder = holder as ColorViewHolder
        val currentColor = colors[position]

        // Update check visibility
        if (currentColor == selectedColor) {
            colorHolder.checkView.visibility = View.VISIBLE

            val color = selectedColor
            // Gives a weighted brightness from 0 to 1. For example, pure red gives 0.299, so 1 −
            // 0.299 = 0.701 ≥ 0.5 and the light icon is chosen, while white gives 1.0 and the dark
            // icon.
            val brightness = (Color.red(color) * 0.299 +
                    Color.green(color) * 0.587 +
                    Color.blue(color) * 0.114) / 255

            // Pick the check icon by the selected color's luminance
            val iconResId = if (1 - brightness >= 0.5) {
                R.drawable.color_check_light
            } else {
                R.drawable.color_check_dark
            }

            colorHolder.checkView.setImageResource(iconResId)
        } else {
            colorHolder.checkView.visibility = View.GONE
        }

        // Set color and click listener
        colorHolder.cardView.setCardBackgroundColor(colors[position])
        // The listener captures the bound position and reads colors at click time.
        colorHolder.cardView.setOnClickListener { onColorSelected(colors[position]) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val colorItem = LayoutInflater.from(parent.context).inflate(R.layout.layout_color_item, parent, false)
        return ColorViewHolder(colorItem)
    }
}
