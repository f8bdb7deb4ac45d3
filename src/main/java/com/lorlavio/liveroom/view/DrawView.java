/*
 * Keeps one ordered list of drawings, fed by both local touches and received drawings, and
 * repaints the whole list into an offscreen bitmap on each draw. A touch-down starts a local
 * drawing and appends it to the list at once, so it shows while it is being drawn. Each move adds
 * to that drawing and copies the change into the current round, and the callback is asked to send
 * the round once ROUND_MS of event time has passed. Up or cancel ends the drawing. A text touch
 * only places a pending text drawing, which drawMyText adds later. receiveData merges other users'
 * drawings by id, and setAnnotations replaces the list.
 */
package com.lorlavio.liveroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.bean.AnnotationData;
import com.lorlavio.liveroom.bean.Annotations;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The whiteboard canvas. Touches draw with the current tool in the pen's colour and width: pen
 * strokes (type 0), the eraser (1), rectangles (2) and text (7); the mouse (3) and none (6) draw
 * nothing and leave touches to the views below. Each drawing is an {@link Annotations} whose
 * points are fractions of the board's size, so boards of any size show the same picture.
 */
public class DrawView extends FrameLayout {
    /** A stroke in progress is handed on in rounds of this many milliseconds of touch time. */
    private static final long ROUND_MS = 100;

    /**
     * Copied into each new drawing; later segments of a stroke follow that drawing's own type, not
     * this field.
     */
    private int type;
    private String penColor = "#000000";
    private int penWidth = 4;
    private boolean moveFlag;
    private OnTouchCallback onTouchCallback;
    private final DrawEditTextView drawEditTextView;
    private final List<Annotations> annotations = new ArrayList<>();
    /**
     * The same object as the list entry added on touch-down, so segments added to it show without
     * re-adding; null when no stroke is in progress.
     */
    private Annotations myAnnotations;
    private Annotations formMyAnnotaions;
    /**
     * A separate object with the stroke's id, user, type, colour and width, holding copies of only
     * the segments added since it was created.
     */
    private Annotations tempMyOneRoundAnnotations;
    private long roundStartTime;
    /**
     * Last touch point as fractions of the board size; the next segment runs from here to the new
     * point.
     */
    private float lastX;
    private float lastY;
    /**
     * Recreated whenever the view's size changes; eraser strokes clear pixels in this bitmap only,
     * and the bitmap is then drawn over what lies below.
     */
    private Bitmap board;
    private Canvas boardCanvas;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this the board would never paint.
        setWillNotDraw(false);
        // Round caps and joins let the separate segments of a stroke meet without visible gaps.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        drawEditTextView = new DrawEditTextView(context);
        addView(drawEditTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPenColor(String penColor) {
        this.penColor = penColor;
    }

    public void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
    }

    /** True while a touch draws. */
    public boolean isMoveFlag() {
        return moveFlag;
    }

    public void setOnTouchCallback(OnTouchCallback onTouchCallback) {
        this.onTouchCallback = onTouchCallback;
    }

    public DrawEditTextView getDrawEditTextView() {
        return drawEditTextView;
    }

    /** The text being typed, placed where the text tool last touched. */
    public Annotations getFormMyAnnotaions() {
        return formMyAnnotaions;
    }

    public void drawMyText(Annotations text) {
        // Calling this again with the same text does not add it twice.
        if (!annotations.contains(text)) {
            annotations.add(text);
        }
        formMyAnnotaions = null;
        invalidate();
    }

    public List<Annotations> getAnnotations() {
        return annotations;
    }

    /** The segments of the stroke in progress since the last round was handed on. */
    public Annotations getTempMyOneRoundAnnotations() {
        return tempMyOneRoundAnnotations;
    }

    public void setTempMyOneRoundAnnotations(Annotations tempMyOneRoundAnnotations) {
        this.tempMyOneRoundAnnotations = tempMyOneRoundAnnotations;
    }

    public void setLastX(float lastX) {
        this.lastX = lastX;
    }

    public void setLastY(float lastY) {
        this.lastY = lastY;
    }

    /** Clears the board, as for a new page. */
    public void switchDrawViewData() {
        setAnnotations(null);
    }

    public void setAnnotations(List<Annotations> shown) {
        annotations.clear();
        if (shown != null) {
            annotations.addAll(shown);
        }
        // A stroke in progress is abandoned: its later move and up events meet the null check in
        // onTouchEvent, so onTouchUp is not called for it.
        myAnnotations = null;
        tempMyOneRoundAnnotations = null;
        moveFlag = false;
        invalidate();
    }

