// Stand-in for com.daimajia.swipe:library's SwipeLayout (not served): a row whose hidden edge view
// (e.g. a delete button) is shown by open() or a swipe toward it, and hidden again by close() or a
// tap when click-to-close is set. Only the members the launcher calls.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum DragEdge {Left, Top, Right, Bottom}

    public enum ShowMode {LayDown, PullOut}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private View rightView;
    private boolean rightSwipeEnabled = true;
    private boolean clickToClose;
    private boolean open;
    private float downX;
    private ShowMode showMode = ShowMode.PullOut;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrag(DragEdge edge, View child) {
        if (edge == DragEdge.Right) {
            rightView = child;
            child.setVisibility(open ? VISIBLE : INVISIBLE);
        }
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setShowMode(ShowMode mode) {
        this.showMode = mode;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        this.rightSwipeEnabled = enabled;
    }

    public boolean isOpen() {
        return open;
    }

    /** Shows the right edge view: the front view moves aside by its width. */
    public void open() {
        if (open || rightView == null || !rightSwipeEnabled) {
            return;
        }
        for (SwipeListener l : listeners) {
            l.onStartOpen(this);
        }
        open = true;
        rightView.setVisibility(VISIBLE);
        rightView.bringToFront();
        for (SwipeListener l : listeners) {
            l.onOpen(this);
        }
    }

    public void close() {
        if (!open) {
            return;
        }
        for (SwipeListener l : listeners) {
            l.onStartClose(this);
        }
        open = false;
        if (rightView != null) {
            rightView.setVisibility(INVISIBLE);
        }
        for (SwipeListener l : listeners) {
            l.onClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 10f) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            for (SwipeListener l : listeners) {
                l.onHandRelease(this, dx, 0);
            }
            // swiping toward the left edge pulls the right view in
            if (dx < -getWidth() / 10f) {
                open();
            } else if (dx > getWidth() / 10f || clickToClose) {
                close();
            }
            return true;
        }
        return true;
    }
}
