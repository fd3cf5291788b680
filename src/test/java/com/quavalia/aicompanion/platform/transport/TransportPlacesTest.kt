/*
 * Drives two place-picking view models end to end under Robolectric, after setting up the map SDK
 * the way the app does once consent is given. setUp initialises storage, sets the
 * quavalia.location property, grants fine location, marks the agreement agreed and runs the SDK
 * initializer, so each test's view model is built on an initialised SDK with the permission held.
 * Each test collects the view model's side effects on the main dispatcher, drives it with actions
 * and polls its uiState through awaitUntil. awaitUntil idles the Robolectric main looper between
 * checks, so posted work and Main-dispatched coroutines get to run.
 */
package com.quavalia.aicompanion.platform.transport

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.quavalia.aicompanion.platform.transport.api.TransportPrivacyConfig
import com.quavalia.aicompanion.platform.transport.impl.TransportSdkInitializerImpl
import com.quavalia.aicompanion.platform.transport.impl.hospital.SelectHospitalAction
import com.quavalia.aicompanion.platform.transport.impl.hospital.SelectHospitalSideEffect
import com.quavalia.aicompanion.platform.transport.impl.hospital.SelectHospitalViewModel
import com.quavalia.aicompanion.platform.transport.impl.location.AMapTransportGeocoder
import com.quavalia.aicompanion.platform.transport.impl.location.AMapTransportPoiSearcher
import com.quavalia.aicompanion.platform.transport.impl.location.TransportLocationProvider
import com.quavalia.aicompanion.platform.transport.impl.map.TransportMapPickerAction
import com.quavalia.aicompanion.platform.transport.impl.map.TransportMapPickerSideEffect
import com.quavalia.aicompanion.platform.transport.impl.map.TransportMapPickerViewModel
import com.quavalia.commom.PrivacyAgreement
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.feature_platform.log.JLogLogger
import com.quavalia.feature_platform.transport.ShellTransportPrivacyConsentStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Choosing places through the map SDK as the app starts it after consent: the nearest hospitals around the
 * device's fix, and the map picker's reverse geocode of where the map is dragged.
 */
@RunWith(RobolectricTestRunner::class)
class TransportPlacesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val logger = JLogLogger()

    @Before
    fun setUp() {
        MMKVHelper.init(app)
        // The map picker test expects its first latitude to equal the first field of this value,
        // 39.898286, so the location provider takes its fix from here.
        System.setProperty("quavalia.location", "39.898286,116.422577,北京市,崇文门外大街,崇文门")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Initialisation is conditional on consent, so the agreement is set first; runBlocking
        // holds setUp until the initializer returns.
        PrivacyAgreement.setAgreed()
        runBlocking {
            TransportSdkInitializerImpl(ShellTransportPrivacyConsentStore())
                .initializeIfConsented(app, TransportPrivacyConfig(true, true, false))
        }
    }

    /**
     * Polls condition, idling the main looper and sleeping 10 ms between checks, and fails through
     * check with an IllegalStateException after 10 seconds. Without the idle, Robolectric's paused
     * main looper would never run the Main-dispatched collectors and callbacks the view models
     * rely on.
     */
    private fun awaitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun nearestHospitalsAroundTheFixAreListedNearestFirst() {
        val vm = SelectHospitalViewModel(TransportLocationProvider(app, logger), AMapTransportPoiSearcher(app), logger)
        val effects = mutableListOf<SelectHospitalSideEffect>()
        // The collector runs on the main looper, so it only makes progress while awaitUntil idles
        // it; effects are appended to a plain list read on that same thread, and the scope is
        // never cancelled.
        CoroutineScope(Dispatchers.Main).launch { vm.sideEffect.collect { effects += it } }
        // No action is sent before this wait, so the view model starts loading hospitals on its
        // own after construction.
        awaitUntil("hospitals") { !vm.uiState.value.isLoading }

        val hospitals = vm.uiState.value.hospitals
        // The exact list order checks the nearest-first sort around the fix.
        assertEquals(listOf("北京协和医院", "北京天坛医院旧址", "北京中医医院"), hospitals.map { it.name })
        assertTrue(hospitals.first().distanceText.endsWith("km"))
        vm.onAction(SelectHospitalAction.SelectHospital(hospitals.first()))
        awaitUntil("result") { effects.isNotEmpty() }
        // takeLast(5) compares only the street and number, so any city or district prefix in
        // address is ignored.
        assertEquals("帅府园1号", (effects.single() as SelectHospitalSideEffect.SelectResult).location.address.takeLast(5))
    }

    @Test
    fun mapPickerResolvesWhereTheMapStopsAndConfirmsIt() {
        val vm = TransportMapPickerViewModel(
            geocoder = AMapTransportGeocoder(app),
            locationProvider = TransportLocationProvider(app, logger),
            logger = logger,
        )
        val effects = mutableListOf<TransportMapPickerSideEffect>()
        CoroutineScope(Dispatchers.Main).launch { vm.sideEffect.collect { effects += it } }
        // Two nulls make the picker start from the device fix, as the latitude check below
        // confirms.
        vm.onAction(TransportMapPickerAction.Initialize(null, null))
        // Both conditions are needed: addressText can already be non-empty while a reverse geocode
        // is still running.
        awaitUntil("located") { vm.uiState.value.addressText.isNotEmpty() && !vm.uiState.value.isResolvingAddress }
        assertEquals(39.898286, vm.uiState.value.latitude, 1e-9)

        // Simulates the map stopping at a new centre; the picker reverse geocodes it, and
        // isResolvingAddress going false marks the end.
        vm.onAction(TransportMapPickerAction.OnCameraMoved(39.912300, 116.416900))
        awaitUntil("reverse geocode") { !vm.uiState.value.isResolvingAddress }
        assertEquals("北京市东城区帅府园1号", vm.uiState.value.addressText)
        vm.onAction(TransportMapPickerAction.Confirm)
        awaitUntil("confirm") { effects.isNotEmpty() }
        val picked = (effects.single() as TransportMapPickerSideEffect.Confirm).location
        assertEquals("北京市东城区帅府园1号", picked.address)
        // The confirmed location keeps the camera's longitude, 116.4169, not the device fix's
        // 116.422577.
        assertEquals(116.4169, picked.longitude, 1e-9)
    }
}
