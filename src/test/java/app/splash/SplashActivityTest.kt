/*
 * Runs SplashActivity under Robolectric and checks the states its collectors store as configs are
 * pushed into the view model's StateFlow. controller builds and resumes an activity and idles the
 * main looper so the MainScope coroutines deliver the first states; show sets a config, idles
 * again and returns the resulting uiState. The cases cover the start-up state, collection stopping
 * on destroy, each background kind and its fallback, enum mapping, logo and partner choice, base
 * URL joining and model resource defaults.
 */
package app.splash

import android.content.Intent
import android.os.Looper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lion.vac.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * The expected URL prefix: the default staticBaseUrl joined with the splash image path.
     */
    private val base = "http://localhost:8080/static/img/android/loadscreen/2708/"
    /**
     * The colour the tests expect every static background to carry.
     */
    private val splashColor = 0xFF12304A.toInt()

    /**
     * setup() takes the activity through create, start and resume; idling the main looper then
     * lets the MainScope collectors receive the first states.
     */
    private fun controller(showPartner: Boolean = false) = Robolectric.buildActivity(
        SplashActivity::class.java,
        Intent().putExtra(SplashActivity.EXTRA_SHOW_PARTNER, showPartner),
    ).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * A config equal to the current one emits nothing, so uiState then keeps its previous value.
     */
    private fun SplashActivity.show(config: SplashConfig): SplashUiState? {
        viewModel.splashConfig.value = config
        shadowOf(Looper.getMainLooper()).idle()
        return uiState
    }

    private fun static(res: Int, highResolution: Boolean = false) =
        ImageWithBackground(BackgroundImage(res, highResolution), splashColor)

    @Test
    fun startsWithStaticSplashAndFollowsConfigUntilDestroyed() {
        val controller = controller()
        val activity = controller.get()
        // Before any config is set, the default config gives a hidden block image and the plain
        // static splash.
        assertEquals(BlockImageHidden, activity.blockImage)
        assertEquals(
            SplashUiState(
                StaticBackground(SplashVariantDefault, static(R.drawable.splash_background_1_12)),
                SplashForeground(
                    0, SplashLayout.LOADER_TOP_LOGO_CENTER, SplashLoader.BALLS, null, LocalLogoImage(R.drawable.splash_logo)
                ),
            ),
            activity.uiState,
        )
        // One config change updates both fields: the screen id passes through and the block image
        // becomes visible at its path under base.
        assertEquals(7, activity.show(SplashConfig(showBlockImage = true, screenId = 7))!!.foreground.screenId)
        assertEquals(BlockImageShown(base + "block/block.webp"), activity.blockImage)

        // Destroying cancels the scope, so the config with screen id 8 reaches no collector and
        // both fields keep the values from screen 7.
        controller.destroy()
        assertEquals(7, activity.show(SplashConfig(screenId = 8))!!.foreground.screenId)
        assertEquals(BlockImageShown(base + "block/block.webp"), activity.blockImage)
    }

    @Test
    fun buildsEachBackgroundOrItsFallback() {
        val activity = controller().get()
        // The positional arguments set showBlockImage and highResolution to true, so every
        // expected image is high resolution.
        fun background(type: BackgroundType, variant: SplashVariant, custom: CustomBackground? = null) = activity.show(
            SplashConfig(true, true, variant, SplashAppearance(backgroundType = type), custom)
        )!!.background

        assertEquals(
            LottieBackground(
                SplashVariant17, R.raw.splash_lottie_1_17, BackgroundImage(R.drawable.splash_lottie_image_1_17, true)
            ),
            background(BackgroundType.LOTTIE, SplashVariant17),
        )
        // Variant 2 has no animation: its image stands still.
        assertEquals(
            StaticBackground(SplashVariant2, static(R.drawable.splash_background_1_2, true)),
            background(BackgroundType.LOTTIE, SplashVariant2),
        )
        // With IMAGE and a custom background, both URLs pass through unchanged.
        assertEquals(
            RemoteImageBackground(SplashVariant12, "https://a/b.png", "https://a/c.png"),
            background(BackgroundType.IMAGE, SplashVariant12, CustomBackground("https://a/b.png", "https://a/c.png")),
        )
        // Without a custom background, IMAGE gives the variant's static image instead.
        assertEquals(
            StaticBackground(SplashVariant17, static(R.drawable.splash_background_1_17, true)),
            background(BackgroundType.IMAGE, SplashVariant17),
        )
        val smartImages = listOf(
            R.drawable.splash_smart_1_12_a, R.drawable.splash_smart_1_12_b, R.drawable.splash_smart_1_12_c,
            R.drawable.splash_smart_1_12_d, R.drawable.splash_smart_1_12_e, R.drawable.splash_smart_1_12_f,
            R.drawable.splash_smart_1_12_g, R.drawable.splash_smart_1_12_h,
        )
        // The default variant is expected to use the same _1_12 drawables as its static
        // background.
        assertEquals(
            SmartImageBackground(SplashVariantDefault, R.drawable.splash_smart_1_12, smartImages),
            background(BackgroundType.SMART_IMAGE, SplashVariantDefault),
        )
        // Variant 2 has no smart drawables: its plain background image stands in.
        assertEquals(
            SmartImageFallbackBackground(SplashVariant2, static(R.drawable.splash_background_1_2, true)),
            background(BackgroundType.SMART_IMAGE, SplashVariant2),
        )
    }

    @Test
    fun mapsLogoPositionToLayoutAndSpinnerToLoader() {
        val activity = controller().get()
        // With five positions and four spinners, i % 4 cycles the spinners: i = 4 gives BALLS
        // again. The first round equals the default appearance, so show returns the state kept
        // from start-up.
        for ((i, position) in LogoPosition.entries.withIndex()) {
            val spinner = SpinnerType.entries[i % SpinnerType.entries.size]
            val appearance = SplashAppearance(logoPosition = position, spinnerType = spinner)
            val foreground = activity.show(SplashConfig(appearance = appearance))!!.foreground
            // Layout and loader are compared by name, so each enum pair must keep matching names.
            assertEquals(position.name, foreground.layout!!.name)
            assertEquals(spinner.name, foreground.loader!!.name)
        }
    }

    @Test
    fun showsLogoAndPartnerLocallyRemotelyOrNot() {
        val activity = controller(showPartner = true).get()
        // The activity reads both switches from resources; with the launch flag set, the partner
        // image is the bundled one.
        assertEquals(LocalPartnerImage(R.drawable.splash_partner), activity.uiState!!.foreground.partnerImage)

        // Builds a separate view model from the given switches; first() takes the initial state
        // and cancels the otherwise endless collection.
        fun foreground(logo: Boolean, remote: Boolean, partner: Boolean) = runBlocking {
            val viewModel = SplashViewModel(
                IconsProvider(activity), ResourceManager(activity), PartnerInteractor(PartnerRepository(activity)),
                CurrentApp(logo, remote), partner,
            )
            (viewModel.uiStates.first() as SplashUiState).foreground
        }
        foreground(logo = false, remote = true, partner = false).let {
            assertNull(it.logo)
            assertNull(it.partnerImage)
        }
        foreground(logo = true, remote = true, partner = true).let {
            // Remote images join base with their path and keep the bundled drawable.
            assertEquals(RemoteLogoImage(base + "logo_for_splash.png", R.drawable.splash_logo), it.logo)
            assertEquals(RemotePartnerImage(base + "partner_logos.png", R.drawable.splash_partner), it.partnerImage)
        }
    }

    @Test
    fun joinsStaticBaseUrlAndPath() {
        // ServerConfig is a process-wide object, so finally restores the default that the base
        // expectations in the other tests rely on.
        try {
            val path = "static/img/android/loadscreen/2708/block/block.webp"
            // A base ending in a slash adds no second one; an empty base leaves the bare path.
            for ((staticBaseUrl, url) in listOf("http://cdn/" to "http://cdn/$path", "" to path)) {
                ServerConfig.staticBaseUrl = staticBaseUrl
                val activity = controller().get()
                activity.show(SplashConfig(showBlockImage = true))
                assertEquals(BlockImageShown(url), activity.blockImage)
            }
        } finally {
            ServerConfig.staticBaseUrl = "http://localhost:8080"
        }
    }

    @Test
    fun modelDefaultsResolveToResources() {
        val activity = controller().get()
        val button = ExpandButtonUiModel(expand = "Expand", collapse = "Collapse", isExpand = false)
        val image = ImageUrl("https://a/b.png", type = ContentImageType.ICON)
        assertNotNull(activity.getDrawable(button.iconArrow))
        assertNotNull(activity.getDrawable(image.placeholderRes))
        val density = activity.resources.displayMetrics.density
        // Dividing by density turns the pixel dimension back into dp.
        assertEquals(14f, activity.resources.getDimension(image.imageHeight) / density)
        assertEquals(0x66000000, activity.getColor(image.backgroundColor))
    }
}
