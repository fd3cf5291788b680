/*
 * Creates a family through FamilyApi and reports success or failure to the caller's callback,
 * while exposing a loading flag for the UI.
 */
package com.quavalia.feature_family.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_family.api.FamilyApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FamilyCreateVM : ViewModel() {
    private val api = FamilyApi();
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

  fun createFamily(name:String, identity:String, onResult: (Boolean) -> Unit){
      viewModelScope.launch {
          _loading.value = true
          api.createFamily(name,identity).collect { result ->
              _loading.value = false
              when(result){
                  is ApiResult.Loading -> {}
                  is ApiResult.Success -> {
                      onResult(true);
                  };
                  is ApiResult.Error -> {
                      onResult(false);
                  };
              }

          }
      }
  }
}
