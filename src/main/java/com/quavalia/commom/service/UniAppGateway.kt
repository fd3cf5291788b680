/*
 * Holds one IUniAppService set by bind; get returns null until then.
 */
package com.quavalia.commom.service

object UniAppGateway {
    @Volatile
    private var service: IUniAppService? = null

    fun bind(impl: IUniAppService) {
        service = impl
    }

    fun get(): IUniAppService? = service
}
