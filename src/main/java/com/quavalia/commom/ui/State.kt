/*
 * Lists the four page states a screen can report.
 */
package com.quavalia.commom.ui

/**
 * 页面状态
 */
enum class State {
    LOADING, ERROR, EMPTY, SUCCESS
}
