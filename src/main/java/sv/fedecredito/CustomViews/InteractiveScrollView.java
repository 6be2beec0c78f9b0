package sv.fedecredito.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when the bottom of its content comes into view. The
 * confirmation dialogs use it to enable their accept button only after the user has scrolled to
 * the end.
 */
public class InteractiveScrollView extends ScrollView {

    private OnBottomReachedListener mListener;

    public InteractiveScrollView(Context context) {
        super(context);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checks after every scroll whether the bottom of the last child is visible.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View view = getChildAt(getChildCount() - 1);
        if (view != null && mListener != null) {
            int diff = view.getBottom() - (getHeight() + getScrollY());
            if (diff <= 0) {
                mListener.onBottomReached();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        mListener = onBottomReachedListener;
    }

    /**
     * Listener of the end of the content.
     */
    public interface OnBottomReachedListener {
        void onBottomReached();
    }
}
