// Stand-in for the DraggableView library class of the same name (not the real library): a plain
// RelativeLayout holding the panel's children as laid out, with no dragging. maximize shows it and
// closeToLeft hides it, each telling the listener.
package com.github.pedrovgs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DraggableView extends RelativeLayout {
    private DraggableListener listener;
    private boolean clickToMaximizeEnabled;

    public DraggableView(Context context) {
        super(context);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraggableListener(DraggableListener listener) {
        this.listener = listener;
    }

    public void setClickToMaximizeEnabled(boolean clickToMaximizeEnabled) {
        this.clickToMaximizeEnabled = clickToMaximizeEnabled;
    }

    public void maximize() {
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onMaximized();
        }
    }

    public void closeToLeft() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onClosedToLeft();
        }
    }
}
