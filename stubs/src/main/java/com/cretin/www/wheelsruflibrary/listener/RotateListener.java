// Stand-in for wheelsruflibrary's RotateListener (com.cretin.www, not served by any registry): the wheel's go-button
// press, each frame of the turn and its end.
package com.cretin.www.wheelsruflibrary.listener;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface RotateListener {
    void rotateEnd(int position, String des);

    void rotating(ValueAnimator valueAnimator);

    void rotateBefore(ImageView goImg);
}
