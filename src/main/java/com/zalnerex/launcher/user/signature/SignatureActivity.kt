/*
 * Hosts a five-page signature flow in one activity, with pages 0 to 4 mapped to the device info,
 * fittings, contact, signature and finish fragments. The view model drives navigation: each change
 * to currentPage carries an entry whose key is the page being left and whose value is the page to
 * show, and switchFragment applies it. Fragments are created on first visit, kept in fields, and
 * hidden or shown afterwards. After recreation, the fragment manager re-attaches them, and
 * onAttachFragment puts them back into those fields. The system back key is ignored, so the
 * toolbar arrow is the only way back.
 */
package com.zalnerex.launcher.user.signature

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.util.InputMethodUtil
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.router.anno.Router
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.databinding.ActivitySignatureBinding
import com.zalnerex.launcher.user.signature.fragment.SignatureContactFragment
import com.zalnerex.launcher.user.signature.fragment.SignatureDevicesInfoFragment
import com.zalnerex.launcher.user.signature.fragment.SignatureFinishFragment
import com.zalnerex.launcher.user.signature.fragment.SignatureFittingsFragment
import com.zalnerex.launcher.user.signature.fragment.SignatureFragment

@Router(path = "/user/signature")
class SignatureActivity : AbsActivity() {

    private lateinit var viewModel: SignatureViewModel
    private var signatureContactFragment: SignatureContactFragment? = null
    private var signatureDevicesInfoFragment: SignatureDevicesInfoFragment? = null
    private var signatureFittingsFragment: SignatureFittingsFragment? = null
    private var signatureFragment: SignatureFragment? = null
    private var signatureFinishFragment: SignatureFinishFragment? = null

    override fun getStatusBarColor(): Int {
        return R.color.color_white
    }


    override fun init(savedInstanceState: Bundle?) {
        initViewModel()
        // The view model must be obtained first because viewModel is lateinit. A missing
        // "partsStatus" extra becomes 0.
        viewModel.setPartsStatus(intent.getIntExtra("partsStatus", 0))
        val binding: ActivitySignatureBinding = DataBindingUtil.setContentView(this, R.layout.activity_signature)
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel
        // initPage runs only on a fresh start. On recreation the restored fragments come back
        // through onAttachFragment instead.
        if (savedInstanceState == null) {
            viewModel.initPage()
        }
        with(findViewById(R.id.signatureToolbar) as Toolbar) {
            setNavigationIcon(R.mipmap.back_arrows_grey)
            setNavigationOnClickListener { viewModel.toPrePage() }
        }
    }

    override fun onAttachFragment(fragment: Fragment?) {
        super.onAttachFragment(fragment)
        // The null checks keep the first attached instance of each type. Each fragment matches at
        // most one branch, because the types differ.
        when {
            signatureDevicesInfoFragment == null && fragment is SignatureDevicesInfoFragment -> signatureDevicesInfoFragment = fragment
            signatureFittingsFragment == null && fragment is SignatureFittingsFragment -> signatureFittingsFragment = fragment
            signatureContactFragment == null && fragment is SignatureContactFragment -> signatureContactFragment = fragment
            signatureFragment == null && fragment is SignatureFragment -> signatureFragment = fragment
            signatureFinishFragment == null && fragment is SignatureFinishFragment -> signatureFinishFragment = fragment
        }
    }

    /**
     * @param currentPage 当前页面索引
     * @param tragetPage 目标页面索引
     */
    private fun switchFragment(currentPage: Int, tragetPage: Int) {
        // Only indices 0 to 4 are valid, matching getFragmentByIndex. Anything else is logged and
        // no transaction is started.
        if (tragetPage < 0 || tragetPage > 4) {
            LogUtils.w("Error[Lc] ", "目标索引越界：index=$tragetPage")
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            // The four arguments are enter, exit, pop enter and pop exit. For example, moving from
            // 1 to 2 slides the new page in from the right, and moving from 2 to 1 uses the
            // mirrored set.
            if (currentPage < tragetPage) {//跳转下一个页面
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
            } else {//跳转上一个页面
                transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_left_out)
            }

            // The current page is hidden rather than removed, so its views and entered data
            // survive when the user comes back.
            val curFragment = getFragmentByIndex(currentPage)
            if (curFragment != null) {
                transaction.hide(curFragment)
            }
            val targetFragment = getFragmentByIndex(tragetPage)
            // On a first visit, getFragmentInstanceByIndex also stores the new fragment in its
            // field, so the next visit to that index takes the show branch.
            if (targetFragment == null) {
                transaction.add(R.id.signatureContent, getFragmentInstanceByIndex(tragetPage))
            } else {
                transaction.show(targetFragment)
            }
            transaction.commit()
            //是否显示Toolbar的回退按钮
            showOrHideBackIcon(tragetPage)
            bury(tragetPage)
        }
    }

    private fun bury(tragetPage: Int) {
        when (tragetPage) {
            // Pages 0 to 3 each report their own click event id. Page 4 reports none.
            0 -> BuryDetail.onClick("10123")
            1 -> BuryDetail.onClick("10125")
            2 -> BuryDetail.onClick("10127")
            3 -> BuryDetail.onClick("10129")
        }

    }

    private fun showOrHideBackIcon(tragetPage: Int) {
        // The first and last pages have no back arrow. Pages 1 to 3 show it, so the toolbar cannot
        // go back from the finish page.
        if (tragetPage == 0 || tragetPage == 4) {
            with(findViewById(R.id.signatureToolbar) as Toolbar) {
                setNavigationIcon(null)
            }
        } else {
            with(findViewById(R.id.signatureToolbar) as Toolbar) {
                setNavigationIcon(R.mipmap.back_arrows_grey)
            }
        }

    }

    private fun getFragmentByIndex(index: Int): AbsFragment? {
        return when (index) {
            0 -> signatureDevicesInfoFragment
            1 -> signatureFittingsFragment
            2 -> signatureContactFragment
            3 -> signatureFragment
            4 -> signatureFinishFragment
            else -> null
        }
    }

    /**
     * The exception is reachable only for indices outside 0 to 4, which switchFragment already
     * filters out.
     */
    private fun getFragmentInstanceByIndex(index: Int): AbsFragment {
        return when (index) {
            0 -> SignatureDevicesInfoFragment().apply { signatureDevicesInfoFragment = this }
            1 -> SignatureFittingsFragment().apply { signatureFittingsFragment = this }
            2 -> SignatureContactFragment().apply { signatureContactFragment = this }
            3 -> SignatureFragment().apply { signatureFragment = this }
            4 -> SignatureFinishFragment().apply { signatureFinishFragment = this }
            else -> throw Exception("index out of range")
        }
    }


    /**
     * The override is left empty so the system back key does nothing. Backward moves go only
     * through the toolbar arrow and toPrePage.
     */
    override fun onBackPressed() {
        //不允许按返回键
    }

    private fun initViewModel() {
        viewModel = obtainViewModel(this, SignatureViewModel::class.java)
        viewModel.currentPage.observe(this, Observer { page ->
            page?.let {
                // The keyboard is dismissed before the switch so it doesn't stay open over the
                // next page.
                InputMethodUtil.dismiss(this)
                switchFragment(page.key, page.value)
            }
        })
        // Errors and the loading state are passed straight to the base class's showError and
        // progress.
        viewModel.errorMessage.observe(this, Observer { msg -> showError(msg) })
        viewModel.dataLoading.observe(this, Observer { status -> progress(status) })
    }


}
