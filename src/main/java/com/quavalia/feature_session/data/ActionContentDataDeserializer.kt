/*
 * Turns content_data JSON into icon and conner values, whether it arrives as an object or as a
 * string. Objects give their icon and conner fields. A string that holds a JSON object is parsed
 * the same way, and any other non-blank string becomes the icon. Null, blank or other shapes leave
 * both fields null.
 */
package com.quavalia.feature_session.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

class ActionContentDataDeserializer : JsonDeserializer<ActionContentData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ActionContentData {
        // A JSON null yields empty data instead of failing.
        if (json == null || json.isJsonNull) {
            return ActionContentData(null, null)
        }
        
        return when {
            json.isJsonObject -> {
                // 处理JSON对象格式
                val jsonObject = json.asJsonObject
                // A field that is not a primitive, such as a nested object, becomes null instead
                // of throwing.
                ActionContentData(
                    icon = jsonObject.get("icon")?.takeIf { it.isJsonPrimitive }?.asString,
                    conner = jsonObject.get("conner")?.takeIf { it.isJsonPrimitive }?.asString
                )
            }
            
            json.isJsonPrimitive && json.asJsonPrimitive.isString -> {
                // 处理icon=string(""）
                val stringValue = json.asString
                if (stringValue.trim().isEmpty()) {
                    ActionContentData(null, null)
                } else {
                    // 尝试解析JSON字符串
                    try {
                        // Trimming lets padded text like " {...} " still parse as an object.
                        val parsed = JsonParser.parseString(stringValue.trim())
                        if (parsed.isJsonObject) {
                            val jsonObject = parsed.asJsonObject
                            ActionContentData(
                                icon = jsonObject.get("icon")?.takeIf { it.isJsonPrimitive }?.asString,
                                conner = jsonObject.get("conner")?.takeIf { it.isJsonPrimitive }?.asString
                            )
                        } else {
                            // Text that parses to something other than an object is kept as the
                            // icon itself.
                            ActionContentData(stringValue.trim(), null)
                        }
                    } catch (e: Exception) {
                        // Unparseable text also falls back to being the trimmed icon.
                        ActionContentData(stringValue.trim(), null)
                    }
                }
            }
            
            else -> {
                // Numbers, booleans and arrays carry no usable fields here.
                ActionContentData(null, null)
            }
        }
    }
}
