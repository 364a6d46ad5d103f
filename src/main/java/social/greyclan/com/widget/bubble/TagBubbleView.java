package social.greyclan.com.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A name label drawn on a photo: the bubble image behind the text, placed first at the centre.
 * Dragging the bubble moves it; while in edit state a remove handle shows at its top-right
 * corner, and tapping it asks the listener to remove the label. The view itself fills its parent,
 * and touches outside the bubble pass through to the views below.
 */
public class TagBubbleView extends View {

    public interface OperationListener {
        /** The bubble was touched, so it should come last (on top) in the caller's order. */
        void onMoveToEnd(TagBubbleView bubbleView);

        /** The remove handle was tapped. */
        void onRemove(TagBubbleView bubbleView);

        /** A drag of the bubble started. */
        void onEditStart(TagBubbleView bubbleView);

        /** A drag of the bubble ended. */
        void onEditEnd(TagBubbleView bubbleView);
    }

    private final long bubbleId;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubbleRect = new RectF();
    private String text = "";
    private Drawable bubbleImage;
    private boolean inEdit;
    private OperationListener operationListener;

    // Top-left of the bubble; negative until first placed at the centre.
    private float bubbleX = -1f;
    private float bubbleY = -1f;
    private boolean dragging;
    private boolean removePressed;
    private float lastTouchX;
    private float lastTouchY;

    private final float padding;
    /**
     * Also sets the hit area. onRemoveHandle accepts touches up to 1.5 times this radius from the
     * corner.
     */
    private final float handleRadius;

    /**
     * @param textColor colour of the label text (-1 is white)
     * @param bubbleId  an id for the label, kept with the view
     */
    public TagBubbleView(Context context, int textColor, long bubbleId) {
        super(context);
        this.bubbleId = bubbleId;
        textPaint.setColor(textColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        handlePaint.setColor(Color.RED);
        handleMarkPaint.setColor(Color.WHITE);
        handleMarkPaint.setStrokeWidth(dp(2));
        padding = dp(10);
        handleRadius = dp(10);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public long getBubbleId() {
        return bubbleId;
    }

    public void setText(String text) {
        this.text = text != null ? text : "";
        invalidate();
    }

    public String getText() {
        return text;
    }

    /** Shows or hides the remove handle. */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public boolean isInEdit() {
        return inEdit;
    }

    /** The image drawn behind the text, stretched to the bubble. */
    public void setImageResource(int resId) {
        bubbleImage = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The size follows the text on every call, so a longer label grows the bubble from its current
     * top-left. Example: text 80 px wide with 10 dp padding at density 2 gives 80 + 40 = 120 px.
     */
    private void updateBubbleRect() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float width = textPaint.measureText(text) + 2 * padding;
        float height = (metrics.descent - metrics.ascent) + 2 * padding;
        if (bubbleX < 0 || bubbleY < 0) {
            bubbleX = Math.max(0f, (getWidth() - width) / 2f);
            bubbleY = Math.max(0f, (getHeight() - height) / 2f);
        }
        // Keeps the bubble inside the view.
        bubbleX = Math.max(0f, Math.min(bubbleX, Math.max(0f, getWidth() - width)));
        bubbleY = Math.max(0f, Math.min(bubbleY, Math.max(0f, getHeight() - height)));
        bubbleRect.set(bubbleX, bubbleY, bubbleX + width, bubbleY + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped before layout. Placing the bubble at zero size would pin it at 0,0, because
        // bubbleX would no longer be negative.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateBubbleRect();
        if (bubbleImage != null) {
            bubbleImage.setBounds((int) bubbleRect.left, (int) bubbleRect.top, (int) bubbleRect.right,
                    (int) bubbleRect.bottom);
            bubbleImage.draw(canvas);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The baseline sits at top + padding - ascent. Ascent is negative, so the top of the text
        // lands on the padding line.
        canvas.drawText(text, bubbleRect.left + padding, bubbleRect.top + padding - metrics.ascent, textPaint);
        if (inEdit) {
            // The handle is centred on the bubble's top-right corner, so part of it is drawn
            // outside the bubble.
            float cx = bubbleRect.right;
            float cy = bubbleRect.top;
            canvas.drawCircle(cx, cy, handleRadius, handlePaint);
            float mark = handleRadius / 2f;
            canvas.drawLine(cx - mark, cy - mark, cx + mark, cy + mark, handleMarkPaint);
            canvas.drawLine(cx - mark, cy + mark, cx + mark, cy - mark, handleMarkPaint);
        }
    }

    private boolean onRemoveHandle(float x, float y) {
        if (!inEdit) {
            return false;
        }
        float dx = x - bubbleRect.right;
        float dy = y - bubbleRect.top;
        // Compares squared distances to avoid a square root. 2.25 is 1.5 squared, so a 10 dp
        // handle accepts taps within 15 dp.
        return dx * dx + dy * dy <= handleRadius * handleRadius * 2.25f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refreshed first so the hit test uses the current text and position, even before
                // the first draw.
                updateBubbleRect();
                // The handle is checked before the bubble because its circle overlaps the bubble's
                // corner.
                if (onRemoveHandle(x, y)) {
                    removePressed = true;
                    return true;
                }
                if (bubbleRect.contains(x, y)) {
                    dragging = true;
                    lastTouchX = x;
                    lastTouchY = y;
                    if (operationListener != null) {
                        // onMoveToEnd always comes before onEditStart.
                        operationListener.onMoveToEnd(this);
                        operationListener.onEditStart(this);
                    }
                    return true;
                }
                // Outside the bubble: let the views below have the touch.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves by the change since the last event. Clamping only happens in
                    // updateBubbleRect, so bubbleX can pass the edge until the next draw pulls it
                    // back.
                    bubbleX += x - lastTouchX;
                    bubbleY += y - lastTouchY;
                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                }
                // A press that began on the handle keeps the gesture even after the finger leaves
                // it. Removal is decided on release.
                return dragging || removePressed;
            case MotionEvent.ACTION_UP:
                if (removePressed) {
                    removePressed = false;
                    // Removal fires only if the finger is still on the handle when it lifts.
                    if (onRemoveHandle(x, y) && operationListener != null) {
                        operationListener.onRemove(this);
                    }
                    return true;
                }
                if (dragging) {
                    dragging = false;
                    if (operationListener != null) {
                        operationListener.onEditEnd(this);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends a drag the same way a release does, so every onEditStart gets a
                // matching onEditEnd.
                removePressed = false;
                if (dragging) {
                    dragging = false;
                    if (operationListener != null) {
                        operationListener.onEditEnd(this);
                    }
                }
                return true;
        }
        // Other actions, such as a second finger going down, are not consumed.
        return false;
    }
}
