/*
 * Checks that ObservableScrollView reports each scroll only to the listener set last, with new and
 * old offsets, and to no listener after it is cleared with null.
 */
package studentlist;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {

    @Test
    public void onlyTheLatestListenerGetsEachScrollWithNewAndOldOffsets() {
        ObservableScrollView scrollView = new ObservableScrollView(RuntimeEnvironment.getApplication());
        View wideRow = new View(RuntimeEnvironment.getApplication());
        wideRow.setMinimumWidth(1000);
        // A 1000-pixel-wide child inside a 100-pixel-wide view leaves room for the x offsets 40,
        // 60 and 10 used below.
        scrollView.addView(wideRow, new FrameLayout.LayoutParams(1000, 10));
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 100, 10);

        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // Each event is recorded as new x,y then old x,y, so "40,0<0,0" means a move from 0 to 40.
        scrollView.setScrollViewListener((view, x, y, oldx, oldy) -> first.add(x + "," + y + "<" + oldx + "," + oldy));
        scrollView.scrollTo(40, 0);
        scrollView.setScrollViewListener((view, x, y, oldx, oldy) -> second.add(x + "," + y + "<" + oldx + "," + oldy));
        scrollView.scrollTo(60, 0);
        scrollView.setScrollViewListener(null);
        scrollView.scrollTo(10, 0);

        assertEquals(Arrays.asList("40,0<0,0"), first);
        assertEquals(Arrays.asList("60,0<40,0"), second);
        // The last scroll still moves the view although no listener hears it.
        assertEquals(10, scrollView.getScrollX());
    }
}
