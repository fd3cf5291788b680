package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

/**
 * Gives Gson the AddressListResult type that fetchAddressList parses into.
 */
class FetchAddressListToken : TypeToken<AddressListResult>()
