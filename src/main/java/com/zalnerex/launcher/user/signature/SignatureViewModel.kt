/*
 * Keeps the state of the signing flow across its pages. initPage starts at page 0. toNextPage and
 * toPrePage go through toPage, which checks the bounds and publishes the page left and the page
 * shown. loadFittingsList fills the accessory list from the server and raises an error flag on
 * failure. The contact page validates through verifyInput and verifyContact, then stores its
 * choices with setContact and setContactPhoneNumber. commit puts all of this, with partsStatus,
 * into one JSON form, uploads it, and on success marks the device signed and moves to page 4.
 */
package com.zalnerex.launcher.user.signature

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Build
import android.text.Editable
import android.text.TextUtils

import com.google.gson.reflect.TypeToken
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback

import org.json.JSONArray
import org.json.JSONObject

import java.util.AbstractMap

/**
 * The device signing pages: 0 device table, 1 accessories, 2 contact, 3 handwriting, 4 finished. The pages move
 * through [currentPage] (the page left and the page to show); the form collected on the way is uploaded by
 * [commit].
 */
class SignatureViewModel(application: Application) : AbsAndroidViewModel(application) {

    companion object {
        /**
         * Valid page indexes are 0 to 4; toPage drops any target outside that range.
         */
        const val PAGE_COUNT = 5
    }

    val confirmDeviceStatus = MutableLiveData<Boolean>()
    val confirmFittingsStatus = MutableLiveData<Boolean>()
    val confirmContactStatus = MutableLiveData<Boolean>()
    val isShowErrorFragment = MutableLiveData<Boolean>()
    val fittingsList = MutableLiveData<List<FittingsInfo>>()
    /**
     * Each value is a (from, to) pair so observers can tell the direction; toNextPage on page 1
     * posts (1, 2).
     */
    val currentPage = MutableLiveData<Map.Entry<Int, Int>>()

    /** The device table: label and value. */
    val deviceInfos: List<Pair<String, String>> by lazy {
        // Built on first read only, so later session changes are not reflected; a null username or
        // school shows as an empty string.
        listOf("设备型号" to Build.MODEL,
                "设备编号" to BaseApplication.getInstance().deviceId_2,
                "系统版本" to Build.DISPLAY,
                "使用人" to (SessionData.getUsername() ?: ""),
                "学校" to (SessionData.getSchoolName() ?: ""))
    }

    /** How the contact is addressed (inferred: the grid of five). */
    val contactChoiceList: List<String> by lazy {
        // Chosen once from the session's student flag; the contact page's index selects from this
        // list.
        if (SessionData.isStudent()) listOf("父亲", "母亲", "爷爷", "奶奶", "其他")
        else listOf("本人", "配偶", "父母", "子女", "其他")
    }

    private val signatureModel by lazy { ModelFactory.getSignatureModel() }
    /**
     * Mirrors the target of the last currentPage value; toPage reads it as the origin.
     */
    private var page = 0
    /**
     * Sent unchanged in the form; stays 0 unless setPartsStatus runs first.
     */
    private var partsStatus = 0
    private var contact: String? = null
    private var contactPhoneNumber: String? = null
    private var phoneNumber: String? = null

    fun setPartsStatus(partsStatus: Int) {
        this.partsStatus = partsStatus
    }

    fun initPage() {
        page = 0
        // (0, 0) marks the first page, which has no page before it.
        currentPage.value = AbstractMap.SimpleEntry(0, 0)
    }

    fun toNextPage() {
        // On page 4 the target 5 equals PAGE_COUNT and is dropped, so the finish page also has no
        // way forward.
        toPage(page + 1)
    }

    fun toPrePage() {
        // The finish page has no way back: the form is sent.
        if (page in 1..3) {
            toPage(page - 1)
        }
    }

    private fun toPage(target: Int) {
        // Out-of-range targets leave both page and currentPage untouched, so no event fires.
        if (target < 0 || target >= PAGE_COUNT) {
            return
        }
        // The origin must be read before page is overwritten.
        val from = page
        page = target
        currentPage.value = AbstractMap.SimpleEntry(from, target)
    }

