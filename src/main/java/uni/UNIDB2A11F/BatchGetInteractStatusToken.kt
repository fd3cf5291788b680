/*
 * Keeps the full UTSArray of InteractStatus type available to Gson despite erasure.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSArray
import io.dcloud.uts.gson.reflect.TypeToken

class BatchGetInteractStatusToken : TypeToken<UTSArray<InteractStatus>>()
