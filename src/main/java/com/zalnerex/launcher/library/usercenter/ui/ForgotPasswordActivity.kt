/*
 * Runs a multi-page password recovery flow inside one activity by hiding and showing fragments in
 * a single container, with a stack recording the order the pages were opened in. The
 * ForgotPasswordViewModel moves the flow forward through skipToPage, and the toolbar's navigation
 * button steps back by popping the stack. Errors, progress and finishing also come from the view
 * model. Across recreation, the stack is saved as an int array of page types. It is rebuilt from
 * the fragment instances that onAttachFragment has recorded in the four per-type fields.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.util.InputMethodUtil
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.library.usercenter.viewmodel.ForgotPasswordViewModel
import com.zalnerex.launcher.router.anno.Router
import com.zalnerex.launcher.user.R
import kotlinx.android.synthetic.main.user_activity_forgot_password.*
import java.util.Stack

@Router(path = "/library/password/forget")
class ForgotPasswordActivity : AbsActivity() {
    private var inputAccountFragment: InputAccountFragment? = null
    private var verifyPhoneFragment: VerifyPhoneFragment? = null
    private var verifySecurityQuestionFragment: VerifySecurityQuestionFragment? = null
    private var setNewPasswordFragment: SetNewPasswordFragment? = null
    /**
     * The top entry is the page on screen. Popping the bottom entry leaves the activity through
     * onBackPressed.
     */
    val stack= Stack<AbsFragment>()
    override fun getStatusBarColor(): Int = R.color.color_white

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_forgot_password)
        initViewModel()
        // getStringExtra yields null when the caller passed no account.
        viewModel.initAccount(intent.getStringExtra(ACCOUNT))
        userForgotPasswordToolbar.setNavigationOnClickListener { popFragmentStack() }
        // Each saved type is mapped to an instance recorded by onAttachFragment, and types with no
        // recorded instance are skipped. For example, saved [1, 2] pushes the input-account
        // fragment and then the verify-phone fragment.
        savedInstanceState?.getIntArray(PAGE_STACK)?.forEach { type -> getFragment(type)?.let { stack.push(it) } }
        // Either a fresh start or nothing could be restored, so the flow opens on the first page.
        if (stack.isEmpty()) showFragment(INPUT_ACCOUNT)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stack iterates from bottom to top, so the array keeps push order and the rebuild in init
        // pushes in the same order.
        outState.putIntArray(PAGE_STACK, stack.map { typeOf(it) }.toIntArray())
    }

    /**
     * Any fragment not matched above is saved as SET_PASSWORD.
     */
    private fun typeOf(fragment: AbsFragment): Int = when (fragment) {
        is InputAccountFragment -> INPUT_ACCOUNT
        is VerifyPhoneFragment -> VERIFY_PHONE
        is VerifySecurityQuestionFragment -> VERIFY_SECURITY_QUESTION
        else -> SET_PASSWORD
    }

    lateinit var viewModel: ForgotPasswordViewModel
    private fun initViewModel() {
        viewModel = obtainViewModel(ForgotPasswordViewModel::class.java)
        viewModel.skipToPage.observe(this, Observer {
            // Null values are ignored, so no page change happens.
            if (it != null) showFragment(it)
        })
        viewModel.errorMessage.observe(this, Observer { showError(it) })
        viewModel.progress.observe(this, Observer { progress(it) })
        viewModel.finish.observe(this, Observer { finish() })
    }

    private fun showFragment(type: Int) {
        // A page already on top (skipToPage delivered again after recreation) is left as it is.
        if (stack.isNotEmpty() && stack.peek() === getFragment(type)) return
        InputMethodUtil.dismiss(this)
        val transaction = supportFragmentManager.beginTransaction()
        // Order is enter, exit, pop-enter, pop-exit: the new page slides in from the right while
        // the old one slides out to the left.
        transaction.setCustomAnimations(
            R.anim.slide_right_in,
            R.anim.slide_left_out,
            R.anim.slide_left_in,
            R.anim.slide_right_out
        )
        // The previous page is only hidden, not removed, so it keeps its views and input for when
        // the user steps back.
        if (stack.isNotEmpty())transaction.hide(stack.peek())
        // Reuse an existing fragment by showing it, otherwise create and add a new one
        stack.push(getFragment(type)?.also { transaction.show(it) } ?: createFragment(type).apply { transaction.add(R.id.userForgotPasswordFragment, this) })
        // Unlike commit, this does not throw if state has already been saved. The change can then
        // be lost on recreation.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Storing the new instance in its field lets getFragment and later showFragment calls reuse
     * it. An unknown type throws.
     */
    private fun createFragment(type: Int): AbsFragment = when (type) {
        INPUT_ACCOUNT -> InputAccountFragment().also {
            inputAccountFragment = it
        }
        VERIFY_PHONE -> VerifyPhoneFragment().also {
            verifyPhoneFragment = it
        }
        VERIFY_SECURITY_QUESTION -> VerifySecurityQuestionFragment().also {
            verifySecurityQuestionFragment = it
        }
        SET_PASSWORD -> SetNewPasswordFragment().also {
            setNewPasswordFragment = it
        }
        else -> throw Exception("index out of range,type = $type")
    }

    /**
     * Returns null for a page type that has not been created or reattached yet.
     */
    private fun getFragment(type: Int): AbsFragment? = when (type) {
        INPUT_ACCOUNT -> inputAccountFragment
        VERIFY_PHONE -> verifyPhoneFragment
        VERIFY_SECURITY_QUESTION -> verifySecurityQuestionFragment
        SET_PASSWORD -> setNewPasswordFragment
        else -> throw Exception("index out of range,type = $type")
    }

    /**
     * The popped page is hidden but stays attached, and its field is kept, so opening it again
     * reuses it. Back steps use the reverse slide direction.
     */
    private fun popFragmentStack(){
        InputMethodUtil.dismiss(this)
        if (stack.isEmpty())return
        val fragment = stack.pop()
        if (stack.isEmpty()){
            onBackPressed()
        }else{
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.slide_left_in,
                R.anim.slide_right_out,
                R.anim.slide_right_in,
                R.anim.slide_left_out
            )
            transaction.hide(fragment)
            transaction.show(stack.peek())
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        when {
            // Only empty fields are filled, so an instance already recorded by createFragment is
            // never replaced.
            inputAccountFragment == null && fragment is InputAccountFragment -> inputAccountFragment = fragment
            setNewPasswordFragment == null && fragment is SetNewPasswordFragment -> setNewPasswordFragment = fragment
            verifyPhoneFragment == null && fragment is VerifyPhoneFragment -> verifyPhoneFragment = fragment
            verifySecurityQuestionFragment == null && fragment is VerifySecurityQuestionFragment -> verifySecurityQuestionFragment = fragment
        }
    }

    companion object {
        /**
         * Page type codes, used by skipToPage and stored in the saved PAGE_STACK array.
         */
        const val INPUT_ACCOUNT=1
        const val VERIFY_PHONE=2
        const val VERIFY_SECURITY_QUESTION=3
        const val SET_PASSWORD=4
        private const val ACCOUNT="account"
        private const val PAGE_STACK="pageStack"
    }
}
