package com.quavalia.commom.ui.tab

/**
 * Tab æ˜¯å¦ä¸ºé€‰ä¸­çŠ¶æ€
 */
interface TabActiveAware {
    /**
     * é€‰ä¸­çŠ¶æ€å˜åŒ–å›è°ƒ
     * @param active æ˜¯å¦é€‰ä¸­
     */
    fun onTabActiveChanged(active: Boolean) {}
}
