package com.quavalia.commom

import androidx.lifecycle.ViewModel

/**
 * BaseViewModel 基础 ViewModel
 */
abstract class BaseViewModel : ViewModel() {

}
