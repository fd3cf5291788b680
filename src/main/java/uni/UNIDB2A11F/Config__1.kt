package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * name, website, host, baseUrl and wx must be present; the three Boolean flags default to false,
 * and quavalia may be null.
 */
open class Config__1 constructor(@JsonNotNull open var name: String, open var locale: String? = null, @JsonNotNull open var website: String, @JsonNotNull open var host: String, @JsonNotNull open var baseUrl: String, @JsonNotNull open var showDarkButton: Boolean = false, @JsonNotNull open var isCustomTabBar: Boolean = false, @JsonNotNull open var backTop: Boolean = false, /** * 微信小程序等平台配置 */
@JsonNotNull open var wx: WxConfig, /**
 * 项目对接主机配置
 */
open var quavalia: QuavaliaHostConfig? = null) : UTSObject()
