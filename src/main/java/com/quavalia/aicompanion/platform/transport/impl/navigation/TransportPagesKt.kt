@file:JvmName("TransportPagesKt")

package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.app.Activity
import android.content.Intent
import android.widget.Toast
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
import com.quavalia.aicompanion.platform.transport.impl.address.SetHomeAddressSideEffect
import com.quavalia.aicompanion.platform.transport.impl.address.SetHomeAddressViewModel
import com.quavalia.aicompanion.platform.transport.impl.contacts.ManageContactsAction
import com.quavalia.aicompanion.platform.transport.impl.contacts.ManageContactsScreen
import com.quavalia.aicompanion.platform.transport.impl.contacts.ManageContactsSideEffect
import com.quavalia.aicompanion.platform.transport.impl.contacts.ManageContactsViewModel
import com.quavalia.aicompanion.platform.transport.impl.contacts.add.AddContactScreen
import com.quavalia.aicompanion.platform.transport.impl.contacts.add.AddContactSideEffect
import com.quavalia.aicompanion.platform.transport.impl.contacts.add.AddContactViewModel
import com.quavalia.aicompanion.platform.transport.impl.destination.ModifyDestinationAction
import com.quavalia.aicompanion.platform.transport.impl.destination.ModifyDestinationScreen
import com.quavalia.aicompanion.platform.transport.impl.destination.ModifyDestinationSideEffect
import com.quavalia.aicompanion.platform.transport.impl.destination.ModifyDestinationViewModel
import com.quavalia.aicompanion.platform.transport.impl.hospital.SelectHospitalScreen
import com.quavalia.aicompanion.platform.transport.impl.hospital.SelectHospitalSideEffect
import com.quavalia.aicompanion.platform.transport.impl.hospital.SelectHospitalViewModel
import com.quavalia.aicompanion.platform.transport.impl.map.TransportMapPickerScreen
import com.quavalia.aicompanion.platform.transport.impl.map.TransportMapPickerSideEffect
import com.quavalia.aicompanion.platform.transport.impl.map.TransportMapPickerViewModel
import com.quavalia.aicompanion.platform.transport.impl.map.TransportPickingMapScreen
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageScreen
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageSideEffect
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageViewModel
import com.quavalia.aicompanion.platform.transport.impl.order.TransportStagePage
import com.quavalia.aicompanion.platform.transport.impl.routeplanning.TransportRoutePlanningScreen
import com.quavalia.aicompanion.platform.transport.impl.routeplanning.TransportRoutePlanningSideEffect
import com.quavalia.aicompanion.platform.transport.impl.routeplanning.TransportRoutePlanningViewModel
import com.quavalia.aicompanion.platform.transport.impl.safety.SafetyCenterScreen
import com.quavalia.aicompanion.platform.transport.impl.safety.SafetyCenterSideEffect
import com.quavalia.aicompanion.platform.transport.impl.safety.SafetyCenterViewModel
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectLocationAction
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectLocationScreen
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectLocationSideEffect
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectLocationViewModel
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectMode
import com.quavalia.aicompanion.platform.transport.impl.voice.VoiceInputScreen
import com.quavalia.aicompanion.platform.transport.impl.voice.VoiceInputSideEffect
import com.quavalia.aicompanion.platform.transport.impl.voice.VoiceInputViewModel

/**
 * This value is sent as EXTRA_CALLER_ID and comes back as the caller segment of voiceKey(caller,
 * "text"). The readers in this file rebuild that key from the literal "address" and "destination",
 * so these values and those literals must stay equal.
 */
const val VOICE_CALLER_ADDRESS = "address"
const val VOICE_CALLER_DESTINATION = "destination"

// ==================== 子页面 Composable ====================

