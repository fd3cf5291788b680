/*
 * Hosts the Compose entry points of the transport flow. Every page below gets its view model from
 * a PlatformSdk factory, renders the lifecycle-aware uiState and streams the view model's
 * sideEffect into a collector object. That collector is built from the page's context, back
 * callback and, where one is given, the navigator. Results travel back between pages through
 * TransportResultStore under TransportResultKeys: the destination, home-address and
 * modify-destination pages read them in a resume effect, turn them into actions and then remove
 * them. The order stage and picking map pages both build TransportOrderStageViewModel from orderNo
 * and switch it active on resume.
 */
@file:JvmName("TransportPagesKt")

package com.quavalia.aicompanion.platform.transport.impl.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.designsystem.component.PlatformStatusBarAppearance
import com.quavalia.aicompanion.platform.sdk.PlatformSdk
import com.quavalia.aicompanion.platform.transport.impl.address.SetHomeAddressAction
import com.quavalia.aicompanion.platform.transport.impl.address.SetHomeAddressScreen
import com.quavalia.aicompanion.platform.transport.impl.address.SetHomeAddressViewModel
import com.quavalia.aicompanion.platform.transport.impl.contacts.ManageContactsAction
import com.quavalia.aicompanion.platform.transport.impl.contacts.ManageContactsScreen
import com.quavalia.aicompanion.platform.transport.impl.contacts.ManageContactsViewModel
import com.quavalia.aicompanion.platform.transport.impl.contacts.add.AddContactScreen
import com.quavalia.aicompanion.platform.transport.impl.contacts.add.AddContactViewModel
import com.quavalia.aicompanion.platform.transport.impl.destination.ModifyDestinationAction
import com.quavalia.aicompanion.platform.transport.impl.destination.ModifyDestinationScreen
import com.quavalia.aicompanion.platform.transport.impl.destination.ModifyDestinationViewModel
import com.quavalia.aicompanion.platform.transport.impl.hospital.SelectHospitalScreen
import com.quavalia.aicompanion.platform.transport.impl.hospital.SelectHospitalViewModel
import com.quavalia.aicompanion.platform.transport.impl.map.TransportMapPickerScreen
import com.quavalia.aicompanion.platform.transport.impl.map.TransportMapPickerViewModel
import com.quavalia.aicompanion.platform.transport.impl.map.TransportPickingMapScreen
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageScreen
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageViewModel
import com.quavalia.aicompanion.platform.transport.impl.order.TransportStagePage
import com.quavalia.aicompanion.platform.transport.impl.routeplanning.TransportRoutePlanningScreen
import com.quavalia.aicompanion.platform.transport.impl.routeplanning.TransportRoutePlanningViewModel
import com.quavalia.aicompanion.platform.transport.impl.safety.SafetyCenterAction
import com.quavalia.aicompanion.platform.transport.impl.safety.SafetyCenterScreen
import com.quavalia.aicompanion.platform.transport.impl.safety.SafetyCenterViewModel
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectLocationAction
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectLocationScreen
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectLocationViewModel
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectMode
import com.quavalia.aicompanion.platform.transport.impl.voice.VoiceInputScreen
import com.quavalia.aicompanion.platform.transport.impl.voice.VoiceInputViewModel

/**
 * The caller id given to the voice page; it comes back as the caller segment of voiceKey(caller,
 * "text"). The set-home-address and modify-destination collectors open the voice page with these
 * same literals, so the values must stay equal.
 */
const val VOICE_CALLER_ADDRESS = "address"
/**
 * Read back by TransportModifyDestinationPage, while VOICE_CALLER_ADDRESS is read back by
 * TransportSetHomeAddressPage; no other caller value is read in this file.
 */
const val VOICE_CALLER_DESTINATION = "destination"

// ==================== 子页面 Composable ====================
// Each page applies the platform status bar style, builds its view model from PlatformSdk, hands
// the side effects to the collector of this folder, and reads results that other pages left in
// TransportResultStore when it resumes.

