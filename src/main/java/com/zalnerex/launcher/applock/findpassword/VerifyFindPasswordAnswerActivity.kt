/*
 * Screen where the user answers three questions shown by the view model to pass a check. The
 * commit button sends the three typed answers to localVerify. When flowFinish becomes true, the
 * screen returns RESULT_OK and closes. When an answer field gains focus, the ScrollView scrolls so
 * the field sits above a reserved band at the bottom.
 */
package com.zalnerex.launcher.applock.findpassword

import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import com.xh.view.util.DisplayUtil
import com.zalnerex.launcher.application.R
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.router.anno.Router

@Router(path = "/application/applock/verifyAnswer")
class VerifyFindPasswordAnswerActivity : AbsActivity() {

    /**
     * Assigned in initViewModel, which init runs first, so the click handler and reqQuestion can
     * use it.
     */
    lateinit var viewmodel: VerifyFindPasswordAnswerViewModel

    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    /**
     * Observers are attached before reqQuestion runs, so the question list it produces reaches the
     * observer.
     */
    override fun init(savedInstanceState: Bundle?) {
        initViewModel()
        setContentView(R.layout.activity_verify_question)
        // The answers are read when the button is clicked and passed as typed, with no trimming
        // here.
        findViewById<TextView>(R.id.btnCommit).setOnClickListener {
            viewmodel.localVerify(
                    findViewById<EditText>(R.id.etAnswer1).text.toString(),
                    findViewById<EditText>(R.id.etAnswer2).text.toString(),
                    findViewById<EditText>(R.id.etAnswer3).text.toString()
            )
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<EditText>(R.id.etAnswer1).onFocusChangeListener = onFocusChangeListener
        findViewById<EditText>(R.id.etAnswer2).onFocusChangeListener = onFocusChangeListener
        findViewById<EditText>(R.id.etAnswer3).onFocusChangeListener = onFocusChangeListener
        viewmodel.reqQuestion()
    }


    /**
     * Measuring waits 100 ms after focus, so the positions it reads reflect any layout change in
     * that time.
     */
    val onFocusChangeListener: View.OnFocusChangeListener = View.OnFocusChangeListener { editText, hasFocus ->
        if (hasFocus) {
            findViewById<ScrollView>(R.id.appVerifyQuetsionSv).postDelayed({
                val scrollY = computerEditTextScroll(editText, findViewById<ScrollView>(R.id.appVerifyQuetsionSv), 180)
                findViewById<ScrollView>(R.id.appVerifyQuetsionSv).scrollBy(0, scrollY)
            }, 100)
        }
    }

    /**
     * @param minBottomHeight    受限可见区域，与ScrolView之底部在同一平行线上。计算出的滚动的距离以不遮挡该句为原则
     */
    fun computerEditTextScroll(editText: View, scrollView: ScrollView, minBottomHeight: Int): Int {
        val editLoc = IntArray(2)
        editText.getLocationOnScreen(editLoc)
        val editY = editLoc[1]

        val scrollLoc = IntArray(2)
        scrollView.getLocationOnScreen(scrollLoc)
        val scrollBottom = scrollLoc[1] + scrollView.height

        // Space left between the field's bottom and the ScrollView's bottom. Example: a ScrollView
        // at y 100 with height 1000 has its bottom at 1100; a field at y 800 with height 100
        // leaves 200 px.
        val rangeBottom = scrollBottom - editY - editText.height
        MyLog.d("Debug[Lc] ", "rangeBottom= " + rangeBottom + " ")
        // Continuing the example, 180 dp at a density of 2 is 360 px, so the view scrolls 160 px.
        // A field already high enough gives a negative value, which becomes 0 below.
        val scrolly = DisplayUtil.dp2px(this, minBottomHeight) - rangeBottom
        return if (scrolly < 0) {
            0
        } else {
            scrolly
        }
    }


    private fun initViewModel() {
        viewmodel = obtainViewModel(VerifyFindPasswordAnswerViewModel::class.java).apply {
            questionList.observe(this@VerifyFindPasswordAnswerActivity, Observer {
                it?.apply {
                    // Only a list of exactly three questions fills the labels; any other size
                    // leaves them unchanged.
                    if (this.size == 3) {
                        findViewById<TextView>(R.id.tvQuestion1).text = this[0]
                        findViewById<TextView>(R.id.tvQuestion2).text = this[1]
                        findViewById<TextView>(R.id.tvQuestion3).text = this[2]
                    }
                }
            })
            errorMessage.observe(this@VerifyFindPasswordAnswerActivity, Observer { showError(it) })
            flowFinish.observe(this@VerifyFindPasswordAnswerActivity, Observer {
                // Comparing with true also covers a null value, which does not finish the screen.
                if (true == it) verifySuccess()
            })
        }
    }

    private fun verifySuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        // Records a click event before the normal back handling. The toolbar arrow also calls this
        // method, so its taps are counted too.
        BuryDetail.onClick("10029")
        super.onBackPressed()
    }
}