@Composable
fun TransportSelectOriginPage(
    navigator: TransportNavigator,
    onExit: () -> Unit,
) {
    // Every page applies the platform status bar style before doing anything else, so the bar
    // looks the same across all transport pages.
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    // The selection mode is fixed when the factory is built. In ORIGIN mode the view model emits
    // ReturnOrigin, so only that result branch is handled here.
    val viewModelFactory = PlatformSdk.transportSelectLocationViewModelFactory(TransportSelectMode.ORIGIN)
    val viewModel: TransportSelectLocationViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, this collector starts once when the page enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is TransportSelectLocationSideEffect.ReturnOrigin -> {
                    // The result is written before onExit(). The caller reads these ORIGIN_* keys
                    // when it resumes, so they must already be in the store by then.
                    TransportResultStore.put(TransportResultKeys.ORIGIN_NAME, sideEffect.name)
                    TransportResultStore.put(TransportResultKeys.ORIGIN_ADDRESS, sideEffect.address)
                    TransportResultStore.put(TransportResultKeys.ORIGIN_LATITUDE, sideEffect.latitude)
                    TransportResultStore.put(TransportResultKeys.ORIGIN_LONGITUDE, sideEffect.longitude)
                    onExit()
                }
                is TransportSelectLocationSideEffect.OpenRoutePlanning -> {
                    // Route planning opens as a new page while this one stays on the stack. No
                    // result is written and onExit is not called.
                    navigator.navigate(TransportOrder.RoutePlanning(
                        startName = sideEffect.startName,
                        startAddress = sideEffect.startAddress,
                        startLatitude = sideEffect.startLatitude,
                        startLongitude = sideEffect.startLongitude,
                        endName = sideEffect.endName,
                        endAddress = sideEffect.endAddress,
                        endLatitude = sideEffect.endLatitude,
                        endLongitude = sideEffect.endLongitude,
                        cityCode = sideEffect.cityCode,
                    ))
                }
                is TransportSelectLocationSideEffect.ToastMessage -> {
                    // The toast uses the context captured during composition, which is the same
                    // one the Activity casts in this file rely on.
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    TransportSelectLocationScreen(
        title = "选择起点",
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
    )
}

@Composable
fun TransportSelectDestinationPage(
    navigator: TransportNavigator,
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    // In DESTINATION mode the view model emits ReturnDestination, and on resume it also accepts a
    // hospital pick through OnHospitalPicked.
    val viewModelFactory = PlatformSdk.transportSelectLocationViewModelFactory(TransportSelectMode.DESTINATION)
    val viewModel: TransportSelectLocationViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is TransportSelectLocationSideEffect.ReturnDestination -> {
                    // The result is written before onExit() so the caller finds the DEST_* keys
                    // when it resumes.
                    TransportResultStore.put(TransportResultKeys.DEST_NAME, sideEffect.name)
                    TransportResultStore.put(TransportResultKeys.DEST_ADDRESS, sideEffect.address)
                    TransportResultStore.put(TransportResultKeys.DEST_LATITUDE, sideEffect.latitude)
                    TransportResultStore.put(TransportResultKeys.DEST_LONGITUDE, sideEffect.longitude)
                    onExit()
                }
                is TransportSelectLocationSideEffect.OpenRoutePlanning -> {
                    navigator.navigate(TransportOrder.RoutePlanning(
                        startName = sideEffect.startName,
                        startAddress = sideEffect.startAddress,
                        startLatitude = sideEffect.startLatitude,
                        startLongitude = sideEffect.startLongitude,
                        endName = sideEffect.endName,
                        endAddress = sideEffect.endAddress,
                        endLatitude = sideEffect.endLatitude,
                        endLongitude = sideEffect.endLongitude,
                        cityCode = sideEffect.cityCode,
                    ))
                }
                is TransportSelectLocationSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Check for hospital result on resume
    LifecycleResumeEffect(viewModel) {
        // The hospital picker hands its result back through TransportResultStore rather than a
        // return value. A non-empty name is the only sign that a pick happened, so a missing or
        // empty name skips the whole block and leaves the other three keys unread. Each cast
        // throws if its key holds a value of another type.
        val name: String? = TransportResultStore.get(TransportResultKeys.hospitalKey("name")) as String?
        if (!name.isNullOrEmpty()) {
            val address: String? = TransportResultStore.get(TransportResultKeys.hospitalKey("address")) as String?
            val lat: Double? = TransportResultStore.get(TransportResultKeys.hospitalKey("latitude")) as Double?
            val lng: Double? = TransportResultStore.get(TransportResultKeys.hospitalKey("longitude")) as Double?
            viewModel.onAction(TransportSelectLocationAction.OnHospitalPicked(
                TransportLocation(
                    name = name,
                    address = address ?: "",
                    latitude = lat ?: 0.0,
                    longitude = lng ?: 0.0,
                )
            ))
            // All four keys are removed after the pick is passed on, so a later resume, such as
            // coming back from the background, does not apply the same hospital a second time.
            TransportResultStore.remove(TransportResultKeys.hospitalKey("name"))
            TransportResultStore.remove(TransportResultKeys.hospitalKey("address"))
            TransportResultStore.remove(TransportResultKeys.hospitalKey("latitude"))
            TransportResultStore.remove(TransportResultKeys.hospitalKey("longitude"))
        }
        // There is nothing to undo on pause. The effect exists only for its read on resume.
        onPauseOrDispose { }
    }

    TransportSelectLocationScreen(
        title = "选择终点",
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
    )
}

@Composable
fun TransportRoutePlanningPage(
    startName: String,
    startAddress: String,
    startLat: Double,
    startLng: Double,
    endName: String,
    endAddress: String,
    endLat: Double,
    endLng: Double,
    cityCode: String,
    navigator: TransportNavigator,
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    // The argument order here is the order the factory expects: both names, both addresses, then
    // start and end coordinates, then cityCode. This is different from the parameter order of this
    // function.
    val viewModelFactory = PlatformSdk.transportRoutePlanningViewModelFactory(
        startName, endName, startAddress, endAddress,
        startLat, startLng, endLat, endLng, cityCode,
    )
    val viewModel: TransportRoutePlanningViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is TransportRoutePlanningSideEffect.OpenStage -> {
                    // The order number from route planning is the only argument the stage page
                    // gets. Everything else is loaded by its own view model from that number.
                    navigator.navigate(TransportOrder.Stage(sideEffect.orderNo))
                }
                is TransportRoutePlanningSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
                is TransportRoutePlanningSideEffect.PopBack -> {}
            }
        }
    }

    TransportRoutePlanningScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
    )
}

