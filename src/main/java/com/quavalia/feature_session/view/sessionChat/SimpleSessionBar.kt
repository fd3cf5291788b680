/*
 * Provides a chat-session title bar that inflates its layout and switches between a simple mode,
 * which shows the role's name and info block, and a multi mode, which hides them and shows a
 * two-tab strip. The constructor looks up the child views, wires the tab listener, applies name,
 * intimacy and days from XML attributes, pads the top by the system-bar inset, and then applies
 * the starting simple mode. Tab selections and switches to multi are reported as a SessionCategory
 * through the callback registered with setOnTabCategorySelectedListener. The two top-level binding
 * adapters forward data-binding attributes to the bar's own setters.
 */
package com.quavalia.feature_session.view.sessionChat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.BindingAdapter
import com.google.android.material.tabs.TabLayout
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.SessionCategory

/**
 * Lets layouts bind infoVisible; in multi mode the bar keeps the info hidden whatever value is
 * bound.
 */
@BindingAdapter("infoVisible")
fun setInfoVisibility(bar: SimpleSessionBar, show: Boolean) {
    bar.setInfoVisibility(show)
}
@BindingAdapter("menuBarVisible")
fun setMenuBarVisibility(bar: SimpleSessionBar, show: Boolean) {
    bar.setMenuBarVisibility(show)
}
/**
 * The SessionBarEnum mode is held in currentEnum, which setInfoVisibility checks, so mode and
 * visibility calls depend on each other.
 */
class SimpleSessionBar  : ConstraintLayout {
    private lateinit var tvName: TextView
    private lateinit var tvIntimacy: TextView
    private lateinit var tvDays: TextView
    private lateinit var roleInfo: View
    private lateinit var multiTab: TabLayout
    private var onMoreClickListener: (() -> Unit)? = null
    private var onTabCategorySelected: ((SessionCategory) -> Unit)? = null
    private var currentEnum: SessionBarEnum = SessionBarEnum.simple

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs ,defStyleAttr){

        // With attachToRoot true, inflate returns this bar itself, so the insets listener below
        // edits the bar's own layout params.
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_simple_session_bar, this, true)
        layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.title_bar_height))

        // These lookups must run before the attribute setters and setSessionBarEnum below, because
        // those use the lateinit views and would throw if the views were not yet assigned.
        tvName = findViewById(R.id.tvName)
        tvIntimacy = findViewById(R.id.tvIntimacy)
        tvDays = findViewById(R.id.tvDays)
        roleInfo = findViewById(R.id.llInfo)
        multiTab = findViewById(R.id.tabLayout)
        multiTab.addTab(multiTab.newTab().setText("所有对话"))
        multiTab.addTab(multiTab.newTab().setText("问诊历史"))
        multiTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // 当某个tab被选中时调用
                val newCategory = when (tab.position) {
                    0 -> SessionCategory.ALL
                    1 -> SessionCategory.Consultation
                    else -> SessionCategory.ALL // 默认值
                }
                onTabCategorySelected?.invoke(newCategory)

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // 当某个tab被取消选中时调用
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // 当某个被选中的tab再次被选中时调用
            }
        })
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.SimpleSessionBar)
        try {
            // A missing attribute becomes an empty string, so setIntimacy still shows a lone
            // percent sign.
            val name = attributes.getString(R.styleable.SimpleSessionBar_name) ?: ""
            val intimacy = attributes.getString(R.styleable.SimpleSessionBar_intimacy) ?: ""
            val days = attributes.getString(R.styleable.SimpleSessionBar_days) ?: ""
            setName(name)
            setIntimacy(intimacy)
            setDays(days)
        } finally {
            attributes.recycle()
        }
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // The cast works because the params set above are ConstraintLayout params, which are
            // margin params.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = systemBarsInsets.top

            insets
        }
        // The field starts as simple, so a new bar shows the info block and hides the tabs until
        // multi is set.
        setSessionBarEnum(currentEnum)
    }
    /**
     * Switching to multi re-sends the current tab's category to the listener. The tabs are shown
     * only in multi.
     */
    fun setSessionBarEnum(currentEnum: SessionBarEnum) {
        this.currentEnum = currentEnum
        when (currentEnum) {
            SessionBarEnum.simple -> {
                setInfoVisibility(true)
                multiTab.visibility = View.GONE
            }

            SessionBarEnum.multi -> {
                setInfoVisibility(false)
                multiTab.visibility = View.VISIBLE
                // 确保 multi 状态下也应用当前选中的分类
                val currentCategory = when (multiTab.selectedTabPosition) {
                    0 -> SessionCategory.ALL
                    1 -> SessionCategory.Consultation
                    else -> SessionCategory.ALL // 默认值
                }
                onTabCategorySelected?.invoke(currentCategory)
            }
        }

    }

    fun setInfoVisibility(show: Boolean) {
        // Multi mode forces the name and info block hidden and ignores show, so switching back to
        // simple is needed to reveal them.
        if(currentEnum == SessionBarEnum.multi) {
            tvName.visibility = View.GONE
            roleInfo.visibility = View.GONE
            return
        }
        tvName.visibility = if (show) View.VISIBLE else View.GONE
        roleInfo.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setMenuBarVisibility(show: Boolean) {

    }

    fun setName(name: String) {
        tvName.text = name
    }

    fun setIntimacy(intimacy: String) {
        // Appends a percent sign, so "80" is shown as "80%".
        tvIntimacy.text = "$intimacy%"
    }

    fun setDays(days: String) {
        tvDays.text = days
    }


    fun setOnMoreClickListener(listener: () -> Unit) {
        onMoreClickListener = listener
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnTabCategorySelectedListener(listener: (SessionCategory) -> Unit) {
        onTabCategorySelected = listener
    }

}
