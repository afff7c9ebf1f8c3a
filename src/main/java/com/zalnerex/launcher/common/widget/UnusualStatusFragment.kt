/*
 * Shows a status screen with an image, optional text and a background colour. getInstance writes
 * only the given values into the arguments bundle, and onViewCreated reads them back, with a
 * fallback drawable and colour for missing keys. setUi and the setters change the screen later,
 * but only while the fragment's view exists.
 */
package com.zalnerex.launcher.common.widget

import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.component.R

class UnusualStatusFragment : AbsFragment() {

    companion object {
        /**
         * Example: getInstance(text = "x") stores only "text", so onViewCreated falls back to
         * empty_cucuo_img and color_f0f0f0.
         */
        fun getInstance(@DrawableRes res: Int? = null, text: String? = null, @ColorRes backgroundColor: Int? = null): UnusualStatusFragment {
            val unusualStatusFragment = UnusualStatusFragment()
            val bundle = Bundle()
            if (res != null) {
                bundle.putInt("image", res)
            }
            if (text != null) {
                bundle.putString("text", text)
            }
            if (backgroundColor != null) {
                bundle.putInt("backgroundColor", backgroundColor)
            }
            unusualStatusFragment.arguments = bundle
            return unusualStatusFragment
        }

        fun getInstance(unusualStatus: UnusualStatus): UnusualStatusFragment {
            return getInstance(unusualStatus.res, unusualStatus.text, unusualStatus.backgroundColor)
        }
    }

    /**
     * Mutable holder whose null fields mean "not given".
     */
    class UnusualStatus(@DrawableRes var res: Int? = null, var text: String? = null, @ColorRes var backgroundColor: Int? = null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_unusual_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments is null when the fragment was built without getInstance; then nothing is set
        // and the layout shows as inflated.
        arguments?.run {
            setImage(getInt("image", R.drawable.empty_cucuo_img))
            // Text has no fallback; without the key the TextView keeps its layout text.
            getString("text")?.run(this@UnusualStatusFragment::setText)
            setBackground(getInt("backgroundColor", R.color.color_f0f0f0))
        }
    }

    /**
     * view!! throws before onCreateView returns or after the view is destroyed; the other setters
     * behave the same.
     */
    fun setImage(@DrawableRes res: Int) {
        view!!.findViewById<ImageView>(R.id.ivUnusualStatus).setImageResource(res)
    }

    fun setText(text: String) {
        view!!.findViewById<TextView>(R.id.tvUnusualStatus).text = text
    }

    fun setBackground(@ColorRes color: Int) {
        view!!.findViewById<ConstraintLayout>(R.id.clUnusualStatus).setBackgroundResource(color)
    }

    /**
     * Unlike getInstance, a null field here leaves the current widget unchanged instead of
     * restoring a fallback.
     */
    fun setUi(unusualStatus: UnusualStatus) {
        unusualStatus.res?.run(this::setImage)
        unusualStatus.text?.run(this::setText)
        unusualStatus.backgroundColor?.run(this::setBackground)
    }
}
