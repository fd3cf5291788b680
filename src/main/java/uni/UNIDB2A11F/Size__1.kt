/*
 * Builds a computed class string that removes the font-size utility class from a caller's class
 * string when a global font scale is configured. The callback becomes className, and ptClassName
 * is derived from it, so it re-evaluates when className changes. names, sizes and lineHeights are
 * parallel arrays that share one index.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.computed
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.includes
import io.dcloud.uts.replace
import io.dcloud.uts.times

// 传入函数，获得一个可缩放的尺寸管理类，使用它的 ptClassName 属性替代原来的尺寸类
// 可将 text-xs text-sm ... 尺寸按比例缩放；可去除原有的尺寸类名
open class Size__1 (cb: (() -> String)?) {
	
	lateinit var ptClassName:ComputedRef<String>;
	
	// names 储存着所有尺寸类名
	var names: UTSArray<String> = _uA(
		"text-xs",
		"text-sm",
		"text-md",
		"text-lg",
		"text-xl",
		"text-2xl",
		"text-3xl",
		"text-4xl",
		"text-5xl",
		"text-6xl",
		"text-7xl",
		"text-8xl",
		"text-9xl"
	)
	
	// sizes 是与尺寸对应的 px 值
	var sizes: UTSArray<Number> = _uA(
		12,
		14,
		16,
		18,
		20,
		24,
		30,
		36,
		48,
		60,
		72,
		96,
		128
	)	
	
	// lineHeights 是与尺寸对应的行高值。注意第 8 个及以后的行高为 1 倍
	var lineHeights: UTSArray<Number> = _uA(
		16,
		20,
		24,
		28,
		32,
		36,
		40,
		1,
		1,
		1,
		1,
		1,
		1
	)	
	
	// className 是传入的类名，实例化的时候需传入
	var className: ComputedRef<String> = computed<String>({
		""
	});	
	
	// getScale 获取全局字号缩放倍率，未配置时为 1
	public var getScale = fun(): Number {
		return (config.fontSize ?: 1)
	};	
	
	// toScale 传入某个尺寸，返回乘以缩放倍率后的尺寸
	public var toScale = fun(y: Number): Number {
		return getScale() * y
	};
	
	// getIndex 返回 className 中尺寸类的下标，找不到时为 1
	var getIndex = fun(): Number {
		
		val findIndex = names.findIndex(fun(s:String):Boolean{
			return className.value.includes(s)
		})
		
		// For example, "text-lg p-2" matches index 3; a string with no size class falls back to
		// index 1, "text-sm".
		return if (findIndex >= 0) findIndex else 1 
	};	
	
	
	init {
		this.className = computed<String>(cb ?: {
			""
		});	
		this.ptClassName = computed<String>(fun(): String {
			
			// Without a configured scale, the class string is returned untouched, size class
			// included.
			if(config.fontSize==null){
				return this.className.value
			}
			val name = names[this.getIndex()]
			// The "-important-" form is stripped first, then the bare name, so "text-lg p-2"
			// becomes " p-2".
			return this.className.value.replace("-important-" + name,"").replace(name,"")
		});	
	}
}
