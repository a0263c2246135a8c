/*
 * Shows text cut to a line or character limit, followed by an ellipsis and a tappable label that
 * switches between the cut text and the full text. The constructor reads the limits, labels,
 * colour and mode from XML attributes. setText stores the full text, and every render goes through
 * updateDisplayText, applyTrimMode and one of the two build methods. In line mode the cut point is
 * only known after layout, so a one-shot layout listener runs computeLineEnd and renders again.
 * ToggleClickSpan flips mExpanded and renders again.
 */
package com.belneno.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.belneno.baseui.R;

public class ReadMoreTextView extends AppCompatTextView {
    public static final boolean DEFAULT_SHOW_TRIM_EXPANDED_TEXT = true;
    public static final int DEFAULT_TRIM_LENGTH = 240;
    public static final String ELLIPSIS = "... ";
    public static final int TRIM_MODE_LENGTH = 1;
    /**
     * When true, applyTrimMode builds the collapsed text, and when false the full text. It starts
     * true, so the first trimmed render is collapsed.
     */
    public boolean mExpanded;
    /**
     * Holds INVALID_INDEX until computeLineEnd runs, and line mode leaves the text untouched while
     * it is not positive.
     */
    public int mLineEndIndex; // 最后保留行的末尾字符索引
    public int mTrimLines;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mExpanded = true;
        int deaultMoreResId = R.string.read_more;
        int deaultLessResId = R.string.read_less;

        // 读取 XML 中的自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        mTrimLength = typedArray.getInt(R.styleable.ReadMoreTextView_trimLength, DEFAULT_TRIM_LENGTH);

