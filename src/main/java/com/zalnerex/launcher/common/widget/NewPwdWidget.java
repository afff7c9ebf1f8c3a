/*
 * Wraps a new-password entry field and a checkbox that toggles whether typed characters are shown.
 * It either inflates its own layout or binds to an existing view that contains both. Both
 * constructors install the same listener, so the checkbox only switches the field's input type,
 * and the password is read on demand through getNewPassword.
 */
package com.zalnerex.launcher.common.widget;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zalnerex.launcher.user.R;

public class NewPwdWidget {
    private View view;
    private EditText newPwdEt;
    private CheckBox newPwdCb;

    public NewPwdWidget(Context context){
        view = View.inflate(context, R.layout.new_pwd_view, null);
        newPwdEt = view.findViewById(R.id.new_pwd_et);
        newPwdCb = view.findViewById(R.id.new_pwd_cb);
        // The listener fires only on a change, so the field keeps the input type its layout
        // declares until the box is first toggled; both branches keep TYPE_CLASS_TEXT, so only the
        // password variation differs.
        newPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    //show password
                    newPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else{
                    //hide password
                    newPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    /**
     * Binds to an already inflated view, which must contain new_pwd_et and new_pwd_cb, otherwise
     * the listener call below fails on null.
     */
    public NewPwdWidget(View view) {
        this.view = view;
        newPwdEt = view.findViewById(R.id.new_pwd_et);
        newPwdCb = view.findViewById(R.id.new_pwd_cb);
        newPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    //show password
                    newPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else{
                    //hide password
                    newPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    /**
     * Returns the text exactly as typed, without trimming, and an empty string when nothing was
     * entered.
     */
    public String getNewPassword(){
        return newPwdEt.getText().toString();
    }

    public View getView() {
        return view;
    }
}
