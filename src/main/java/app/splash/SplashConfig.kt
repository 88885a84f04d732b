/*
 * Declares the splash configuration the view model holds: background kind, logo placement and
 * spinner, the variant, an optional custom background and a screen id that is passed through to
 * the foreground.
 */
package app.splash

/**
 * Splash screen config; the defaults give the plain static splash shown before any other config.
 */
data class SplashConfig(
    val showBlockImage: Boolean = false,
    val highResolution: Boolean = false,
    val variant: SplashVariant = SplashVariantDefault,
    val appearance: SplashAppearance = SplashAppearance(),
    val customBackground: CustomBackground? = null,
    val screenId: Int = 0,
)

/**
 * Its enums are read by ordinal, so their constants keep this order.
 */
data class SplashAppearance(
    val backgroundType: BackgroundType = BackgroundType.STATIC_IMAGE,
    val logoPosition: LogoPosition = LogoPosition.LOADER_TOP_LOGO_CENTER,
    val spinnerType: SpinnerType = SpinnerType.BALLS,
)

enum class BackgroundType { STATIC_IMAGE, LOTTIE, IMAGE, SMART_IMAGE }

enum class LogoPosition {
    LOADER_TOP_LOGO_CENTER,
    LOADER_MIDDLE_LOGO_MIDDLE,
    LOADER_MIDDLE_BOTTOM_LOGO_TOP,
    LOADER_BOTTOM_LOGO_TOP,
    LOADER_BOTTOM_LOGO_MIDDLE,
}

enum class SpinnerType { BALLS, DOTS, ARROWS, SPORTSMEN }

/**
 * A remote image URL with a second URL to fall back to; SplashInteractor treats its presence as a
 * preselected image.
 */
data class CustomBackground(val url: String, val fallbackUrl: String)

/**
 * Sealed, so the set of variants is closed; each is a data object, so it is equal wherever it
 * appears.
 */
sealed interface SplashVariant
data object SplashVariant17 : SplashVariant
data object SplashVariant2 : SplashVariant
data object SplashVariant12 : SplashVariant
data object SplashVariantDefault : SplashVariant