@Composable
fun TransportSelectOriginPage(
    navigator: TransportNavigator,
    onBack: () -> Unit,
) {
    // Called first on every page, so the status bar style is set before the page's screen content
    // is composed.
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    // Origin and destination pages share this view model type and differ only in the
    // TransportSelectMode given to the factory. viewModel() uses the factory only when the owner
    // holds no instance yet, so the mode is fixed when the instance is first created.
    val viewModel: TransportSelectLocationViewModel =
        viewModel(factory = PlatformSdk.transportSelectLocationViewModelFactory(TransportSelectMode.ORIGIN))
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so collection starts once when the page enters composition and is cancelled
    // when it leaves. The collector keeps the context, onBack and navigator from that first
    // composition, even if later recompositions pass new ones.
    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect(TransportSelectOriginEffectCollector(context, onBack, navigator))
    }

    TransportSelectLocationScreen(
        title = "选择起点",
        uiState = uiState,
        onAction = viewModel::onAction,
        onBack = onBack,
    )
}

/**
 * Same shape as the origin page, plus a resume hook that receives a hospital picked on another
 * page.
 */
@Composable
fun TransportSelectDestinationPage(
    navigator: TransportNavigator,
    onBack: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    val viewModel: TransportSelectLocationViewModel =
        viewModel(factory = PlatformSdk.transportSelectLocationViewModelFactory(TransportSelectMode.DESTINATION))
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect(TransportSelectDestinationEffectCollector(context, onBack, navigator))
    }

    // The hospital picker hands its result back through TransportResultStore. A non-empty name is
    // the sign that a pick happened; the keys are removed once passed on, so a later resume does
    // not apply the same hospital again.
    LifecycleResumeEffect(viewModel) {
        // Only the name is tested. If it is null or empty, the other three keys are neither read
        // nor removed, so a stray address or coordinate stays in the store.
        val name = TransportResultStore.get<String>(TransportResultKeys.hospitalKey(TransportResultKeys.NAME))
        if (!name.isNullOrEmpty()) {
            // Missing parts fall back to defaults. For example, a stored name with no address or
            // coordinates becomes TransportLocation(name, "", 0.0, 0.0), and the view model
            // receives that as a real pick.
            viewModel.onAction(TransportSelectLocationAction.OnHospitalPicked(
                TransportLocation(
                    name = name,
                    address = TransportResultStore.get<String>(TransportResultKeys.hospitalKey(TransportResultKeys.ADDRESS)) ?: "",
                    latitude = TransportResultStore.get<Double>(TransportResultKeys.hospitalKey(TransportResultKeys.LATITUDE)) ?: 0.0,
                    longitude = TransportResultStore.get<Double>(TransportResultKeys.hospitalKey(TransportResultKeys.LONGITUDE)) ?: 0.0,
                )
            ))
            // All four keys are removed even if some were never written, so nothing from this pick
            // is left for the next resume.
            listOf(TransportResultKeys.NAME, TransportResultKeys.ADDRESS, TransportResultKeys.LATITUDE, TransportResultKeys.LONGITUDE)
                .forEach { TransportResultStore.remove(TransportResultKeys.hospitalKey(it)) }
        }
        // A LifecycleResumeEffect block has to end with a pause-or-dispose result. This helper
        // builds that result from the effect scope.
        TransportSelectDestinationPauseEffect(this)
    }

    TransportSelectLocationScreen(
        title = "选择终点",
        uiState = uiState,
        onAction = viewModel::onAction,
        onBack = onBack,
    )
}

/**
 * Takes both endpoints as flat name, address and coordinate values plus a city code, rather than
 * as TransportLocation objects, and passes them all to the view model factory.
 */