    fun loadFittingsList() {
        isShowErrorFragment.set(false)
        // The error flag is cleared first, so a retry hides the error view while it loads.
        dataLoading.set(true)
        signatureModel.reqFittingsInfos(object : ZCallback<String>() {
            override fun onNext(t: String?) {
                dataLoading.set(false)
                // If the parser returns null, the list becomes empty rather than keeping the old
                // entries.
                fittingsList.set(JsonUtil.parseJsonToList<FittingsInfo>(t, object : TypeToken<List<FittingsInfo>>() {}.type)
                        ?: emptyList())
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                dataLoading.set(false)
                // fittingsList keeps its previous value on failure.
                isShowErrorFragment.set(true)
            }
        })
    }

    fun phoneNumberChanged(s: Editable?) {
        phoneNumber = s?.toString()
    }

    /**
     * The contact page can be confirmed once a form of address is chosen and the phone has 11 digits.
     */
    fun verifyInput(choiced: Int, phone: String) {
        // For example, choiced -1 or the 10-digit "1380013800" gives false; index 2 with
        // "13800138000" gives true.
        confirmContactStatus.set(choiced in contactChoiceList.indices && isPhoneNumber(phone))
    }

    /**
     * Unlike verifyInput, this reports the first failing check through errorMessage, testing the
     * form of address before the phone.
     */
    fun verifyContact(choiced: Int, phone: String): Boolean {
        if (choiced !in contactChoiceList.indices) {
            errorMessage.set("请选择称呼")
            return false
        }
        if (!isPhoneNumber(phone)) {
            errorMessage.set("请输入正确的手机号")
            return false
        }
        return true
    }

    /**
     * Needs exactly 11 characters, all digits, with '1' first; "23800138000" fails on the prefix;
     * isDigit also accepts non-ASCII Unicode digits.
     */
    private fun isPhoneNumber(phone: String) = phone.length == 11 && phone.all { it.isDigit() } && phone.startsWith("1")

    fun setContact(choiced: Int) {
        // An index outside the list stores null.
        contact = contactChoiceList.getOrNull(choiced)
    }

    fun setContactPhoneNumber(phone: String) {
        contactPhoneNumber = phone
    }

    /**
     * Uploads the signing form with the handwriting; once the server has it the device counts as signed
     * (signature.ini) and the finish page shows.
     */
    fun commit(handwriting: String) {
        // An empty handwriting string returns before any request is made.
        if (TextUtils.isEmpty(handwriting)) {
            errorMessage.set("请先手写签名")
            return
        }
        val form = JSONObject().apply {
            put("userId", SessionData.getUserId())
            put("deviceId", BaseApplication.getInstance().deviceId_2)
            put("model", Build.MODEL)
            put("partsStatus", partsStatus)
            // Sends false when the device status was never confirmed.
            put("deviceConfirmed", true == confirmDeviceStatus.get())
            put("accessories", JSONArray().apply {
                // If no accessory list has been loaded, an empty array is sent.
                fittingsList.get()?.forEach { put(JSONObject().put("name", it.name).put("count", it.count)) }
            })
            // org.json drops a key whose value is null, so an unset contact or phone is left out
            // of the form rather than sent as null.
            put("contact", contact)
            put("contactPhoneNumber", contactPhoneNumber)
            // inferred: the handwriting goes up as its strokes
            put("signature", handwriting)
        }
        dataLoading.set(true)
        signatureModel.uploadSignatureForm(form.toString(), object : ZCallback<String>() {
            override fun onNext(t: String?) {
                // The device is marked signed before the page changes.
                SignatureDataUtil.setSignatureStatus(SignatureDataUtil.SignatureStatus.FINISH_SIGNATURE)
                dataLoading.set(false)
                // postValue delivers on the main thread whatever thread the callback uses, but
                // page becomes 4 at once; the transition is fixed at (3, 4), handwriting to
                // finish.
                currentPage.postValue(AbstractMap.SimpleEntry(3, 4).also { page = 4 })
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                dataLoading.set(false)
                // The page stays on the handwriting page, so commit can be called again.
                errorMessage.set("提交失败：$errorMsg")
            }
        })
    }
}
