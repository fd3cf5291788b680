/*
 * Inflates a data-binding layout from layoutId and, once the view exists, binds the subclass's
 * variables and the view lifecycle, then calls setupView and then setupData. The binding lives
 * only between onCreateView and onDestroyView.
 */
package com.quavalia.commom

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.quavalia.commom.ext.sparse

/**
 * General template of fragments that be bound with [ViewDataBinding]
 */
abstract class BaseBindingFragment<B : ViewDataBinding> : Fragment() {

    private var _binding: B? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    val mBinding: B get() = _binding!!

    /**
     * Each read calls variables() anew, so setupBinding reads it once into a local.
     */
    private val _variables: SparseArray<ViewModel> get() = variables()

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Keys are data-binding variable ids and values the ViewModels bound to them; by default
     * nothing is bound.
     */
    protected open fun variables(): SparseArray<ViewModel> = sparse()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned view itself.
        _binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBinding(mBinding)
        setupView()
        setupData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so a fragment kept without its view does not hold the old view tree.
        _binding = null
    }

    protected open fun setupBinding(binding: B) {
        val array = _variables
        val size = array.size()
        for (i in 0 until size) {
            binding.setVariable(array.keyAt(i), array.valueAt(i))
        }
        // Using the view's lifecycle stops LiveData bindings when the view is destroyed, not the
        // fragment.
        binding.lifecycleOwner = viewLifecycleOwner
        // Each view binds a fresh array from variables(), so this clear leaves a recreated view its variables.
        array.clear()
    }

    protected open fun setupView() {}

    protected open fun setupData() {}
}
