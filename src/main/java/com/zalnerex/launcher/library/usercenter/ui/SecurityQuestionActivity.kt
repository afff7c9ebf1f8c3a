/*
 * Lets the user choose three security questions from a popup and type an answer to each, then
 * submits them through SecurityViewModel along with a new password taken from the launch intent.
 * The view model holds the current row choice and the question texts as LiveData, and the activity
 * observes them to rewrite each question label. Each label or answer change re-checks whether the
 * finish button may be enabled. Tapping a row or focusing an answer field selects that row. When
 * the view model signals finish, a logged-in user is logged out and any other user is sent to
 * LoginActivity.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.xh.view.util.DisplayUtil
import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.util.ActivityUtil
import com.zalnerex.launcher.common.util.InputMethodUtil
import com.zalnerex.launcher.common.util.TextWatchAdapter
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.widget.SecurityQuestionWindow
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.library.usercenter.viewmodel.SecurityViewModel
import com.zalnerex.launcher.user.LoginUtil
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.login.LoginActivity

class SecurityQuestionActivity : AbsActivity() {


    companion object {

        const val NEW_PWD = "NEW_PWD"

        /**
         * The "statusIsLogin" key is written as a literal here and again in init, so both places
         * must change together.
         */
        fun start(context: Context, newPassword: String, statusIsLogin: Boolean) {
            val intent = Intent()
            intent.putExtra(NEW_PWD, newPassword)
            intent.putExtra("statusIsLogin", statusIsLogin)
            ActivityUtil.startActivity(context, SecurityQuestionActivity::class.java, intent, true)
        }

    }

    var statusIsLogin: Boolean = false

    lateinit var viewmodel: SecurityViewModel

    override fun getStatusBarColor(): Int {
        return R.color.white

    }

    /**
     * All three answer fields share this listener, and the field's position in answerList is used
     * as the row index, so answerList and rlList must keep the same order. The 100 ms delay takes
     * the measurement after the focus change has had time to lay out.
     */
    val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            val index = answerList.indexOf(v)
            selectQuestion(index)
            findViewById<ScrollView>(R.id.scrollView).postDelayed({
                val scrollY = computerEditTextScroll(v, (findViewById(R.id.scrollView) as ScrollView), 180)
                findViewById<ScrollView>(R.id.scrollView).scrollBy(0, scrollY)
            }, 100)
        }
    }

    /**
     * setContentView must come first because the observers registered in initViewModel and the
     * lazy view lists call findViewById.
     */
    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_security_question)
        initViewModel()
        // getStringExtra gives null if the extra was never put.
        viewmodel.newPassword = intent.getStringExtra(NEW_PWD)
        statusIsLogin = intent.getBooleanExtra("statusIsLogin", false)
        initView()
        BuryDetail.onClick("10213")
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.title_info_supply)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // Each row's listener captures its own index. Clearing answer focus first stops the focus
        // listener from reselecting another row while the popup opens.
        for (index in 0 until rlList.size) {
            val selectedItem = rlList[index]
            selectedItem.setOnClickListener {
                answerList.forEach {
                    it.clearFocus()
                }
                selectQuestion(index)
                showPopWindow(index)

            }
        }
        answerList.forEach {
            it.addTextChangedListener(TextWatchAdapter {
                checkCommitStatus()
            })
        }
        findViewById<EditText>(R.id.tvAnswer1).onFocusChangeListener = onFocusChangeListener
        findViewById<EditText>(R.id.tvAnswer2).onFocusChangeListener = onFocusChangeListener
        findViewById<EditText>(R.id.tvAnswer3).onFocusChangeListener = onFocusChangeListener

        // These locals shadow the view-list properties, which are reached through this. Null texts
        // become empty strings before copies are passed to commit.
        findViewById<TextView>(R.id.tvFinish).setOnClickListener {

            val questionList:MutableList<String?> = ArrayList()
            val answerList:MutableList<String?> = ArrayList()

            this.questionList.forEach {
                questionList.add(it.text?.toString())
            }
            this.answerList.forEach {
                answerList.add(it.text?.toString())
            }
            viewmodel.commit(ArrayList(questionList.map { it.orEmpty() }), ArrayList(answerList.map { it.orEmpty() }))

        }
        // The button stays disabled until checkCommitStatus finds all six fields filled.
        findViewById<TextView>(R.id.tvFinish).isEnabled = false
    }

    /**
     * If the index is already chosen, nothing happens, so the row highlight is set only on a real
     * change.
     */
    internal fun selectQuestion(newIndex: Int) {
        if (viewmodel.currentChoice == newIndex) {
            return
        }
        viewmodel.currentChoice = newIndex
        setViewSelected(newIndex)
    }

    private fun setViewSelected(i: Int) {
        rlList.forEach {
            it.isSelected = false
        }
        rlList[i].isSelected = true
    }

    /**
     * For example, with two questions chosen and three answers typed, one empty label keeps the
     * button disabled.
     */
    private fun checkCommitStatus() {
        var finish = true
        for (textView in questionList) {
            if (TextUtils.isEmpty(textView.text)) {
                finish = false
            }
        }
        for (textView in answerList) {
            if (TextUtils.isEmpty(textView.text)) {
                finish = false
            }
        }
        findViewById<TextView>(R.id.tvFinish).isEnabled = finish
    }

    // Distance to scroll so that editText ends at least minBottomHeight dp above the bottom of scrollView
    fun computerEditTextScroll(editText: View, scrollView: ScrollView, minBottomHeight: Int): Int {

        // Screen coordinates are used for both views. For example, with the scroll view at y=100
        // and height 1000, its bottom is at 1100. An edit field at y=900 with height 100 leaves
        // rangeBottom=100. With 180 dp at density 2 giving 360 px, moveY is 260. A negative result
        // means there is already enough room, so 0 is returned.
        val location = IntArray(2)
        editText.getLocationOnScreen(location)
        val editY0 = location[1]
        scrollView.getLocationOnScreen(location)
        val scrollY0 = location[1]
        val scrollY1 = scrollY0 + scrollView.height
        val rangeBottom = scrollY1 - editY0 - editText.height

        MyLog.d("Debug[Lc] ", "rangeBottom= $rangeBottom ")
        val moveY = DisplayUtil.dp2px(this, minBottomHeight) - rangeBottom
        return if (moveY < 0) {
            0
        } else moveY
    }

    /**
     * Created on first tap. The chosen option is handed to viewmodel.choiceQuestion, and a null
     * option throws at !!. Dismissing re-enables every question label, which undoes the disabling
     * done in showPopWindow.
     */
    val securityWindow: SecurityQuestionWindow by lazy {
        val securityQuestionWindow = SecurityQuestionWindow(this, object : SecurityQuestionWindow.ChooseCallback {
            override fun selectedQuestion(option: String?) {
                LogUtils.d("Log[Lc] ", "当前选中:  $option")
                viewmodel.choiceQuestion(option!!)
                securityWindow.dismiss()
            }

        })
        securityQuestionWindow.setDismissListener(PopupWindow.OnDismissListener {
            questionList.forEach {
                it.isEnabled = true
            }
        })
        securityQuestionWindow

    }
    /**
     * Index 0–2 in rlList, answerList and questionList all refer to the same question slot.
     */
    val rlList: List<RelativeLayout> by lazy {
        listOf(
                findViewById<RelativeLayout>(R.id.rlQuestion1),
                findViewById<RelativeLayout>(R.id.rlQuestion2),
                findViewById<RelativeLayout>(R.id.rlQuestion3)
        )
    }
    val answerList: List<EditText> by lazy {
        listOf(
                findViewById<EditText>(R.id.tvAnswer1),
                findViewById<EditText>(R.id.tvAnswer2),
                findViewById<EditText>(R.id.tvAnswer3)
        )
    }
    val questionList: List<TextView> by lazy {
        listOf(
                findViewById<TextView>(R.id.tvQuestion1),
                findViewById<TextView>(R.id.tvQuestion2),
                findViewById<TextView>(R.id.tvQuestion3)
        )
    }

    /**
     * The soft keyboard is hidden first, and the popup is posted 100 ms later, anchored to the
     * label. The label is disabled meanwhile, which blocks repeat taps until the dismiss listener
     * runs.
     */
    private fun showPopWindow(index: Int) {
        InputMethodUtil.dismiss(this)
        questionList[index].postDelayed({
            securityWindow.show(questionList[index], viewmodel.availableQuestions())
        }, 100)
        questionList[index].isEnabled = false

    }


    private fun initViewModel() {
        viewmodel = obtainViewModel(this, SecurityViewModel::class.java)
        // The LiveData at position i always drives questionList[i], so the view model's list must
        // hold exactly three entries in row order.
        viewmodel.questions.forEachIndexed { i, liveData ->
            liveData.observe(this, Observer { question ->
                updateQuestionText(i, question)
            })
        }
        // A null dialog value is ignored.
        viewmodel.tipDialog.observe(this, Observer { dialog ->
            dialog?.build(this)?.show()
        })
        viewmodel.errorMessage.observe(this, Observer { message ->
            showError(message)
        })
        // The logged-in path does not call finish() here. Non-logged-in users go to LoginActivity
        // with a "from" marker naming ReplenishMessageActivity.
        viewmodel.finish.observe(this, Observer {
            if (statusIsLogin) {
                LoginUtil.logout(this, "", false)
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("from", ReplenishMessageActivity::class.java.simpleName)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * A new question text can complete the form, so the button state is re-checked.
     */
    internal fun updateQuestionText(index: Int, question: String?) {
        questionList[index].text = question
        checkCommitStatus()
    }

    /**
     * The toolbar navigation also comes through here, so both exits record the same event.
     */
    override fun onBackPressed() {
        BuryDetail.onClick("10214")
        super.onBackPressed()
    }

}
