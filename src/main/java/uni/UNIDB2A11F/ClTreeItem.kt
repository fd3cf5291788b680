/*
 * Describes one tree node whose id and label must be present, with children nesting further
 * ClTreeItem nodes. The expand, checked and half-checked flags stay null until set.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class ClTreeItem constructor(@JsonNotNull open var id: Any, @JsonNotNull open var label: String, open var disabled: Boolean? = null, open var children: UTSArray<ClTreeItem>? = null, open var value: UTSJSONObject? = null, /** * 是否展开 */
open var isExpand: Boolean? = null, /** * 是否选中 */
open var isChecked: Boolean? = null, /** * 是否半选中 */
open var isHalfChecked: Boolean? = null) : UTSObject()
