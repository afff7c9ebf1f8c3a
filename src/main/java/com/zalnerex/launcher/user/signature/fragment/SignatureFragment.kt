/*
 * Shows the signing step: a title, a list of handwriting rows and a commit button. The list gets
 * one empty entry, so it has one handwriting row. On commit, handwriting collects the stroke text
 * of each laid-out row and joins it. The result goes to the view model's commit, and then the
 * click is logged.
 */
package com.zalnerex.launcher.user.signature.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.databinding.FragmentSignatureBinding
import com.zalnerex.launcher.user.signature.SignatureViewModel
import com.zalnerex.launcher.user.signature.adapter.SignatureHandWritingAdapter

/**
 * Handwriting step of the signature flow: the user signs in the handwriting row, then commits the form.
 */
class SignatureFragment : AbsFragment() {
    private lateinit var viewModel: SignatureViewModel
    private lateinit var adapter: SignatureHandWritingAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentSignatureBinding.inflate(inflater, container, false)
        viewModel = obtainViewModel(SignatureViewModel::class.java)
        // Lets the binding observe LiveData with this fragment as owner, so bound values refresh
        // while the view is alive.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.signatureTitle).text = resources.getText(R.string.user_please_sign_your_name)
        val rvHandwriting = view.findViewById<RecyclerView>(R.id.rvHandwriting)
        rvHandwriting.layoutManager = LinearLayoutManager(activity)
        // One row of five boxes for the name.
        adapter = SignatureHandWritingAdapter(activity!!.applicationContext, listOf(""))
        rvHandwriting.adapter = adapter
        view.findViewById<TextView>(R.id.tvCommit).setOnClickListener {
            viewModel.commit(handwriting(rvHandwriting))
            BuryDetail.onClick("10130")
        }
    }

    /**
     * A row with no laid-out holder gives null, and mapNotNull drops it. Rows with empty strokes
     * are filtered out. For example, strokes "a", "" and "b" give "a|b", and no strokes at all
     * give an empty string.
     */
    private fun handwriting(rvHandwriting: RecyclerView): String {
        return (0 until adapter.itemCount).mapNotNull {
            (rvHandwriting.findViewHolderForAdapterPosition(it) as? SignatureHandWritingAdapter.SignatureHandWritingHolder)
                    ?.handWritingView?.getStrokesText()
        }.filter { it.isNotEmpty() }.joinToString("|")
    }
}
