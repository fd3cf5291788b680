package com.quavalia.commom.tools.system

/**
 * 平台动作基接口
 */
interface IPlatformAction
