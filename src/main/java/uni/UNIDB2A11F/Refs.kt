/*
 * Keeps a reactive object that maps names to Vue components, so other code can reach them by name.
 * The closure from set stores a component under a name. get, getExposed and the call helpers read
 * it back. getExposed returns null when something is missing. call, callMethod, open and close
 * force-unwrap the lookup, so the name must be registered before they run.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.reactive
import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO

open class Refs {
    open var data: UTSJSONObject = reactive<UTSJSONObject>(_uO());
    /**
     * The closure captures name, so each call to set yields a setter bound to its own key.
     */
    open fun set(name: String): (component: VueComponent?) -> Unit {
        return { component: VueComponent? ->
            this.data.set(name, component);
        }
    }
    open fun get(name: String): VueComponent? {
        var component: VueComponent? = this.data.get(name) as VueComponent?;
        if (isNull(component)) {
            return null;
        }
        return component;
    }
    /**
     * The cast to T is unchecked because of erasure, so a wrong T surfaces only where the result
     * is used.
     */
    open fun <T> getExposed(name: String, key: String): T? {
        var component = this.get(name);
        if (isNull(component)) {
            return null;
        }
        var exposed = component!!.`$exposed` as Map<String, Any>?;
        if (isNull(exposed)) {
            return null;
        }
        return exposed!!.get(key) as T?;
    }
    open fun <T> call(name: String, method: String, data: UTSJSONObject? = null): T? {
        var component = this.get(name)!!;
        return component.`$callMethod`(method, data) as T?;
    }
    open fun callMethod(name: String, method: String, data: UTSJSONObject? = null) {
        var component = this.get(name)!!;
        component.`$callMethod`(method, data);
    }
    /**
     * open and close only forward to the component's own methods named open and close, and only
     * open passes data along.
     */
    open fun open(name: String, data: UTSJSONObject? = null) {
        this.callMethod(name, "open", data);
    }
    open fun close(name: String) {
        this.callMethod(name, "close");
    }
}
