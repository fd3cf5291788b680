/*
 * Lazily sets the activity's content view through data binding and returns the typed binding on
 * first access.
 */
package com.quavalia.commom.ext

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

fun <T : ViewDataBinding> AppCompatActivity.binding(resId: Int): Lazy<T> = lazy {
    DataBindingUtil.setContentView<T>(this, resId)
}
