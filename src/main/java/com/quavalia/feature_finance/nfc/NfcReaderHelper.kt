/*
 * Checks NFC availability and turns Android reader mode on and off for an activity, with the
 * remote eID switch acting as an extra gate.
 */
package com.quavalia.feature_finance.nfc

import android.app.Activity
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle

object NfcReaderHelper {

    sealed class NfcAvailability {
        data object Ready : NfcAvailability()
        data object Disabled : NfcAvailability()
        data object Unsupported : NfcAvailability()
    }

    fun check(activity: Activity): NfcAvailability {
        // A remotely disabled feature is reported as Unsupported, the same as a device without
        // NFC.
        if (!EidNfcConfigManager.isEnabled()) return NfcAvailability.Unsupported
        val adapter = NfcAdapter.getDefaultAdapter(activity) ?: return NfcAvailability.Unsupported
        return if (adapter.isEnabled) NfcAvailability.Ready else NfcAvailability.Disabled
    }

    /**
     * Returns the adapter to pass back to disableReaderMode, or null when the feature is off, NFC
     * is absent, or NFC is disabled.
     */
    fun enableReaderMode(activity: Activity, onTag: (Tag) -> Unit): NfcAdapter? {
        if (!EidNfcConfigManager.isEnabled()) return null
        val adapter = NfcAdapter.getDefaultAdapter(activity) ?: return null
        if (!adapter.isEnabled) return null
        val options = Bundle().apply {
            // Sets the tag presence check interval to 300 ms.
            putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300)
        }
        adapter.enableReaderMode(
            activity,
            { tag -> onTag(tag) },
            NfcAdapter.FLAG_READER_NFC_A or
                NfcAdapter.FLAG_READER_NFC_B or
                NfcAdapter.FLAG_READER_NFC_F or
                NfcAdapter.FLAG_READER_NFC_V or
                NfcAdapter.FLAG_READER_NFC_BARCODE,
            options,
        )
        return adapter
    }

    fun disableReaderMode(activity: Activity, adapter: NfcAdapter?) {
        // A null adapter is a no-op, and errors are swallowed.
        runCatching { adapter?.disableReaderMode(activity) }
    }
}
