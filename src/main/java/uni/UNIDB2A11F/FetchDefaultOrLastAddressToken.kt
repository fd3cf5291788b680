/*
 * Provides the Address type that fetchDefaultOrLastAddress hands to Gson when parsing.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class FetchDefaultOrLastAddressToken : TypeToken<Address>()
