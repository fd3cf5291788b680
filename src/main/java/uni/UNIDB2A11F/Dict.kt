/*
 * Keeps dictionary data as a reactive array of DictData entries, one per type key, and looks up
 * items by key and value. refresh posts the requested types to the server and, for each key in the
 * reply, turns every raw object into a DictItem with name copied into label, then replaces that
 * key's list or appends a new entry. The lookups only read what refresh last stored, so they
 * return empty results for a key until refresh has filled it.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.reactive
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uO
import io.dcloud.uts.await
import io.dcloud.uts.numberEquals
import io.dcloud.uts.wrapUTSPromise

open class Dict { // 字典方法和数据
    /**
     * Wrapped in reactive so that the pushes and list swaps made by refresh are tracked by
     * whatever reads it.
     */
    open var data = reactive(UTSArray<DictData>())

    /**
     * Returns the first entry whose key matches exactly, or null; refresh never appends a key it
     * already finds, so each key has one entry.
     */
    open fun find(key: String): DictData? { // 查询字典数据
        return this.data.find(fun(it: DictData): Boolean {
            return it.key == key;
        }
        );
    }

    /**
     * Never returns null: an unknown key gives a fresh empty array, while a known key returns the
     * stored list itself, so changes to it change the dictionary.
     */
    open fun get(key: String): UTSArray<DictItem> { // 获取字典项
        val data = this.find(key);
        if (data != null) {
            val list = data.list;
            if (list != null) {
                return list;
            }
        }
        return UTSArray<DictItem>();
    }

    open fun getItem(key: String, value: Any): DictItem? { // 根据value查询字典项
        val item = this.get(key).find(fun(it: DictItem): Boolean {
            // Both sides are typed Any, so the match goes through numberEquals rather than ==.
            return numberEquals(it.value, value);
        }
        );
        if (isNull(item)) {
            return null;
        }
        return item;
    }

    open fun getItems(key: String, values: UTSArray<Any>): UTSArray<DictItem> { // 根据values查询字典项
        // Values with no match map to null and are then filtered out, so the result keeps input
        // order but can be shorter, e.g. values [1, 9] where only 1 exists gives one item.
        val array = values.map(fun(it: Any): DictItem? {
            return this.getItem(key, it);
        }
        ).filter(fun(it: DictItem?): Boolean {
            return !isNull(it)
        }
        ) as UTSArray<DictItem>;
        return array;
    }

    /**
     * Gives an empty string when either the item or its label is missing.
     */
    open fun getItemLabel(key: String, value: Any): String { // 根据value查询字典项的label
        val item = this.getItem(key, value);
        if (!isNull(item) && !isNull(item?.label)) {
            return item!!.label;
        }
        return "";
    }

    open fun refresh(types: UTSArray<String>): UTSPromise<Unit> { // 通过服务端获取字典数据的方法
        return wrapUTSPromise {
            // A null reply resolves the promise without touching data.
            val res = await(request(RequestOptions__1("/app/dict/info/data", "POST", _uO("types" to types)))) ?: return@wrapUTSPromise;
            forInObject(res, fun(v, k){
                val list = UTSArray<DictItem>();
                for (it in (v as UTSArray<UTSJSONObject>)) {
                    // label is required by DictItem, so it is filled from name before the object
                    // is parsed.
                    it.set("label", it.get("name"));
                    val item: DictItem? = if (it != null) {
                        JSON.parse<DictItem>(it.toJSONObject().toJSONString())
                    } else null;
                    if (item != null) {
                        list.push(item);
                    }
                }
                // An existing entry's list is replaced wholesale; keys absent from the reply keep
                // their old lists.
                val data = this.find(k);
                if (isNull(data)) {
                    this.data.push(DictData(k, list));
                } else {
                    data!!.list = list;
                }
            }
            );
        }
        ;
    }
}
