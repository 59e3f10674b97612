/*
 * Checks strings and EditText contents for blankness, spots placeholder data strings, formats a
 * time range, and provides an input filter and a character classifier. The four blank checks each
 * repeat the same hand-written trim loop. That loop drops characters at or below the space code
 * from both ends, then tests whether anything is left. The functions keep no state, so they can be
 * called in any order; only the filter is a replaceable property that callers attach to an
 * EditText.
 */
package com.ixrebex.drinkretail.utils

import android.text.InputFilter
import android.widget.EditText
import java.lang.Character.UnicodeBlock
import java.util.regex.Pattern

object StringUtils {


    /**
     * Returns true for a null view, null text, or text that is empty after trimming; for example "
     * " gives true and " a " gives false.
     */
    fun isNormalEditTextContentNUll(view: EditText?): Boolean {
        if (view == null || view.getText() == null) {
            return true
        }
        var str: String? = null
        str = view.getText().toString()
        var st = 0

        if (str == null || str == "") {
            return true
        }
        // len is the last index kept; st first moves past leading characters at or below ' ', and
        // once a kept character is found, len moves back past trailing ones.
        var len = str.length - 1
        var startFound = false
        // Trim characters <= ' ' from both ends
        while (st <= len) {
            val index = if (!startFound) st else len
            val match = str[index] <= ' '
            if (!startFound) {
                if (match) st++ else startFound = true
            } else {
                if (match) len-- else break
            }
        }
        // For "  ab " the loop ends with st = 2 and len = 3, so the slice is "ab"; for all-blank
        // text st passes len and the slice is empty.
        val trimmed = str.subSequence(st, len + 1).toString()
        return if (trimmed == "") {
            true
        } else {
            false
        }
    }

    /**
     * Same test and result as isNormalEditTextContentNUll, using the same trim loop.
     */
    fun isEditTextContentNUll(view: EditText?): Boolean {
        if (view == null || view.getText() == null) {
            return true
        }
        var str: String? = null
        str = view.getText().toString()
        var st = 0

        if (str == null || str == "") {
            return true
        }
        var len = str.length - 1
        var startFound = false
        // Trim characters <= ' ' from both ends
        while (st <= len) {
            val index = if (!startFound) st else len
            val match = str[index] <= ' '
            if (!startFound) {
                if (match) st++ else startFound = true
            } else {
                if (match) len-- else break
            }
        }
        val trimmed = str.subSequence(st, len + 1).toString()
        return if (trimmed == "") {
            true
        } else {
            false
        }
    }


    /**
     * Applies the same trim test to a plain string; null and "" return true before the loop runs.
     */
    fun isNUll(str: String?): Boolean {
        if (str == null || str == "") {
            return true
        }
        var st = 0
        var len = str.length - 1
        var startFound = false
        // Trim characters <= ' ' from both ends
        while (st <= len) {
            val index = if (!startFound) st else len
            val match = str[index] <= ' '
            if (!startFound) {
                if (match)
                    st++
                else
                    startFound = true
            } else {
                if (match)
                    len--
                else
                    break
            }
        }
        val trimmed = str.subSequence(st, len + 1).toString()
        return if (trimmed == "") {
            true
        } else {
            false
        }

    }


    /**
     * Behaves the same as isNUll.
     */
    fun isNUlls(str: String?): Boolean {
        if (str == null || str == "") {
            return true
        }
        var st = 0
        var len = str.length - 1
        var startFound = false
        // Trim characters <= ' ' from both ends
        while (st <= len) {
            val index = if (!startFound) st else len
            val match = str[index] <= ' '
            if (!startFound) {
                if (match)
                    st++
                else
                    startFound = true
            } else {
                if (match)
                    len--
                else
                    break
            }
        }

        val trimmed = str.subSequence(st, len + 1).toString()
        return if (trimmed == "") {
            true
        } else {
            false
        }

    }

    /**
     * True only when the string is none of these placeholder values; whitespace-only text still
     * counts as data here.
     */
    fun dataStrNotNull(string: String?): Boolean {
        // No text, empty text, "[]", "[{}]" and "null" all count as no data.
        return !(string == null || string.equals("") || string.equals("[]") || string.equals("[{}]") || string.equals("null"))
    }

    /**
     * Reads characters 8 to 11 of each string as four digits and puts a colon after the second, so
     * "abcdefgh0930" and "abcdefgh1145" give "09:30-11:45"; blank input or input shorter than 12
     * characters gives "".
     */
    fun getPlayTime(startStr: String, endStr: String): String {
        if (isNUll(startStr) || isNUll(endStr) || startStr.length < 12 || endStr.length < 12) return ""
        val start = startStr.substring(8, 12)
        val end = endStr.substring(8, 12)
        val startTime1: StringBuilder = StringBuilder(start)
        val endTime1: StringBuilder = StringBuilder(end)
        startTime1.insert(2, ":")
        endTime1.insert(2, ":")
        return "$startTime1-$endTime1"
    }

    /**
     * 限制EditText只能输入英文、数字和符号
     */
    var filter = InputFilter { source, start, end, dest, dstart, dend ->
        // source：将要被输入的新字符
        val p = "^[a-zA-Z0-9!@#$%^&*.~/\\\\{\\\\}|()'\\\"?><,.`\\\\+-=_\\\\[\\\\]:;]{0,20}$"
        // The pattern is compiled again on every call of the filter.
        val pattern = Pattern.compile(p)
        val matcher = pattern.matcher(source.toString())
        // Returning "" drops the inserted text and null keeps it as typed. The whole inserted
        // chunk must match, so pasting more than 20 characters, or any character outside the
        // class, rejects all of it.
        if (!matcher.matches()) {
            ""
        } else null
    }

    /**
     * True when the character's Unicode block is one of the CJK ideograph blocks, CJK symbols and
     * punctuation, general punctuation, or halfwidth and fullwidth forms, so general punctuation
     * such as an em dash also returns true.
     */
    fun isChinese(c: Char): Boolean {
        val ub = UnicodeBlock.of(c)
        return ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || ub === UnicodeBlock.GENERAL_PUNCTUATION || ub === UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
    }

}