@Composable
fun TransportRoutePlanningPage(
    startName: String,
    startAddress: String,
    startLatitude: Double,
    startLongitude: Double,
    endName: String,
    endAddress: String,
    endLatitude: Double,
    endLongitude: Double,
    cityCode: String,
    navigator: TransportNavigator,
    onBack: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    // The factory takes both names, both addresses, then the coordinates, then cityCode.
    val viewModel: TransportRoutePlanningViewModel = viewModel(
        factory = PlatformSdk.transportRoutePlanningViewModelFactory(
            startName, endName, startAddress, endAddress,
            startLatitude, startLongitude, endLatitude, endLongitude, cityCode,
        )
    )
    // collectAsStateWithLifecycle stops collecting while the page is below STARTED, so uiState
    // only updates while the page is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        // This collector gets no onBack, unlike most of the others, so route planning effects can
        // only move forward through the navigator or use the context.
        viewModel.sideEffect.collect(TransportRoutePlanningEffectCollector(context, navigator))
    }

    TransportRoutePlanningScreen(
        state = uiState,
        onAction = viewModel::onAction,
        onBack = onBack,
    )
}

/**
 * The stage argument picks which stage layout TransportOrderStageScreen shows. The view model
 * depends only on orderNo, so every stage of one order is driven by the same kind of view model.
 */
@Composable
fun TransportOrderStagePage(
    stage: TransportStagePage,
    orderNo: String,
    navigator: TransportNavigator,
    onBack: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    val viewModel: TransportOrderStageViewModel =
        viewModel(factory = PlatformSdk.transportOrderStageViewModelFactory(orderNo))
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The stage screen holds the realtime connection and may navigate only while it is resumed.
    LifecycleResumeEffect(viewModel) {
        // Turned on at each resume, including the first. Navigation is allowed here, while the
        // picking map page turns the screen active with navigation off.
        viewModel.setScreenActive(active = true, allowNavigation = true)
        // Builds the pause half of this effect from the scope and the view model, so the pause
        // side has the view model that was switched active here.
        TransportOrderStageDeactivateEffect(this, viewModel)
    }

    // Restarted when the view model or the lifecycle owner changes, so effects never reach a stale
    // owner; the collector drops effects that arrive while the page is not resumed.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Unlike the pages keyed on Unit, this collection restarts when either key changes, and the
    // new collector gets the current lifecycle owner.
    LaunchedEffect(viewModel, lifecycleOwner) {
        viewModel.sideEffect.collect(
            TransportOrderStageEffectCollector(lifecycleOwner, context, onBack, navigator, stage)
        )
    }

    // A destination changed on another page is picked up on every resume.
    LifecycleResumeEffect(viewModel) {
        viewModel.consumeDestinationModified()
        TransportOrderStagePauseEffect(this)
    }

    TransportOrderStageScreen(
        page = stage,
        uiState = uiState,
        onAction = viewModel::onAction,
        onBack = onBack,
    )
}

/**
 * Shows the order on a map. It reuses the order view model but takes no navigator, so its effects
 * can only go back or use the context.
 */
