/*
 * Builds a SplashViewModel from the app's resources and the launch intent, then collects its two
 * state flows on a main-thread scope into public fields until the activity is destroyed.
 */
package app.splash

import android.app.Activity
import android.os.Bundle
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.lion.vac.R

/**
 * The launcher: collects the splash states into [blockImage] and [uiState], where a renderer would
 * read them.
 */
class SplashActivity : Activity() {
    private val scope = MainScope()
    lateinit var viewModel: SplashViewModel
    var blockImage: BlockImageState? = null
    var uiState: SplashUiState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The logo and remote-image switches come from boolean resources; the partner flag is
        // false when the intent lacks the extra.
        viewModel = SplashViewModel(
            IconsProvider(this),
            ResourceManager(this),
            PartnerInteractor(PartnerRepository(this)),
            CurrentApp(
                resources.getBoolean(R.bool.app_logo_enabled),
                resources.getBoolean(R.bool.remote_images_enabled),
            ),
            intent.getBooleanExtra(EXTRA_SHOW_PARTNER, false),
        )
        // Both flows emit Any, so each collector casts to the type its flow yields; blockImage and
        // uiState stay null until the first emission.
        scope.launch { viewModel.blockImageStates.collect { blockImage = it as BlockImageState } }
        scope.launch { viewModel.uiStates.collect { uiState = it as SplashUiState } }
    }

    override fun onDestroy() {
        // Cancelling before super stops both collectors, so after destroy the fields keep their
        // last values.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_SHOW_PARTNER = "showPartner"
    }
}