@Composable
fun TransportOrderStagePage(
    page: TransportStagePage,
    orderNo: String,
    navigator: TransportNavigator,
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    val viewModelFactory = PlatformSdk.transportOrderStageViewModelFactory(orderNo)
    val viewModel: TransportOrderStageViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Mark the stage screen active while it is resumed
    LifecycleResumeEffect(viewModel) {
        // The picking map page calls the same setter with isStageScreen = false. Each page only
        // clears the flag it set itself.
        viewModel.setScreenActive(active = true, isStageScreen = true)
        // The flag is cleared on pause as well as on dispose, so it is true only while this page
        // is resumed.
        onPauseOrDispose { viewModel.setScreenActive(active = false, isStageScreen = true) }
    }

    // Collect side effects; restarts when the viewModel or lifecycle owner changes
    val lifecycleOwner = LocalLifecycleOwner.current
    // Unlike the Unit-keyed collectors on the other pages, this collector is restarted whenever
    // the view model or the lifecycle owner changes. That way side effects are never delivered to
    // a stale owner.
    LaunchedEffect(viewModel, lifecycleOwner) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is TransportOrderStageSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
                is TransportOrderStageSideEffect.PopBack -> onExit()
                is TransportOrderStageSideEffect.OpenChatWithDriver -> {
                    (context as? Activity)?.startActivity(
                        Intent().apply {
                            action = PlatformSdk.ACTION_CHAT_WITH_DRIVER
                            putExtra(PlatformSdk.EXTRA_DRIVER_NO, sideEffect.driverNo)
                        },
                    )
                }
            }
        }
    }

    // Consume the destination-modified flag on resume
    LifecycleResumeEffect(viewModel) {
        // This runs on every resume, including the first one, so a destination change made on
        // another page is picked up when this page returns to the foreground.
        viewModel.consumeDestinationModified()
        onPauseOrDispose { }
    }

    TransportOrderStageScreen(
        page = page,
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
    )
}