@Composable
fun TransportPickingMapPage(
    orderNo: String,
    onBack: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    // The same factory, keyed by orderNo, as the stage page: the map shares its realtime updates.
    val viewModel: TransportOrderStageViewModel =
        viewModel(factory = PlatformSdk.transportOrderStageViewModelFactory(orderNo))
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LifecycleResumeEffect(viewModel) {
        // allowNavigation is false, so this page keeps the order view model's screen active
        // without letting it drive navigation away from the map.
        viewModel.setScreenActive(active = true, allowNavigation = false)
        // Pause half of the effect, built with the view model that was turned active on resume.
        TransportPickingMapDeactivateEffect(this, viewModel)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(viewModel, lifecycleOwner) {
        // This collector receives the lifecycle owner like the stage collector, but it gets onBack
        // and no navigator or stage.
        viewModel.sideEffect.collect(TransportPickingMapEffectCollector(lifecycleOwner, context, onBack))
    }

    TransportPickingMapScreen(
        uiState = uiState,
        onBack = onBack,
    )
}

@Composable
fun TransportSetHomeAddressPage(
    navigator: TransportNavigator,
    onBack: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    val viewModel: SetHomeAddressViewModel =
        viewModel(factory = PlatformSdk.getTransportSetHomeAddressViewModelFactory())
    // The State object itself is kept as well as the delegated value. The collector, started once
    // under LaunchedEffect(Unit), can then read the current ui state when an effect arrives
    // instead of a value captured at launch.
    val uiStateDelegate = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateDelegate

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect(
            TransportSetHomeAddressEffectCollector(context, onBack, navigator, uiStateDelegate)
        )
    }

    // Back from the map picker or the voice page: the map result is applied first, then the voice
    // text; each is removed once passed on.
    LifecycleResumeEffect(viewModel) {
        // The map result is tested and applied before the voice text. If both are present on one
        // resume, the view model receives OnMapPickResult first and UpdateAddress second.
        val name = TransportResultStore.get<String>(TransportResultKeys.mapPickerKey(TransportResultKeys.NAME))
        if (!name.isNullOrEmpty()) {
            // Missing address or coordinates default to "" and 0.0, as in the hospital hook on the
            // destination page.
            viewModel.onAction(SetHomeAddressAction.OnMapPickResult(
                TransportLocation(
                    name = name,
                    address = TransportResultStore.get<String>(TransportResultKeys.mapPickerKey(TransportResultKeys.ADDRESS)) ?: "",
                    latitude = TransportResultStore.get<Double>(TransportResultKeys.mapPickerKey(TransportResultKeys.LATITUDE)) ?: 0.0,
                    longitude = TransportResultStore.get<Double>(TransportResultKeys.mapPickerKey(TransportResultKeys.LONGITUDE)) ?: 0.0,
                )
            ))
            listOf(TransportResultKeys.NAME, TransportResultKeys.ADDRESS, TransportResultKeys.LATITUDE, TransportResultKeys.LONGITUDE)
                .forEach { TransportResultStore.remove(TransportResultKeys.mapPickerKey(it)) }
        }
        // Built with the same caller literal that the voice page writes under, so only voice input
        // started from this page is read here.
        val voiceKey = TransportResultKeys.voiceKey(VOICE_CALLER_ADDRESS, TransportResultKeys.TEXT)
        val voiceAddress = TransportResultStore.get<String>(voiceKey)
        if (!voiceAddress.isNullOrEmpty()) {
            // Only non-empty voice text is passed on. An empty string is left in the store and not
            // removed.
            viewModel.onAction(SetHomeAddressAction.UpdateAddress(voiceAddress))
            TransportResultStore.remove(voiceKey)
        }
        // Pause half of the resume effect. Nothing is read back at pause.
        TransportSetHomeAddressPauseEffect(this)
    }

    SetHomeAddressScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onNavigateBack = onBack,
    )
}

/**
 * The starting coordinates are nullable, and null values are passed to the screen unchanged.
 */
@Composable
fun TransportMapPickerPage(
    initLatitude: Double?,
    initLongitude: Double?,
    onBack: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    val viewModel: TransportMapPickerViewModel =
        viewModel(factory = PlatformSdk.getTransportMapPickerViewModelFactory())
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        // Gets only the context and onBack. Any pick made here is read by other pages from
        // TransportResultStore under mapPickerKey.
        viewModel.sideEffect.collect(TransportMapPickerEffectCollector(context, onBack))
    }

    // The starting coordinates go to the screen, which hands them to the view model once.
    TransportMapPickerScreen(
        state = uiState,
        onAction = viewModel::onAction,
        onNavigateBack = onBack,
        initLat = initLatitude,
        initLng = initLongitude,
    )
}

/**
 * Takes no navigator; its collector only has the context and onBack to work with.
 */
@Composable
fun TransportSelectHospitalPage(
    onBack: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    val viewModel: SelectHospitalViewModel =
        viewModel(factory = PlatformSdk.getTransportSelectHospitalViewModelFactory())
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect(TransportSelectHospitalEffectCollector(context, onBack))
    }

    SelectHospitalScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onNavigateBack = onBack,
    )
}

