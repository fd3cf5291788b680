/*
 * Carries four required host strings: environment, platform, app version and device id, each
 * non-null when mapped from JSON.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class QuavaliaSdkHostConfig(
  @JsonNotNull
  var env: String,
  @JsonNotNull
  var platform: String,
  @JsonNotNull
  var appVersion: String,
  @JsonNotNull
  var deviceId: String
) : UTSObject()
