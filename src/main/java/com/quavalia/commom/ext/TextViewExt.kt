/*
 * Sets a TextView's text, using an empty string when given null.
 */
package com.quavalia.commom.ext

import android.widget.TextView

fun TextView.setSafeText(text: CharSequence?) {
    setText(text ?: "")
}
