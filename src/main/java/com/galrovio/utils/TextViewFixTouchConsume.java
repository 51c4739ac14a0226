/*
 * A TextView that reports a touch as consumed only when a ClickableSpan was hit, so taps on plain
 * text reach parents such as list rows. onTouchEvent clears touchConsumed and lets the superclass
 * pass the event to the movement method, and FixLinkMovementMethod sets the flag when the touch
 * lands on a span. The text's movement method must be FixLinkMovementMethod for the flag ever to
 * turn true. With consumeTouch false, the superclass result is returned instead.
 */
package com.galrovio.utils;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 解决textview与可点击文字的点击事件冲突，例如：与listview item的点击事件冲突
 *
 */

public class TextViewFixTouchConsume extends TextView {
    /**
     * Reset at the start of every onTouchEvent and set only by FixLinkMovementMethod on a span
     * hit.
     */
    boolean touchConsumed;
    boolean consumeTouch = true;


    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared before the superclass call so a flag left from an earlier event cannot carry
        // into this one.
        touchConsumed = false;
        boolean superResult = super.onTouchEvent(event);
        // For example, a tap on plain text leaves the flag false, so false is returned and the
        // parent handles the tap.
        return consumeTouch ? touchConsumed : superResult;
    }

    /**
     * 设置文字内容
     *
     * @param html 将html以文字和图片的形式添加到text中
     */
    public void setTextViewHTML(String html) {
        Spanned spanned = Html.fromHtml(html);
        // Wrapped in a SpannableStringBuilder so the text holds a mutable copy of the spans that
        // Html.fromHtml produced.
        setText(new SpannableStringBuilder(spanned));
    }

    @Override
    public boolean hasFocusable() {
        // Reports no focusable content, so a list row that holds this view still gets its own item
        // clicks.
        return false;
    }

    /**
     * 文字点击事件的监听
     */
    public static class FixLinkMovementMethod extends LinkMovementMethod {

        static FixLinkMovementMethod instance;

        public static MovementMethod getMovementMethod() {
            return getInstance();
        }

        public static FixLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new FixLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean handled = false;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Moves the touch point into layout coordinates; for example, x 50 with a left
                // padding of 10 and scrollX 0 becomes 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                /*点击文字处*/
                //getSpans得到所有可点击的span
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                // 如果当前点击位置是span
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // The click fires on release only; a press just selects the span's text.
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        //获取span起始位置
                        int startSpan = buffer.getSpanStart(link[0]);
                        //获取span结束位置
                        int endSpan = buffer.getSpanEnd(link[0]);
                        // 选中被点击的span
                        Selection.setSelection(buffer, startSpan, endSpan);
                    }
                    //if当前按下的是TextViewFixTouchConsume时，touchConsumed设为true
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).touchConsumed = true;
                    }
                    handled = true;
                } else {
                    // When no span is hit, the selection is cleared and Touch may still scroll,
                    // but false is returned so the owning view sees no consumed touch.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    handled = false;
                }
            } else {
                // Other actions, such as moves, go only to Touch, and its result is returned.
                handled = Touch.onTouchEvent(widget, buffer, event);
            }
            return handled;
        }
    }
}