@Composable
fun TransportSafetyCenterPage(
    orderNo: String,
    navigator: TransportNavigator,
    onBack: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    val viewModel: SafetyCenterViewModel =
        viewModel(factory = PlatformSdk.transportSafetyCenterViewModelFactory(orderNo))
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Contacts reload on return, as on the manage page, so one added or removed there shows up.
    LifecycleResumeEffect(viewModel) {
        // Runs on every resume, including the first, so it also performs the initial contact load
        // for the page.
        viewModel.onAction(SafetyCenterAction.LoadContacts)
        // Nothing is started on resume that needs undoing, so the pause side is empty.
        onPauseOrDispose {}
    }

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect(TransportSafetyCenterEffectCollector(context, navigator))
    }

    SafetyCenterScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onNavigateBack = onBack,
    )
}

@Composable
fun TransportManageContactsPage(
    navigator: TransportNavigator,
    onBack: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    val viewModel: ManageContactsViewModel =
        viewModel(factory = PlatformSdk.getTransportManageContactsViewModelFactory())
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The list reloads on every resume, which is how a contact saved on the add page shows up.
    LifecycleResumeEffect(viewModel) {
        // The first resume also triggers the initial load, so no separate load call is needed when
        // the page opens.
        viewModel.onAction(ManageContactsAction.Load)
        TransportManageContactsPauseEffect(this)
    }

    LaunchedEffect(Unit) {
        // Navigation to the add-contact page goes through this collector's navigator, and the
        // resume reload above shows the result on return.
        viewModel.sideEffect.collect(TransportManageContactsEffectCollector(context, navigator))
    }

    ManageContactsScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onNavigateBack = onBack,
    )
}

@Composable
fun TransportAddContactPage(
    onBack: () -> Unit,
) {
    // The add page returns nothing through the result store. The manage and safety pages see a new
    // contact only by reloading on resume.
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    val viewModel: AddContactViewModel =
        viewModel(factory = PlatformSdk.getTransportAddContactViewModelFactory())
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect(TransportAddContactEffectCollector(context, onBack))
    }

    AddContactScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onNavigateBack = onBack,
    )
}

@Composable
fun TransportModifyDestinationPage(
    orderNo: String,
    navigator: TransportNavigator,
    onBack: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    val viewModel: ModifyDestinationViewModel =
        viewModel(factory = PlatformSdk.transportModifyDestinationViewModelFactory(orderNo))
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect(TransportModifyDestinationEffectCollector(context, onBack, navigator))
    }

    // Back from the voice page: its text becomes the search keyword, once.
    LifecycleResumeEffect(viewModel) {
        // Keyed by VOICE_CALLER_DESTINATION, so text from voice input opened by the home-address
        // page is not read here.
        val voiceKey = TransportResultKeys.voiceKey(VOICE_CALLER_DESTINATION, TransportResultKeys.TEXT)
        val keyword = TransportResultStore.get<String>(voiceKey)
        if (!keyword.isNullOrEmpty()) {
            // Passed on as a search keyword rather than as a chosen location, so the user still
            // has to pick a result.
            viewModel.onAction(ModifyDestinationAction.UpdateKeyword(keyword))
            TransportResultStore.remove(voiceKey)
        }
        TransportModifyDestinationPauseEffect(this)
    }

    ModifyDestinationScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onNavigateBack = onBack,
    )
}

/**
 * caller is the id of the page that opened voice input. It reaches the collector, and the text is
 * read back under voiceKey(caller, "text").
 */
@Composable
fun TransportVoiceInputPage(
    caller: String,
    onBack: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current
    val viewModel: VoiceInputViewModel =
        viewModel(factory = PlatformSdk.getTransportVoiceInputViewModelFactory())
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        // caller is handed to the collector unchanged. Text comes back to a page here only when
        // caller equals VOICE_CALLER_ADDRESS or VOICE_CALLER_DESTINATION.
        viewModel.sideEffect.collect(TransportVoiceInputEffectCollector(context, caller, onBack))
    }

    VoiceInputScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onNavigateBack = onBack,
    )
}