@Composable
fun TransportPickingMapPage(
    orderNo: String,
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    // This uses the same factory, keyed by orderNo, as TransportOrderStagePage. The two pages
    // therefore handle the same side effect types, even though this screen takes no onAction.
    val viewModelFactory = PlatformSdk.transportOrderStageViewModelFactory(orderNo)
    val viewModel: TransportOrderStageViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Mark the picking map screen active while it is resumed
    LifecycleResumeEffect(viewModel) {
        viewModel.setScreenActive(active = true, isStageScreen = false)
        onPauseOrDispose { viewModel.setScreenActive(active = false, isStageScreen = false) }
    }

    // Collect side effects; restarts when the viewModel or lifecycle owner changes
    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(viewModel, lifecycleOwner) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is TransportOrderStageSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
                is TransportOrderStageSideEffect.PopBack -> onExit()
                is TransportOrderStageSideEffect.OpenChatWithDriver -> {
                    (context as? Activity)?.startActivity(
                        Intent().apply {
                            action = PlatformSdk.ACTION_CHAT_WITH_DRIVER
                            putExtra(PlatformSdk.EXTRA_DRIVER_NO, sideEffect.driverNo)
                        },
                    )
                }
            }
        }
    }

    TransportPickingMapScreen(
        uiState = uiState,
        onExit = onExit,
    )
}

@Composable
fun TransportSetHomeAddressPage(
    navigator: TransportNavigator,
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    val viewModelFactory = PlatformSdk.transportSetHomeAddressViewModelFactory
    val viewModel: SetHomeAddressViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is SetHomeAddressSideEffect.OpenMapPicker -> {
                    (context as? Activity)?.startActivity(
                        Intent().apply {
                            action = PlatformSdk.ACTION_MAP_PICKER
                            // Starting values for the map picker go under the plain "lat" and
                            // "lng" keys, not PlatformSdk constants. The receiving side has to
                            // read these same names.
                            putExtra("lat", sideEffect.initialLat)
                            putExtra("lng", sideEffect.initialLng)
                        },
                    )
                }
                is SetHomeAddressSideEffect.OpenVoiceInput -> {
                    (context as? Activity)?.startActivity(
                        Intent().apply {
                            action = PlatformSdk.ACTION_VOICE_INPUT
                            putExtra(PlatformSdk.EXTRA_CALLER_ID, VOICE_CALLER_ADDRESS)
                        },
                    )
                }
                is SetHomeAddressSideEffect.PopBack -> onExit()
                is SetHomeAddressSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // 地图页返回接管：从地图选点回来 → 写回 onMapPickResult
    LifecycleResumeEffect(viewModel) {
        // Both pickers can leave results at once. The map result is applied first and the voice
        // text second, so when both are present the voice text is the last address update the view
        // model sees. A missing address becomes "" and missing coordinates become 0.0, the same as
        // in the hospital block.
        val name: String? = TransportResultStore.get(TransportResultKeys.mapPickerKey("name")) as String?
        if (!name.isNullOrEmpty()) {
            val address: String? = TransportResultStore.get(TransportResultKeys.mapPickerKey("address")) as String?
            val lat: Double? = TransportResultStore.get(TransportResultKeys.mapPickerKey("latitude")) as Double?
            val lng: Double? = TransportResultStore.get(TransportResultKeys.mapPickerKey("longitude")) as Double?
            viewModel.onAction(SetHomeAddressAction.OnMapPickResult(
                TransportLocation(name = name, address = address ?: "", latitude = lat ?: 0.0, longitude = lng ?: 0.0),
            ))
            TransportResultStore.remove(TransportResultKeys.mapPickerKey("name"))
            TransportResultStore.remove(TransportResultKeys.mapPickerKey("address"))
            TransportResultStore.remove(TransportResultKeys.mapPickerKey("latitude"))
            TransportResultStore.remove(TransportResultKeys.mapPickerKey("longitude"))
        }
        // 语音页返回接管：从语音输入回来 → 写回 updateAddress
        val voiceAddress: String? = TransportResultStore.get(TransportResultKeys.voiceKey("address", "text")) as String?
        if (!voiceAddress.isNullOrEmpty()) {
            // The voice key is built from the literal "address". It has to equal
            // VOICE_CALLER_ADDRESS, because that is the caller id passed to the voice page, which
            // writes under voiceKey(caller, "text").
            viewModel.onAction(SetHomeAddressAction.UpdateAddress(voiceAddress))
            TransportResultStore.remove(TransportResultKeys.voiceKey("address", "text"))
        }
        // There is nothing to undo on pause. Both reads happen on resume.
        onPauseOrDispose { }
    }

    SetHomeAddressScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
    )
}

