/*
 * Holds the asynchronous state of a session home screen: LiveData for operations, intimacy and
 * companion days, filled by coroutines the caller launches in its own scope, plus paged loading of
 * local session history. fetchLocalSession keeps isLoadingPre and hasMoreHistory across calls, so
 * a new page request is dropped while one is running and stops once a short page has been seen.
 * requestChangeSessionFeedState changes the feed state before the network call, restores it on
 * error and calls the callback each time.
 */
package com.quavalia.feature_session.viewmodel.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quavalia.commom.model.UserManager
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_session.api.SessionApi
import com.quavalia.feature_session.data.SessionCategory
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionFeedState
import com.quavalia.feature_session.data.SessionOperationData
import com.quavalia.feature_session.i.BaseListItem
import com.quavalia.feature_session.repository.SessionLocalRepository
import com.quavalia.feature_session.utils.TimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class SessionHomeAsyncState {
    private val sessionApi = SessionApi()
    private val _operations = MutableLiveData<List< SessionOperationData>>(emptyList())
    val operations: LiveData<List<SessionOperationData>> = _operations
    private val _intimacy = MutableLiveData("")
    val intimacy: LiveData<String> = _intimacy
    private val _companionDays = MutableLiveData("")
    val companionDays: LiveData<String> = _companionDays
    private var isLoadingPre = false
    private var hasMoreHistory = true
    private val _historyLoadResult = MutableLiveData<HistoryLoadResult>()
    val historyLoadResult: LiveData<HistoryLoadResult> = _historyLoadResult
    fun fetchInteractionData(scope: CoroutineScope) {
        val userId = UserManager.userInfo?.user?.id.toString()
        // 启动协程收集数据
        scope.launch {
            // The two flows are collected one after the other, so the companion-days request
            // starts only after the intimacy flow completes, and an exception in the first skips
            // the second.
            try {
                // 获取亲密度
                sessionApi.getIntimacy(userId).collect { result ->
                    if (result is ApiResult.Success) {
                        _intimacy.postValue(result.data)
                    }
                }
                // 获取陪伴天数
                sessionApi.getCompanionDays(userId).collect { result ->
                    if (result is ApiResult.Success) {
                        _companionDays.postValue(result.data )
                    }
                }
            } catch (e: Exception) {
                // A failure is only printed; both LiveData fields keep their earlier values.
                e.printStackTrace()
            }
        }
    }

    fun fetchOperations(scope: CoroutineScope) {
        scope.launch {
            sessionApi.fetchOperation().collect { result ->
                if (result is ApiResult.Success) {
                    _operations.postValue(result.data.toList())
                }
            }
        }
    }

    suspend fun fetchLocalSession(
        localRepository: SessionLocalRepository,
        curSessionDataId: String,
        fetchId: String = "",
        resultFlow: MutableSharedFlow<List<BaseListItem>>,
    ) {
        // A call made while another load is running returns without emitting a list or posting a
        // result.
        if (isLoadingPre) return
        // An empty fetchId means the first page, which is always queried even after history ran
        // out; a later page request after a short page posts success with no more data and a size
        // of 0.
        if(fetchId.isNotEmpty() && !hasMoreHistory){
            _historyLoadResult.postValue(HistoryLoadResult(true,false,0))
            return
        }

        isLoadingPre = true

        try {
            val queryList =  localRepository
                .fetchSessionData(id = fetchId, limit = HISTORY_PAGE_SIZE, category = SessionCategory.ALL).toMutableList()
            val size = queryList.size
            // A full page of 20 rows means more may exist, while for example 12 rows sets this to
            // false; size is taken before the current session row may be removed, so the posted
            // count can include that row.
            hasMoreHistory = size >= HISTORY_PAGE_SIZE
            // 当前会话数据
            if(queryList.isNotEmpty() && queryList.last().id == curSessionDataId) {
                // 移除重复的CurrentSessionState数据
                queryList.removeAt(queryList.lastIndex)
            }

            if (queryList.isNotEmpty()) {
                // The first item always shows its time, and each later item decides by comparing
                // its timestamp with the one before it.
                queryList[0].showTime = true
                for (i in 1 until queryList.size) {
                    queryList[i].showTime = TimeFormatter.shouldShowTime(
                        queryList[i].timestamp,
                        queryList[i - 1].timestamp
                    )
                }
            }
            // 数据加载完成 发送数据
            resultFlow.emit(queryList.toList())
            // 发布加载结果
            _historyLoadResult.postValue(HistoryLoadResult(true,hasMoreHistory,size))
        } catch (e:Exception) {
            // 发送空数据
            resultFlow.emit(emptyList())
            // 发布加载结果
            _historyLoadResult.postValue(HistoryLoadResult(false, hasMoreHistory,0))
        }finally {
            // Runs on success, on error and on cancellation, so a failed load can't block later
            // page requests.
            isLoadingPre = false
        }
    }


    /**
     * 请求修改会话的反馈状态
     * @param scope 协程作用域
     * @param sessionData 会话数据
     * @param targetState 要变成的目标状态
     * @param callback 状态修改后的回调，返回修改后的 sessionData
     */
    fun requestChangeSessionFeedState(
        scope: CoroutineScope,
        sessionData: SessionData,
        targetState: SessionFeedState,
        callback: (SessionData) -> Unit
    ) {
        // 启动协程
        scope.launch {
            // 记下原来的状态，万一失败了好“复位”
            val originState = sessionData.feedState

            // 1. 乐观更新：先把状态改成想要的目标状态（让 UI 先跑起来）
            sessionData.feedState = targetState

            // 通知回调：数据变了
            callback(sessionData)

            // 2. 真正的去请求
            // collect 就是“盯着”请求的结果
            sessionApi.updateMessageAckStatus(sessionData.id, targetState.name).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // 成功了！啥也不用做，因为状态已经更新过了
                    }

                    // Loading results leave the optimistic state in place.
                    ApiResult.Loading -> {}
                    is ApiResult.Error -> {
                        // 3. 失败了！把状态改回原来的样子
                        sessionData.feedState = originState

                        // 再次通知回调：把状态改回来
                        callback(sessionData)
                    }
                }
            }
        }
    }


    companion object {
        /**
         * Used both as the query limit and as the threshold that decides whether more history
         * exists.
         */
        const val HISTORY_PAGE_SIZE = 20
    }

}
