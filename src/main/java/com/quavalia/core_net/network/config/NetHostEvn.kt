/*
 * Declares four enum constants, in order Common, RTC, Finance and Mall.
 */
package com.quavalia.core_net.network.config

enum class NetHostEvn {
    Common,
    RTC,
    Finance,
    Mall
}
