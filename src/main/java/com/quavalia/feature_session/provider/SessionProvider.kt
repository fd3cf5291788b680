/*
 * Sets up the session business repository only when the user is already logged in.
 * initSessionBusinessRepository is public, so it can also be called directly; it connects the web
 * repository's message flow and the local store and leaves the second flow null.
 */
package com.quavalia.feature_session.provider

import com.quavalia.commom.model.UserManager
import com.quavalia.feature_session.repository.SessionBusinessRepository
import com.quavalia.feature_session.repository.SessionLocalRepository
import com.quavalia.feature_session.repository.SessionWebRepository

object SessionProvider{
    fun init() {
        if(UserManager.isLoggedInFlow.value) {
            initSessionBusinessRepository()
        }
    }

    fun initSessionBusinessRepository() {
        SessionBusinessRepository.getInstance()
            .setDependencies(
                messageFlow = SessionWebRepository.getInstance().messageFlow,
                aliMessageFlow = null,
                storeRepository = SessionLocalRepository.getInstance()
            )
    }
}
