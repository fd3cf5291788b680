package com.quavalia.commom.ui

/** A screen's load state: loading, data, an error with its code and message, or nothing to show. */
sealed class UiState<out T> {
    data object Loading : UiState<Nothing>()
    data class Success<out T>(val data: T) : UiState<T>()
    data class Error(val code: Int, val message: String) : UiState<Nothing>()
    data object Empty : UiState<Nothing>()
}
