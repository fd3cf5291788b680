/*
 * Keeps the generic UTSArray of OperationBanner type intact for Gson parsing.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSArray
import io.dcloud.uts.gson.reflect.TypeToken

class GetOperationPositionsToken : TypeToken<UTSArray<OperationBanner>>()