    /**
     * Draws another user's drawing: a finished one (isTemp false) replaces what its rounds drew, a
     * round (isTemp true) adds its segments to the drawing of the same id. The user's own are
     * already shown.
     */
    public void receiveData(Annotations received, boolean isTemp, String loginUserId) {
        // The user's own drawings are skipped because the touch path already put them in the list.
        if (received.getUserId() != null && received.getUserId().equals(loginUserId)) {
            return;
        }
        Annotations shown = null;
        // The whole list is scanned, so if ids repeat the last match wins.
        for (Annotations item : annotations) {
            if (item.getId() != null && item.getId().equals(received.getId())) {
                shown = item;
            }
        }
        if (shown == null) {
            // The received object itself is stored, so later rounds of this id append into it.
            annotations.add(received);
        } else if (!isTemp) {
            // A finished drawing replaces the merged rounds, so the list holds the sender's
            // complete data.
            annotations.set(annotations.indexOf(shown), received);
        } else {
            // A rectangle round carries only its latest corners, so it replaces rather than
            // appends; rounds (0.1,0.1,0.3,0.3) then (0.1,0.1,0.5,0.4) leave one segment, the
            // second.
            if (shown.getType() == 2) {
                shown.getData().clear();
            }
            shown.getData().addAll(received.getData());
        }
        invalidate();
    }

