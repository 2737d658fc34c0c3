/*
 * Callback that receives the view plus its new and old scroll offsets.
 */
package studentlist;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
