/*
 * Describes an image loaded from a URL, with default placeholder, width, height and background
 * colour resources; only the URL and the ContentImageType that ImageModel requires must be given.
 */
package app.splash

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import org.lion.vac.R

data class ImageUrl(
    val url: String,
    @DrawableRes val placeholderRes: Int = R.drawable.dota2_item_placeholder_with_background,
    @DimenRes val imageWidth: Int = R.dimen.size_14,
    @DimenRes val imageHeight: Int = R.dimen.size_14,
    override val type: ContentImageType,
    @ColorRes override val backgroundColor: Int = R.color.static_black_40,
) : ImageModel
