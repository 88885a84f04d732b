/*
 * Holds an arrow icon, expand and collapse texts and an expanded flag for a toggle button.
 */
package app.splash

import androidx.annotation.DrawableRes
import org.lion.vac.R

data class ExpandButtonUiModel(
    @DrawableRes val iconArrow: Int = R.drawable.ic_glyph_chevron_down_small,
    val expand: String,
    val collapse: String,
    val isExpand: Boolean,
)
