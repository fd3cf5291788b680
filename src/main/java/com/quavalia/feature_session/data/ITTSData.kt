/*
 * Contract supplying an id and text content for text-to-speech.
 */
package com.quavalia.feature_session.data

interface ITTSData {
    fun getTTSId(): String
    fun getTTSContent(): String
}