@Composable
fun TransportMapPickerPage(
    initialLat: Double?,
    initialLng: Double?,
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    val viewModelFactory = PlatformSdk.transportMapPickerViewModelFactory
    val viewModel: TransportMapPickerViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is TransportMapPickerSideEffect.ReturnAddress -> {
                    // These mapPickerKey entries are what TransportSetHomeAddressPage reads and
                    // clears on resume. The writes must come before onExit().
                    TransportResultStore.put(TransportResultKeys.mapPickerKey("name"), sideEffect.name)
                    TransportResultStore.put(TransportResultKeys.mapPickerKey("address"), sideEffect.address)
                    TransportResultStore.put(TransportResultKeys.mapPickerKey("latitude"), sideEffect.latitude)
                    TransportResultStore.put(TransportResultKeys.mapPickerKey("longitude"), sideEffect.longitude)
                    onExit()
                }
                is TransportMapPickerSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // The starting coordinates go to the screen, not the view model. Either value may be null.
    TransportMapPickerScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
        initialLat = initialLat,
        initialLng = initialLng,
    )
}

@Composable
fun TransportSelectHospitalPage(
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    val viewModelFactory = PlatformSdk.transportSelectHospitalViewModelFactory
    val viewModel: SelectHospitalViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is SelectHospitalSideEffect.ReturnHospital -> {
                    // These hospitalKey entries are read and cleared by
                    // TransportSelectDestinationPage on resume. The writes must come before
                    // onExit().
                    TransportResultStore.put(TransportResultKeys.hospitalKey("name"), sideEffect.name)
                    TransportResultStore.put(TransportResultKeys.hospitalKey("address"), sideEffect.address)
                    TransportResultStore.put(TransportResultKeys.hospitalKey("latitude"), sideEffect.latitude)
                    TransportResultStore.put(TransportResultKeys.hospitalKey("longitude"), sideEffect.longitude)
                    onExit()
                }
                is SelectHospitalSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    SelectHospitalScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
    )
}

@Composable
fun TransportSafetyCenterPage(
    orderNo: String,
    navigator: TransportNavigator,
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    val viewModelFactory = PlatformSdk.transportSafetyCenterViewModelFactory(orderNo)
    val viewModel: SafetyCenterViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is SafetyCenterSideEffect.OpenChatWithDriver -> {
                    (context as? Activity)?.startActivity(
                        Intent().apply {
                            action = PlatformSdk.ACTION_CHAT_WITH_DRIVER
                            putExtra(PlatformSdk.EXTRA_DRIVER_NO, sideEffect.driverNo)
                        },
                    )
                }
                is SafetyCenterSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    SafetyCenterScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
    )
}

@Composable
fun TransportManageContactsPage(
    navigator: TransportNavigator,
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    val viewModelFactory = PlatformSdk.transportManageContactsViewModelFactory
    val viewModel: ManageContactsViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Reload contacts whenever the page resumes
    LifecycleResumeEffect(viewModel) {
        // The contact list reloads on every resume, including the first one. This is how a contact
        // saved on the add page, which simply exits on success, shows up here.
        viewModel.onAction(ManageContactsAction.Load)
        onPauseOrDispose { }
    }

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is ManageContactsSideEffect.OpenAddContact -> {
                    navigator.navigate(TransportOrder.AddContact)
                }
                is ManageContactsSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    ManageContactsScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
    )
}

