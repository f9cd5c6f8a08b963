/*
 * Null-tolerant helpers for reading and setting view text, built on two string rules. isBlankText
 * treats null, whitespace-only text, "null" in any case and one placeholder as blank, and
 * nullToEmpty maps null or "null" to empty.
 */
package com.tormetra.publiccode.common;

import android.widget.EditText;
import android.widget.TextView;

public class ViewHelper {


    public static boolean isBlankText(String text){

        // 请选择
        return text == null || text.trim().length() == 0 ||  text.equalsIgnoreCase("null") || text.equalsIgnoreCase("请选择");

    }

    public static String nullToEmpty(String text) {
        // Only the exact lowercase "null" is replaced: "NULL" is kept here, though isBlankText
        // calls it blank.
        return text != null && !"null".equals(text) ? text : "";
    }


    public static boolean isEditTextEmpty(EditText editText) {
        // A null EditText counts as empty.
        return editText == null ? true : isBlankText(editText.getText().toString());
    }

    public static String getTrimmedText(EditText editText) {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public static void setTextColorSafe(TextView textView, int color) {
        if (textView == null) {
            return;
        }

        textView.setTextColor(color);

    }

    public static void setTextSafe(TextView textView, String content) {
        if (textView == null) {
            return;
        }
        textView.setText(nullToEmpty(content));
    }


}
