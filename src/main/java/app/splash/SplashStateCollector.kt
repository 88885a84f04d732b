/*
 * Turns each incoming SplashConfig into exactly one downstream emission, chosen by the
 * constructor's mode: 0 gives a shown or hidden block image state, and any other mode gives a full
 * SplashUiState. In the second path the background is picked first from the background type
 * ordinal. Each branch except the remote one can fall back to a bundled still image on the splash
 * background colour. The foreground is then built from the logo position, the spinner type and the
 * app and partner logo flags read from the view model. Resource ids are looked up by name, with
 * zero treated as missing, and buildStaticUrl turns fixed relative paths into full image URLs.
 */
package app.splash

import kotlinx.coroutines.flow.FlowCollector
import org.lion.vac.R

/**
 * Maps a [SplashConfig] either to the block image state (mode 0) or to the [SplashUiState] of the splash screen.
 */
class SplashStateCollector(
    private val downstream: FlowCollector<Any>,
    private val viewModel: SplashViewModel,
    private val mode: Int
) : FlowCollector<SplashConfig> {
    /**
     * Results go out through the suspending downstream.emit, so suspension and cancellation of the
     * downstream collector reach the caller of this method.
     */
    override suspend fun emit(value: SplashConfig) {
        when (mode) {
            0 -> {
                viewModel.interactor.isPreselectedImageAvailable()
                // showBlockImage alone decides between the shown state carrying the block image
                // URL and the hidden object.
                val blockImage = if (value.showBlockImage) {
                    BlockImageShown(buildStaticUrl("static/img/android/loadscreen/2708/block/block.webp"))
                } else {
                    BlockImageHidden
                }
                downstream.emit(blockImage)
            }

            else -> {
                val iconsProvider = viewModel.iconsProvider
                val resourceManager = viewModel.resourceManager
                // These view model values are read again on every emission, so changed app or
                // partner settings take effect with the next config.
                val showAppLogo = viewModel.getCurrentApp().isAppLogoEnabled
                val showPartnerLogo = viewModel.partnerInteractor.repository.isPartnerLogoVisible(viewModel.showPartner)
                val useRemoteImages = viewModel.getCurrentApp().isRemoteImagesEnabled
                val highResolution = value.highResolution
                val variant = value.variant
                val appearance = value.appearance
                // The switch is on the enum ordinal, so reordering that enum's constants changes
                // which background is built; ordinal 0 and any value above 3 take the static image
                // branch.
                val background: SplashBackground = when (appearance.backgroundType.ordinal) {
                    1 -> {
                        // Variant 12 and the default variant share the same animation name.
                        val animationName = when (variant) {
                            is SplashVariant17 -> resourceManager.strings.format(R.string.background_lottie_1_17)
                            is SplashVariant2 -> resourceManager.strings.format(R.string.background_lottie_1_2)
                            is SplashVariant12 -> resourceManager.strings.format(R.string.background_lottie_1_12)
                            is SplashVariantDefault -> resourceManager.strings.format(R.string.background_lottie_1_12)
                        }
                        // The animation name is turned into a raw resource id; a zero id counts as
                        // no packaged animation.
                        val animationRes = iconsProvider.getResId(animationName, ResourceType.RAW)
                        val imageRes = when (variant) {
                            is SplashVariant17 -> R.string.background_lottie_image_1_17
                            is SplashVariant2 -> R.string.background_lottie_image_1_2
                            is SplashVariant12, is SplashVariantDefault -> R.string.background_lottie_image_1_12
                        }
                        // Both outcomes build the same still image: with an animation it travels
                        // beside the animation id, and without one it is shown over the splash
                        // background colour as a static background.
                        if (animationRes != 0) {
                            val image = SplashImageFactory.buildBackgroundImage(
                                iconsProvider, resourceManager, imageRes, highResolution, variant
                            )
                            LottieBackground(variant, animationRes, image)
                        } else {
                            val image = SplashImageFactory.buildBackgroundImage(
                                iconsProvider, resourceManager, imageRes, highResolution, variant
                            )
                            val color = ResourceManager.getColorAttr(R.attr.uikitSplashBackground, resourceManager)
                            StaticBackground(variant, ImageWithBackground(image, color))
                        }
                    }

                    2 -> {
                        val customBackground = value.customBackground
                        // A custom background from the config wins and keeps its fallback URL;
                        // only without one is the bundled still image used.
                        if (customBackground != null) {
                            RemoteImageBackground(variant, customBackground.url, customBackground.fallbackUrl)
                        } else {
                            val imageRes = when (variant) {
                                is SplashVariant17 -> R.string.background_image_1_17
                                is SplashVariant2 -> R.string.background_image_1_2
                                is SplashVariant12, is SplashVariantDefault -> R.string.background_image_1_12
                            }
                            val image = SplashImageFactory.buildBackgroundImage(
                                iconsProvider, resourceManager, imageRes, highResolution, variant
                            )
                            val color = ResourceManager.getColorAttr(R.attr.uikitSplashBackground, resourceManager)
                            StaticBackground(variant, ImageWithBackground(image, color))
                        }
                    }

                    3 -> {
                        val drawableName = when (variant) {
                            is SplashVariant17 ->
                                resourceManager.strings.format(R.string.background_1_17_smart_image_background)
                            is SplashVariant2 ->
                                resourceManager.strings.format(R.string.background_1_2_smart_image_background)
                            is SplashVariant12 ->
                                resourceManager.strings.format(R.string.background_1_12_smart_image_background)
                            is SplashVariantDefault ->
                                resourceManager.strings.format(R.string.background_1_12_smart_image_background)
                        }
                        // Smart image mode needs a base drawable plus an array of drawable names
                        // for the variant; the base name is resolved here, and zero means it is
                        // missing.
                        val drawableRes = iconsProvider.getResId(drawableName, ResourceType.DRAWABLE)
                        val imageRes = when (variant) {
                            is SplashVariant17 -> R.string.background_image_1_17
                            is SplashVariant2 -> R.string.background_image_1_2
                            is SplashVariant12, is SplashVariantDefault -> R.string.background_image_1_12
                        }
                        val imageNames = when (variant) {
                            is SplashVariant17 -> resourceManager.getStringArray(R.array.smart_images_1_17)
                            is SplashVariant2 -> resourceManager.getStringArray(R.array.smart_images_1_2)
                            is SplashVariant12 -> resourceManager.getStringArray(R.array.smart_images_1_12)
                            is SplashVariantDefault -> resourceManager.getStringArray(R.array.smart_images_1_12)
                        }
                        val context = iconsProvider.context
                        // Each name is resolved through the platform resources of the app's own
                        // package; getIdentifier returns 0 for an unknown name, so a missing
                        // drawable leaves a zero in its slot.
                        val imageIds = ArrayList<Int>(imageNames.size)
                        for (name in imageNames) {
                            imageIds.add(context.resources.getIdentifier(name, "drawable", context.packageName))
                        }
                        // The smart image is used only when all eight drawables exist.
                        val allImagesFound = imageIds.size == 8 && imageIds.all { it != 0 }
                        // For example, an array of seven names, or of eight with one unresolved,
                        // falls back to SmartImageFallbackBackground, a type separate from
                        // StaticBackground even though it wraps the same image and colour pair.
                        if (drawableRes != 0 && allImagesFound) {
                            SmartImageBackground(variant, drawableRes, imageIds)
                        } else {
                            val image = SplashImageFactory.buildBackgroundImage(
                                iconsProvider, resourceManager, imageRes, highResolution, variant
                            )
                            val color = ResourceManager.getColorAttr(R.attr.uikitSplashBackground, resourceManager)
                            SmartImageFallbackBackground(variant, ImageWithBackground(image, color))
                        }
                    }

                    else -> {
                        val imageRes = when (variant) {
                            is SplashVariant17 -> R.string.background_image_1_17
                            is SplashVariant2 -> R.string.background_image_1_2
                            is SplashVariant12, is SplashVariantDefault -> R.string.background_image_1_12
                        }
                        val image = SplashImageFactory.buildBackgroundImage(
                            iconsProvider, resourceManager, imageRes, highResolution, variant
                        )
                        val color = ResourceManager.getColorAttr(R.attr.uikitSplashBackground, resourceManager)
                        StaticBackground(variant, ImageWithBackground(image, color))
                    }
                }

                // screenId goes into the foreground in both branches.
                val screenId = value.screenId
                // A PlainBackground gets a foreground with no layout, loader, partner image or
                // logo.
                val foreground = if (background is PlainBackground) {
                    SplashForeground(screenId, null, null, null, null)
                } else {
                    // Logo position ordinals 0 to 4 map to five layouts; any other ordinal throws
                    // NoWhenBranchMatchedException out of emit, which ends the collection.
                    val layout = when (appearance.logoPosition.ordinal) {
                        0 -> SplashLayout.LOADER_TOP_LOGO_CENTER
                        1 -> SplashLayout.LOADER_MIDDLE_LOGO_MIDDLE
                        2 -> SplashLayout.LOADER_MIDDLE_BOTTOM_LOGO_TOP
                        3 -> SplashLayout.LOADER_BOTTOM_LOGO_TOP
                        4 -> SplashLayout.LOADER_BOTTOM_LOGO_MIDDLE
                        else -> throw NoWhenBranchMatchedException()
                    }

                    // Unlike the layout, the loader has a default: ordinal 0 and any unknown
                    // ordinal both give BALLS.
                    val loader = when (appearance.spinnerType.ordinal) {
                        1 -> SplashLoader.DOTS
                        2 -> SplashLoader.ARROWS
                        3 -> SplashLoader.SPORTSMEN
                        else -> SplashLoader.BALLS
                    }

                    val logo: LogoImage? = if (showAppLogo) {
                        // The local logo id is looked up even in remote mode and is passed along
                        // with the URL.
                        val logoRes = iconsProvider.getResId(
                            resourceManager.getString(R.string.content_app_logo_image),
                            ResourceType.DRAWABLE
                        )
                        // isRemoteImagesEnabled chooses between a logo URL on the static server
                        // and the local drawable alone.
                        if (useRemoteImages) {
                            RemoteLogoImage(
                                buildStaticUrl("static/img/android/loadscreen/2708/logo_for_splash.png"),
                                logoRes
                            )
                        } else {
                            LocalLogoImage(logoRes)
                        }
                    } else {
                        null
                    }

                    // The partner logo follows the same local or remote pattern as the app logo,
                    // gated by the repository's visibility check for the view model's showPartner
                    // value.
                    val partnerImage: PartnerImage? = if (showPartnerLogo) {
                        val partnerRes = iconsProvider.getResId(
                            resourceManager.getString(R.string.content_partner_image),
                            ResourceType.DRAWABLE
                        )
                        if (useRemoteImages) {
                            RemotePartnerImage(
                                buildStaticUrl("static/img/android/loadscreen/2708/partner_logos.png"),
                                partnerRes
                            )
                        } else {
                            LocalPartnerImage(partnerRes)
                        }
                    } else {
                        null
                    }

                    // The partner image comes before the logo in this argument list.
                    SplashForeground(screenId, layout, loader, partnerImage, logo)
                }

                // Each config yields one state that pairs the chosen background with its
                // foreground.
                downstream.emit(SplashUiState(background, foreground))
            }
        }
    }

    /**
     * Prefixes a relative path with the static base url; absolute paths are returned as they are.
     */
    private fun buildStaticUrl(path: String): String {
        // The base URL is read on every call, so the result follows its current value.
        val baseUrl = ServerConfig.staticBaseUrl
        val builder = StringBuilder(baseUrl)
        // An empty path gives an empty string, not the base URL alone.
        if (path.isEmpty()) {
            builder.setLength(0)
        } else if (!path.contains(ServerConfig.staticBaseUrl, false) && !path.startsWith("https://", false)) {
            // Exactly one slash joins the two parts: it is added only when the base lacks one, and
            // leading slashes are trimmed from the path, so base B with path /img/a.png and base
            // B/ with path img/a.png both give B/img/a.png.
            if (builder.isNotEmpty() && !builder.endsWith("/")) {
                builder.append('/')
            }
            builder.append(path.trimStart('/'))
        } else {
            builder.setLength(0)
            builder.append(path)
        }
        return builder.toString()
    }
}