        // 获取默认值:"展开/折叠"
        deaultMoreResId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimCollapsedText, deaultMoreResId);
        deaultLessResId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimExpandedText, deaultLessResId);
        mTrimCollapsedText = getResources().getString(deaultMoreResId);
        mTrimExpandedText = getResources().getString(deaultLessResId);
        mTrimLines = typedArray.getInt(R.styleable.ReadMoreTextView_trimLines, DEFAULT_TRIM_LINES);  // 默认展示2行
        mClickableColor = typedArray.getColor(R.styleable.ReadMoreTextView_colorClickableText, Color.parseColor("#3564FF"));
        mShowTrimExpandedText = typedArray.getBoolean(R.styleable.ReadMoreTextView_showTrimExpandedText,
                DEFAULT_SHOW_TRIM_EXPANDED_TEXT);
        mTrimMode = typedArray.getInt(R.styleable.ReadMoreTextView_trimMode, TRIM_MODE_LINES); // 默认行数裁剪模式
        typedArray.recycle();

        mClickSpan = new ToggleClickSpan();
        addLayoutListener();
        // No layout exists yet, so in line mode this first render shows the text as given until
        // the layout listener fires.
        updateDisplayText();
    }

    public final CharSequence buildCollapsedText() {
        int trimEndIdx = mOriginalText.length();

        if (mTrimMode == TRIM_MODE_LINES) {
            // Leaves room on the last kept line for the label plus five characters, which covers
            // the four-character ELLIPSIS. With mLineEndIndex 60 and a 4-character label the cut
            // falls at 51. If it goes negative, it falls back to mTrimLength + 1, capped at the
            // text length.
            trimEndIdx = mLineEndIndex - (mTrimCollapsedText.length() + 5);
            trimEndIdx = trimEndIdx < 0 ? Math.min(mTrimLength + 1, mOriginalText.length()) : trimEndIdx;
        }
        if (mTrimMode ==  TRIM_MODE_LENGTH) {
            // Keeps mTrimLength + 1 characters, for example 241 for the default 240. Length mode
            // only gets here when the text is longer than mTrimLength, so the end index stays in
            // range.
            trimEndIdx = mTrimLength + 1;
        }

        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(mOriginalText, 0, trimEndIdx).append(ELLIPSIS).append(mTrimCollapsedText);
        return appendClickSpan(spannableStringBuilder, mTrimCollapsedText);
    }

    public final CharSequence buildExpandedText() {
        if (mShowTrimExpandedText) {
            SpannableStringBuilder spannableStringBuilder =
                    new SpannableStringBuilder(mOriginalText, 0, mOriginalText.length()).append(mTrimExpandedText);
            return appendClickSpan(spannableStringBuilder, mTrimExpandedText);
        }
        // Without the label no span is added, so an expanded view has nothing to tap to collapse
        // again.
        return mOriginalText;
    }

    private CharSequence getDisplayableText() {
        return applyTrimMode(mOriginalText);
    }

    public final void updateDisplayText() {
        // Goes to the superclass so that the override does not overwrite mOriginalText or reset
        // the trim state. LinkMovementMethod is what routes taps to the span.
        super.setText(getDisplayableText(), mBufferType);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0); // 点击后防止背景变色
    }

    public final void addLayoutListener() {
        if (mTrimMode == TRIM_MODE_LINES) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first, so the cut point is measured once, on the layout of the
                    // untrimmed text. Later layouts of the trimmed text don't move it.
                    ReadMoreTextView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 布局完成后计算裁剪位置并刷新显示文本
                    computeLineEnd();
                    updateDisplayText();
                }
            });
        }
    }

    public final CharSequence appendClickSpan(SpannableStringBuilder builder, CharSequence moreString) {
        // The span covers only the last moreString.length() characters, so only the appended label
        // is tappable.
        builder.setSpan(mClickSpan, builder.length() - moreString.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public final void computeLineEnd() {
        try {
            // A value of 0 keeps one line, like 1. Any exception, such as a missing layout, is
            // only printed and leaves mLineEndIndex unchanged.
            if (mTrimLines == 0) {
                // 获取第一行末尾字符索引
                mLineEndIndex = getLayout().getLineEnd(0);
            } else if (mTrimLines > 0 && getLineCount() >= mTrimLines) {
                // 获取最后保留行的末尾字符索引
                mLineEndIndex = getLayout().getLineEnd(mTrimLines - 1);
            } else {
                // 不需要裁剪
                mLineEndIndex = INVALID_INDEX;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final CharSequence applyTrimMode(CharSequence originText) {
        // 按长度裁剪
        if (mTrimMode == TRIM_MODE_LENGTH && originText != null && originText.length() > mTrimLength) {
            return (mExpanded) ? buildCollapsedText() : buildExpandedText();
        }

        // 按行数裁剪
        if (mTrimMode == TRIM_MODE_LINES && originText != null && mLineEndIndex > 0) {
            if (mExpanded) {
                // A text of exactly mTrimLines lines gets a positive mLineEndIndex but is not cut,
                // because this check needs more lines than that.
                if (getLayout().getLineCount() > mTrimLines) {
                    return buildCollapsedText();
                }
            } else {
                return buildExpandedText();
            }
        }
        return originText;
    }

    public void setColorClickableText(int colorClickableText) {
        this.mClickableColor = colorClickableText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only new content resets the cut point and registers a fresh listener, so setting equal
        // text keeps the current state.
        if (!TextUtils.equals(text, this.mOriginalText)) {
            this.mLineEndIndex = INVALID_INDEX;
            this.mClickSpan = new ToggleClickSpan();
            addLayoutListener();
        }
        this.mOriginalText = text;
        this.mBufferType = type;
        this.updateDisplayText();
    }

    /**
     * These setters, like the line, mode and colour setters, only store the value, which shows on
     * the next render. setTrimLength renders at once.
     */
    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        this.mTrimCollapsedText = trimCollapsedText;
    }

    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.mTrimExpandedText = trimExpandedText;
    }

    public void setTrimLength(int trimLength) {
        this.mTrimLength = trimLength;
        this.updateDisplayText();
    }

    public void setTrimLines(int trimLines) {
        this.mTrimLines = trimLines;
    }

    public void setTrimMode(int trimMode) {
        this.mTrimMode = trimMode;
    }

    public int mTrimLength;
    public CharSequence mTrimCollapsedText;
    public CharSequence mTrimExpandedText;
    public int mClickableColor;
    public CharSequence mOriginalText;
    public boolean mShowTrimExpandedText;
    public int mTrimMode;
    public BufferType mBufferType;
    public static final int INVALID_INDEX = -1;

    public ToggleClickSpan mClickSpan;
    public static final int TRIM_MODE_LINES = 0;
    public static final int DEFAULT_TRIM_LINES = 2;

    public class ToggleClickSpan extends ClickableSpan {
        @Override
        public void onClick(View v) {
            mExpanded = !mExpanded;
            updateDisplayText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Skipping the superclass call leaves out ClickableSpan's default underline, so only
            // the colour is set.
            ds.setColor(mClickableColor);
        }
    }
}
