/*
 * Holds the splash config in a StateFlow and exposes two cold flows over it, each running a
 * SplashStateCollector that turns every config into one kind of state. The partner logo shows only
 * when the launch flag and a boolean resource are both true.
 */
package app.splash

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import org.lion.vac.R

data class CurrentApp(val isAppLogoEnabled: Boolean, val isRemoteImagesEnabled: Boolean)

class SplashInteractor(private val splashConfig: StateFlow<SplashConfig>) {
    fun isPreselectedImageAvailable() = splashConfig.value.customBackground != null
}

class PartnerRepository(private val context: Context) {
    fun isPartnerLogoVisible(showPartner: Boolean) =
        showPartner && context.resources.getBoolean(R.bool.partner_logo_enabled)
}

class PartnerInteractor(val repository: PartnerRepository)

/**
 * Holds the splash config and maps it, through [SplashStateCollector], to the block image state
 * and to the [SplashUiState].
 */
class SplashViewModel(
    val iconsProvider: IconsProvider,
    val resourceManager: ResourceManager,
    val partnerInteractor: PartnerInteractor,
    private val currentApp: CurrentApp,
    val showPartner: Boolean,
) {
    /**
     * Starts at the default config; setting value re-runs the collectors only when the new config
     * differs, because StateFlow skips equal values.
     */
    val splashConfig = MutableStateFlow(SplashConfig())
    /**
     * Shares the same StateFlow, so it always reads the latest config.
     */
    val interactor = SplashInteractor(splashConfig)

    /** Emits [BlockImageState]s. */
    val blockImageStates = states(0)

    /** Emits [SplashUiState]s. */
    val uiStates = states(1)

    fun getCurrentApp() = currentApp

    /**
     * Each collection gets a fresh collector; StateFlow hands it the current config first and
     * never completes, so collection lasts until cancelled.
     */
    private fun states(mode: Int): Flow<Any> = flow {
        splashConfig.collect(SplashStateCollector(this, this@SplashViewModel, mode))
    }
}