@Composable
fun TransportAddContactPage(
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    val viewModelFactory = PlatformSdk.transportAddContactViewModelFactory
    val viewModel: AddContactViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is AddContactSideEffect.AddContactSuccess -> {
                    // Success and PopBack both only exit. The refreshed list comes from the Load
                    // that TransportManageContactsPage runs when it resumes.
                    onExit()
                }
                is AddContactSideEffect.PopBack -> {
                    onExit()
                }
                is AddContactSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    AddContactScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
    )
}

@Composable
fun TransportModifyDestinationPage(
    orderNo: String,
    navigator: TransportNavigator,
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    val viewModelFactory = PlatformSdk.transportModifyDestinationViewModelFactory(orderNo)
    val viewModel: ModifyDestinationViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is ModifyDestinationSideEffect.ReturnModifiedDestination -> {
                    // These writes happen before popBackStack(), so the keys are already in the
                    // store by the time the previous entry resumes. This page leaves through the
                    // navigator here, not through onExit.
                    TransportResultStore.put(TransportResultKeys.MODIFIED_DEST_NAME, sideEffect.name)
                    TransportResultStore.put(TransportResultKeys.MODIFIED_DEST_ADDRESS, sideEffect.address)
                    TransportResultStore.put(TransportResultKeys.MODIFIED_DEST_LATITUDE, sideEffect.latitude)
                    TransportResultStore.put(TransportResultKeys.MODIFIED_DEST_LONGITUDE, sideEffect.longitude)
                    navigator.popBackStack()
                }
                is ModifyDestinationSideEffect.OpenHospitalSelect -> {
                    (context as? Activity)?.startActivity(
                        Intent().apply {
                            action = PlatformSdk.ACTION_HOSPITAL_SELECT
                            // The mode extra tells the hospital selection activity that the pick
                            // is for a destination.
                            putExtra(PlatformSdk.EXTRA_HOSPITAL_SELECT_MODE, PlatformSdk.HOSPITAL_SELECT_MODE_DESTINATION)
                        },
                    )
                }
                is ModifyDestinationSideEffect.OpenVoiceInput -> {
                    (context as? Activity)?.startActivity(
                        Intent().apply {
                            action = PlatformSdk.ACTION_VOICE_INPUT
                            putExtra(PlatformSdk.EXTRA_CALLER_ID, VOICE_CALLER_DESTINATION)
                        },
                    )
                }
                is ModifyDestinationSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // 返回时检查语音输入结果
    LifecycleResumeEffect(viewModel) {
        // This uses the literal "destination", which has to equal VOICE_CALLER_DESTINATION. The
        // key is removed once it has been passed on, so the same keyword is not applied again on a
        // later resume.
        val keyword: String? = TransportResultStore.get(TransportResultKeys.voiceKey("destination", "text")) as String?
        if (!keyword.isNullOrEmpty()) {
            viewModel.onAction(ModifyDestinationAction.UpdateKeyword(keyword))
            TransportResultStore.remove(TransportResultKeys.voiceKey("destination", "text"))
        }
        // There is nothing to undo on pause. The voice result is read only on resume.
        onPauseOrDispose { }
    }

    ModifyDestinationScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
    )
}

@Composable
fun TransportVoiceInputPage(
    caller: String,
    onExit: () -> Unit,
) {
    PlatformStatusBarAppearance()
    val context = LocalContext.current

    val viewModelFactory = PlatformSdk.transportVoiceInputViewModelFactory
    val viewModel: VoiceInputViewModel = viewModel(factory = viewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { sideEffect ->
            when (sideEffect) {
                is VoiceInputSideEffect.ReturnVoiceText -> {
                    // 结果写入 TransportResultStore，调用方页面在 resume 时按 voiceKey(caller, "text") 读回
                    TransportResultStore.put(TransportResultKeys.voiceKey(caller, "text"), sideEffect.text)
                    onExit()
                }
                is VoiceInputSideEffect.ToastMessage -> {
                    Toast.makeText(context, sideEffect.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    VoiceInputScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onExit = onExit,
    )
}
