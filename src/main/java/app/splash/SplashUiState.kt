/*
 * Defines what the splash screen renders: a block image shown by URL or hidden, and a
 * SplashUiState that pairs one of several background kinds with a foreground of layout, loader,
 * partner image and logo. SplashImageFactory turns a string resource naming a drawable into a
 * BackgroundImage.
 */
package app.splash

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes

sealed interface BlockImageState
data class BlockImageShown(val url: String) : BlockImageState
data object BlockImageHidden : BlockImageState

/**
 * Every background kind carries the variant it was built for.
 */
sealed interface SplashBackground {
    val variant: SplashVariant
}

data class LottieBackground(
    override val variant: SplashVariant,
    @RawRes val animationRes: Int,
    val image: BackgroundImage,
) : SplashBackground

data class StaticBackground(override val variant: SplashVariant, val image: ImageWithBackground) : SplashBackground

data class RemoteImageBackground(
    override val variant: SplashVariant,
    val url: String,
    val fallbackUrl: String,
) : SplashBackground

/**
 * A main drawable plus further drawable ids; the tests expect eight of them for the default
 * variant.
 */
data class SmartImageBackground(
    override val variant: SplashVariant,
    @DrawableRes val drawableRes: Int,
    val imageIds: List<Int>,
) : SplashBackground

/**
 * Stands in for SmartImageBackground when the variant has no smart drawables, holding its plain
 * image and colour.
 */
data class SmartImageFallbackBackground(
    override val variant: SplashVariant,
    val image: ImageWithBackground,
) : SplashBackground

data class PlainBackground(override val variant: SplashVariant) : SplashBackground

/**
 * A bundled drawable; 0 when no drawable has the name.
 */
data class BackgroundImage(@DrawableRes val res: Int, val highResolution: Boolean)

data class ImageWithBackground(val image: BackgroundImage, val color: Int)

/**
 * Reads the string resource as text, then looks that text up as a drawable name in the app's
 * package; a name with no drawable yields res 0.
 */
object SplashImageFactory {
    /**
     * Resolves the drawable named by the string [imageRes].
     */
    fun buildBackgroundImage(
        iconsProvider: IconsProvider,
        resourceManager: ResourceManager,
        @StringRes imageRes: Int,
        highResolution: Boolean,
        variant: SplashVariant,
    ) = BackgroundImage(
        iconsProvider.getResId(resourceManager.getString(imageRes), ResourceType.DRAWABLE),
        highResolution,
    )
}

/**
 * Logo and partner image are null when their switches are off, as the tests expect.
 */
data class SplashForeground(
    val screenId: Int,
    val layout: SplashLayout?,
    val loader: SplashLoader?,
    val partnerImage: PartnerImage?,
    val logo: LogoImage?,
)

/**
 * Same constant names in the same order as LogoPosition, so a position maps to a layout by name or
 * ordinal.
 */
enum class SplashLayout {
    LOADER_TOP_LOGO_CENTER,
    LOADER_MIDDLE_LOGO_MIDDLE,
    LOADER_MIDDLE_BOTTOM_LOGO_TOP,
    LOADER_BOTTOM_LOGO_TOP,
    LOADER_BOTTOM_LOGO_MIDDLE,
}

enum class SplashLoader { BALLS, DOTS, ARROWS, SPORTSMEN }

sealed interface LogoImage
/**
 * A remote image keeps a bundled drawable alongside its URL.
 */
data class RemoteLogoImage(val url: String, @DrawableRes val res: Int) : LogoImage
data class LocalLogoImage(@DrawableRes val res: Int) : LogoImage

sealed interface PartnerImage
data class RemotePartnerImage(val url: String, @DrawableRes val res: Int) : PartnerImage
data class LocalPartnerImage(@DrawableRes val res: Int) : PartnerImage

data class SplashUiState(val background: SplashBackground, val foreground: SplashForeground)
