// Stand-in for the uni-app x storage module: the result of uni.getStorageInfoSync.
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uts.UTSArray

open class GetStorageInfoSuccess(var keys: UTSArray<String>, var currentSize: Number, var limitSize: Number)
