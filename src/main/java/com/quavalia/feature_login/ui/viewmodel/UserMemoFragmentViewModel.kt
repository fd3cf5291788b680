/*
 * Holds a paged memo list for a screen and lets the user delete entries from it. refresh and
 * loadNextPage set the page number and both call loadPage, which collects the API flow and then
 * replaces or extends the list. isLoading blocks overlapping loads, while pageState shows Loading
 * only for first-page loads. cancelMemo drops an item from the local list once the server reports
 * success.
 */
package com.quavalia.feature_login.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.api.UserApi
import com.quavalia.feature_login.data.model.MemoItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UserMemoFragmentViewModel : ViewModel() {

    private val userApi = UserApi()

    private val _memoList = MutableStateFlow<List<MemoItem>>(emptyList())
    val memoList: StateFlow<List<MemoItem>> = _memoList.asStateFlow()

    private val _pageNum = MutableStateFlow(1)
    val pageNum: StateFlow<Int> = _pageNum.asStateFlow()

    private val _hasNext = MutableStateFlow(false)
    val hasNext: StateFlow<Boolean> = _hasNext.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _pageState = MutableStateFlow<PageState>(PageState.Idle)
    val pageState: StateFlow<PageState> = _pageState.asStateFlow()

    private val _isDeleting = MutableStateFlow(false)
    val isDeleting: StateFlow<Boolean> = _isDeleting.asStateFlow()

    /** 重新加载第一页 */
    fun refresh() {
        // A refresh asked for during any load is ignored, and the current list stays as it is.
        if (_isLoading.value) return
        _pageNum.value = 1
        _memoList.value = emptyList()
        loadPage(page = _pageNum.value, isLoadMore = false)
    }

    /** 加载下一页 */
    fun loadNextPage() {
        // hasNext starts false, so this does nothing until a loaded page reports more data.
        if (_isLoading.value || !_hasNext.value) return
        // The page number goes up before the request is made; for example, 2 becomes 3, and an
        // Error result sets it back to 2.
        _pageNum.value += 1
        loadPage(page = _pageNum.value, isLoadMore = true)
    }

    private fun loadPage(page: Int, isLoadMore: Boolean) {
        viewModelScope.launch {
            _isLoading.value = true
            // Load-more requests leave pageState alone, so that state shows only a first-page
            // load.
            if (!isLoadMore) _pageState.value = PageState.Loading

            userApi.fetchUserMemoList(page).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // Null data counts as an empty page with no next page.
                        val list = result.data?.list ?: emptyList()
                        _hasNext.value = result.data?.hasNext ?: false
                        _memoList.value = if (isLoadMore) {
                            _memoList.value + list
                        } else {
                            list
                        }
                        _pageState.value = PageState.Idle
                    }

                    is ApiResult.Error -> {
                        if (isLoadMore) _pageNum.value = page - 1
                        _pageState.value = PageState.Idle
                    }

                    else -> _pageState.value = PageState.Idle
                }
            }

            // Cleared only after the whole result flow has finished, so every result it emits is
            // handled first.
            _isLoading.value = false
        }
    }

    fun cancelMemo(item: MemoItem) {
        viewModelScope.launch {
            userApi.deleteMemo(item.businessId).collect { result ->
                when (result) {
                    is ApiResult.Loading -> _isDeleting.value = true
                    is ApiResult.Success -> {
                        _isDeleting.value = false
                        if (result.data?.success == true) {
                            // The item is matched by id here, but the delete request used
                            // businessId.
                            _memoList.value = _memoList.value.filter { it.id != item.id }
                        }
                    }

                    else -> _isDeleting.value = false
                }
            }
        }
    }

    /**
     * 预览用:直接注入列表状态。
     */
    fun injectPreviewData(list: List<MemoItem>, hasNext: Boolean = false) {
        _memoList.value = list
        _hasNext.value = hasNext
        _pageNum.value = 1
        _isLoading.value = false
        _pageState.value = PageState.Idle
    }

    /**
     * Each state also carries a number: 0 for Idle and 1 for Loading.
     */
    sealed class PageState(val value: Int) {
        data object Idle : PageState(0)
        data object Loading : PageState(1)
    }
}
