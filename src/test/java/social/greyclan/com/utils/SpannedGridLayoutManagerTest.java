package social.greyclan.com.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import social.greyclan.com.R;

@RunWith(RobolectricTestRunner.class)
public class SpannedGridLayoutManagerTest {

    /**
     * Its example: a RecyclerView set up as a layout would set it (app:layoutManager, 3 columns,
     * cells twice as wide as tall) with a first item of 2 x 2 cells and the rest single cells.
     */
    @Test
    public void aRecyclerViewUsingItLaysOutItemsInSpans() {
        RecyclerView grid = grid(4);
        SpannedGridLayoutManager layout = (SpannedGridLayoutManager) grid.getLayoutManager();
        // The lookup is set before the first layout, so that layout already uses the spans.
        layout.setSpanSizeLookup(position -> new SpannedGridLayoutManager.SpanSize(position == 0 ? 2 : 1, position == 0 ? 2 : 1));
        layOut(grid);

        // 100 x 50 cells: the big item fills columns 0-1 of rows 0-1, the next two go down column 2.
        Rect[] expected = {new Rect(0, 0, 200, 100), new Rect(200, 0, 300, 50),
                new Rect(200, 50, 300, 100), new Rect(0, 100, 100, 150)};
        for (int position = 0; position < expected.length; position++) {
            View cell = layout.findViewByPosition(position);
            // Columns are 300 / 3 = 100 wide, and 2:1 makes rows 50 tall. Item 3 goes to row 2
            // (top 100) because row 1 is full: columns 0-1 hold the big item and column 2 holds
            // item 2.
            assertEquals("item " + position, expected[position],
                    new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom()));
        }
    }

    /** A grid of the kind above, with no span lookup, holding the given number of items; not laid out yet. */
    private static RecyclerView grid(int items) {
        // The attributes go through an attribute set, as an XML layout would pass them, so the
        // constructor creates the manager from its class name.
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layoutManager, SpannedGridLayoutManager.class.getName())
                .addAttribute(R.attr.gridSpanCount, "3")
                .addAttribute(R.attr.aspectRatio, "2:1")
                .build());
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // MATCH_PARENT would be the whole 300 x 600 grid. The expected bounds show that
                // the manager sizes each cell to its span instead.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        return grid;
    }

    private static void layOut(RecyclerView grid) {
        // Exact 300 x 600 specs fix the column width at 100 and leave room for every row used
        // here.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 600);
    }

    private static Rect bounds(RecyclerView grid, int position) {
        View cell = grid.getLayoutManager().findViewByPosition(position);
        return new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
    }

    @Test
    public void withNoSpanLookupEveryItemIsOneCell() {
        RecyclerView grid = grid(4);
        layOut(grid);
        assertEquals(4, grid.getChildCount());
        // Three single cells fill row 0, so item 3 wraps to column 0 of row 1.
        assertEquals(new Rect(200, 0, 300, 50), bounds(grid, 2));
        assertEquals(new Rect(0, 50, 100, 100), bounds(grid, 3));
    }

    @Test
    public void aSingleItemIsShown() {
        RecyclerView grid = grid(1);
        layOut(grid);
        assertEquals(1, grid.getChildCount());
        // One item takes one cell at the top left, and nothing else is laid out.
        assertEquals(new Rect(0, 0, 100, 50), bounds(grid, 0));
    }

    @Test
    public void scrollingBeforeTheFirstLayoutOrWithNoItemsLeavesTheGridAsItIs() {
        RecyclerView grid = grid(4);
        // Scrolling before any layout must not throw or move anything: after the layout, item 0 is
        // still at the origin.
        grid.scrollToPosition(3);
        grid.smoothScrollToPosition(3);
        layOut(grid);
        assertEquals(new Rect(0, 0, 100, 50), bounds(grid, 0));

        RecyclerView empty = grid(0);
        layOut(empty);
        // With no items, scrolling even to position 0 must not throw, and a second layout still
        // adds no children.
        empty.scrollToPosition(0);
        empty.smoothScrollToPosition(0);
        layOut(empty);
        assertEquals(0, empty.getChildCount());
    }
}
