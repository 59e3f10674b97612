/*
 * A ClickableSpan that draws its text in the paint's link color, without underline, and does
 * nothing when clicked.
 */
package com.ixrebex.drinkretail.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

//去除超文本下划线用法
public class NoLineClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        //这段代码便是去下划线
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        //点击事件

    }
}
