/*
 * Describes an image by its content type and a colour resource shown behind it.
 */
package app.splash

import androidx.annotation.ColorRes

interface ImageModel {
    val type: ContentImageType

    @get:ColorRes
    val backgroundColor: Int
}

enum class ContentImageType { ICON }
