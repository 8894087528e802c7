// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a top tips banner whose text scrolls.
package com.garberex.appcompat.tips.marquee;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garberex.appcompat.tips.def.COUIDefaultTopTips;

public class COUIMarqueeTopTips extends COUIDefaultTopTips {

    public COUIMarqueeTopTips(Context context) { this(context, null); }
    public COUIMarqueeTopTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the text's marquee scrolling. */
    public void startMarquee() {
        tipsText.setSingleLine(true);
        tipsText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tipsText.setMarqueeRepeatLimit(-1);
        tipsText.setSelected(true);
    }
}
