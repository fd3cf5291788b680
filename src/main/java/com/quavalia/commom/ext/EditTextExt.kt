/*
 * Exposes an EditText's edits as a cold Flow: each collector attaches its own watcher and receives
 * the full text after every change.
 */
package com.quavalia.commom.ext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * editText支持flow
 */
fun EditText.toFlow(): Flow<CharSequence> =
    callbackFlow {
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // trySend does not suspend, so an emission is dropped if the buffer is full; null
                // text is sent as empty.
                trySend(s ?: "")
            }
        }
        addTextChangedListener(textWatcher)
        // Keeps the flow open until collection ends, then detaches the watcher.
        awaitClose { removeTextChangedListener(textWatcher) }
    }