    public void receiveTempData(Annotations received, boolean isTemp, String loginUserId) {
        receiveData(received, isTemp, loginUserId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to views below; the size check also keeps
        // the fractions below from dividing by zero.
        if (type == 3 || type == 6 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // A touch at (300, 150) on a 600×300 board becomes (0.5, 0.5), which onDraw scales back by
        // whatever size the board has then.
        float fx = x / getWidth();
        float fy = y / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (type == 7) {
                    // A zero-length segment records the text's top-left; no stroke starts and
                    // moveFlag stays false, so the moves that follow are ignored.
                    formMyAnnotaions = newAnnotations(new AnnotationData(fx, fy, fx, fy));
                    drawEditTextView.setTextContent("");
                    drawEditTextView.setTextColor(Color.parseColor(penColor));
                    drawEditTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize(penWidth));
                } else {
                    moveFlag = true;
                    myAnnotations = newAnnotations(new AnnotationData(fx, fy, fx, fy));
                    // Added before any move so the first point shows at once; the first point also
                    // goes into a fresh round, so the first round starts where the finger went
                    // down.
                    annotations.add(myAnnotations);
                    tempMyOneRoundAnnotations = null;
                    addToRound(myAnnotations.getData().get(0));
                    roundStartTime = event.getEventTime();
                    lastX = fx;
                    lastY = fy;
                    invalidate();
                }
                if (onTouchCallback != null) {
                    onTouchCallback.onTouchDown(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Moves after a text touch-down or after setAnnotations arrive here with no stroke
                // and are ignored.
                if (myAnnotations == null) {
                    break;
                }
                // Cancel records no final point, and a move that lands on the same fraction adds
                // no zero-length segment.
                if (event.getActionMasked() != MotionEvent.ACTION_CANCEL && (fx != lastX || fy != lastY)) {
                    AnnotationData segment;
                    // A rectangle keeps a single segment whose first corner stays at touch-down
                    // while the second follows the finger; pen and eraser append a segment from
                    // the last point.
                    if (myAnnotations.getType() == 2) {
                        segment = myAnnotations.getData().get(0);
                        segment.setX2(fx);
                        segment.setY2(fy);
                    } else {
                        segment = new AnnotationData(lastX, lastY, fx, fy);
                        myAnnotations.getData().add(segment);
                    }
                    addToRound(segment);
                    lastX = fx;
                    lastY = fy;
                    invalidate();
                }
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    if (onTouchCallback != null) {
                        onTouchCallback.onTouchMove(x, y);
                        // Uses event times; with a down at 1000 ms and moves at 1060 and 1110, the
                        // 1110 move triggers sendTempData and the next round is timed from 1110.
                        // Nothing is sent without a callback.
                        if (event.getEventTime() - roundStartTime >= ROUND_MS) {
                            roundStartTime = event.getEventTime();
                            onTouchCallback.sendTempData();
                        }
                    }
                    break;
                }
                // The stroke is finished
                boolean isRemove = myAnnotations.getType() == 1;
                // The finished drawing stays in the list; only the references used while drawing
                // are dropped.
                myAnnotations = null;
                tempMyOneRoundAnnotations = null;
                moveFlag = false;
                if (onTouchCallback != null) {
                    onTouchCallback.onTouchUp(isRemove);
                }
                break;
            default:
                break;
        }
        // Claiming the down event makes the later move and up events of the gesture come here.
        return true;
    }

    private Annotations newAnnotations(AnnotationData first) {
        Annotations created = new Annotations();
        // A fresh UUID per drawing lets receivers match each round to the drawing it belongs to.
        created.setId(UUID.randomUUID().toString());
        created.setUserId(String.valueOf(LiveRoom.getInstance().getUserId()));
        created.setType(type);
        created.setColor(penColor);
        created.setWidth(penWidth);
        created.getData().add(first);
        created.isLocal = true;
        return created;
    }

    /** A rectangle's round holds its latest corners; a stroke's round, its new segments. */
    private void addToRound(AnnotationData segment) {
        if (tempMyOneRoundAnnotations == null) {
            tempMyOneRoundAnnotations = new Annotations();
            tempMyOneRoundAnnotations.setId(myAnnotations.getId());
            tempMyOneRoundAnnotations.setUserId(myAnnotations.getUserId());
            tempMyOneRoundAnnotations.setType(myAnnotations.getType());
            tempMyOneRoundAnnotations.setColor(myAnnotations.getColor());
            tempMyOneRoundAnnotations.setWidth(myAnnotations.getWidth());
        }
        if (myAnnotations.getType() == 2) {
            tempMyOneRoundAnnotations.getData().clear();
        }
        // A copy, because a rectangle's segment is later changed in place and must not alter a
        // round already handed on.
        tempMyOneRoundAnnotations.getData().add(new AnnotationData(segment.getX1(), segment.getY1(), segment.getX2(), segment.getY2()));
    }

    private float textSize(int width) {
        // The pen width doubles as the text size in sp, so a width of 4 gives 4 sp scaled by the
        // display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, width, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        if (board == null || board.getWidth() != w || board.getHeight() != h) {
            board = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            boardCanvas = new Canvas(board);
        }
        // Redrawn in order, so an eraser stroke clears only what was drawn before it
        board.eraseColor(Color.TRANSPARENT);
        for (Annotations item : annotations) {
            if (item.getData() == null || item.getData().isEmpty()) {
                continue;
            }
            // The paint is shared across drawings, so the transfer mode is reset for each one;
            // null restores normal drawing.
            paint.setXfermode(item.getType() == 1 ? clear : null);
            paint.setColor(Color.parseColor(item.getColor()));
            paint.setStrokeWidth(item.getWidth());
            paint.setStyle(Paint.Style.STROKE);
            AnnotationData first = item.getData().get(0);
            if (item.getType() == 7) {
                if (item.getText() == null) {
                    continue;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(textSize(item.getWidth()));
                int x = (int) (first.getX1() * w);
                StaticLayout text = StaticLayout.Builder.obtain(item.getText(), 0, item.getText().length(), paint,
                        Math.max(1, w - x)).setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
                boardCanvas.save();
                boardCanvas.translate(x, first.getY1() * h);
                text.draw(boardCanvas);
                boardCanvas.restore();
            } else if (item.getType() == 2) {
                // Min and max put the corners in order, so a rectangle dragged from (0.6,0.5) to
                // (0.2,0.1) still draws from 0.2,0.1 to 0.6,0.5.
                boardCanvas.drawRect(Math.min(first.getX1(), first.getX2()) * w, Math.min(first.getY1(), first.getY2()) * h,
                        Math.max(first.getX1(), first.getX2()) * w, Math.max(first.getY1(), first.getY2()) * h, paint);
            } else {
                for (AnnotationData segment : item.getData()) {
                    boardCanvas.drawLine(segment.getX1() * w, segment.getY1() * h, segment.getX2() * w, segment.getY2() * h, paint);
                }
            }
        }
        // The text view child is drawn after onDraw, so it appears above the board.
        canvas.drawBitmap(board, 0, 0, null);
    }

    public interface OnTouchCallback {
        /**
         * Coordinates passed to the callback are view pixels, not fractions.
         */
        void onTouchDown(float x, float y);

        void onTouchMove(float x, float y);

        void onTouchUp(boolean isRemove);

        void sendTempData();
    }
}
