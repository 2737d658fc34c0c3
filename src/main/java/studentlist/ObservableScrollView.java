/*
 * Horizontal scroll view that passes each scroll position change to one optional listener, after
 * the base class has handled it.
 */
package studentlist;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class ObservableScrollView extends HorizontalScrollView {

    private ScrollViewListener listener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * Replaces any previous listener, and passing null stops forwarding.
     */
    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }
}
