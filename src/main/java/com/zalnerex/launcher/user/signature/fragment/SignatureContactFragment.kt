/*
 * Shows the contact step of the signature flow. The user picks a form of address from a
 * five-column grid and types a phone number. Both values go to SignatureViewModel for checking,
 * and on finish they are stored before moving to the next page. The binding receives the view
 * model, the student flag and a lifecycle owner. View wiring waits for onViewCreated because
 * initView reaches every view through view!!. Each selection and each text change re-runs
 * verifyInput with the adapter's current choice and the field's current text.
 */
package com.zalnerex.launcher.user.signature.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.databinding.FragmentSignatureContactsBinding
import com.zalnerex.launcher.user.signature.SignatureViewModel
import com.zalnerex.launcher.user.signature.adapter.SignatureContactAdapter

class SignatureContactFragment : AbsFragment() {
    private lateinit var viewModel: SignatureViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentSignatureContactsBinding.inflate(inflater, container, false)
        // The view model must be set here, before onViewCreated calls initView. Otherwise reading
        // the lateinit property would throw.
        viewModel = obtainViewModel(this, SignatureViewModel::class.java)
        binding.viewModel = viewModel
        binding.isStudent = SessionData.isStudent()
        // Lets LiveData bound in the layout update with this fragment's lifecycle.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment's view is non-null only from this point on, and initView depends on that.
        initView()
    }

    private fun initView() {
        val title = view!!.findViewById<TextView>(R.id.signatureTitle)
        // 1.标题内容
        title.text = resources.getText(if (SessionData.isStudent()){
            R.string.user_stu_please_write_parent_contact_way
        } else{
            R.string.user_tea_please_write_your_contact_way
        })
        // 2.适配器
        val rvCalledSelect = view!!.findViewById<RecyclerView>(R.id.rvCalledSelect)
        // Five address choices are shown per grid row.
        rvCalledSelect.layoutManager = GridLayoutManager(context, 5)
        val adapter = SignatureContactAdapter(context!!, viewModel.contactChoiceList)
        adapter.setOnItemClickListener {
            XHLog.d("Log[Lc] ", "选中称呼$it")
            // Verification reads the phone field at click time, so it always pairs the new choice
            // with the latest text.
            viewModel.verifyInput(adapter.choiced, view!!.findViewById<EditText>(R.id.etPhoneNumber).text.toString())
        }
        view!!.findViewById<RecyclerView>(R.id.rvCalledSelect).adapter = adapter
        // With no item animator, rebinding the selected and deselected items changes them at once
        // without animation.
        view!!.findViewById<RecyclerView>(R.id.rvCalledSelect).itemAnimator = null
        // 3.手机号输入监听
        view!!.findViewById<EditText>(R.id.etPhoneNumber).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The raw Editable is handed to the view model first, and then both inputs are
                // checked together.
                viewModel.phoneNumberChanged(s)
                viewModel.verifyInput(adapter.choiced, view!!.findViewById<EditText>(R.id.etPhoneNumber).text.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // 4.点击提交
        view!!.findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            // Comparing with true treats a null status the same as false, so the button does
            // nothing until the status is set.
            if (true == viewModel.confirmContactStatus.get()) {
                // A second, separate check runs on the values at click time, even when the status
                // already allows confirmation.
                if (viewModel.verifyContact(adapter.choiced, view!!.findViewById<EditText>(R.id.etPhoneNumber).text.toString())) {
                    viewModel.setContact(adapter.choiced)
                    viewModel.setContactPhoneNumber(view!!.findViewById<EditText>(R.id.etPhoneNumber).text.toString())
                    // The contact and phone number are stored before navigation is requested.
                    viewModel.toNextPage()
                    // The click event is recorded only after a successful submission.
                    BuryDetail.onClick("10128")
                }
            }
        }
    }
}
