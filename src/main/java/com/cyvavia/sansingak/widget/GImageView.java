/*
 * A plain ImageView subclass offering the code and XML-inflation constructors, with no behavior of
 * its own.
 */
package com.cyvavia.sansingak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 이미지 뷰
 */
public class GImageView extends ImageView {

    public GImageView(Context context) {
        super(context);
    }

    public GImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
