/*
 * Exercises the whiteboard layout end to end: touches drive its tools, the three listener
 * callbacks record what would go out, and the layout is rendered into a bitmap so single pixels
 * show what was painted. Grants arrive as VideoUser objects parsed from JSON and decide which
 * tools show and which draw type is active. Received annotations go through the temp and final
 * entry points to check merging, echo filtering and replacement. Outgoing coordinates are
 * fractions of the 400 × 300 size set in setUp.
 */
package com.lorlavio.liveroom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.bean.Annotations;
import com.lorlavio.liveroom.bean.LittleBoardBean;
import com.lorlavio.liveroom.bean.VideoUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class DrawViewLayoutTest {
    private static final int W = 400, H = 300;
    private final Gson gson = new Gson();
    /**
     * Each list fills in callback order, and removes runs parallel to touchUps with one flag per
     * finished stroke.
     */
    private final List<Annotations> cmd18 = new ArrayList<>(), cmd8 = new ArrayList<>(), touchUps = new ArrayList<>();
    private final List<Boolean> removes = new ArrayList<>();
    private DrawViewLayout layout;

    @Before
    public void setUp() {
        // Enters as user 7, whose id appears as "7" on local strokes and is passed as the own id
        // when received data is drawn.
        LiveRoom.getInstance().enter("r1", 7L, "Me", 1, "t", "http://127.0.0.1/ticket");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new DrawViewLayout(activity);
        // Laying out at W × H gives the draw view real bounds, which the fractional coordinates
        // and the pixel checks depend on.
        size();
        layout.setDrawViewLayoutLisener(new DrawViewLayout.DrawViewLayoutInterface() {
            @Override
            public void sendCMD18Message(Annotations round) {
                // A Gson round trip stores a separate copy, so the checks see the round as it was
                // when sent, whatever later happens to the passed object.
                cmd18.add(gson.fromJson(gson.toJson(round), Annotations.class));
            }

            @Override
            public void sendCMD8Message(Annotations text) {
                cmd8.add(text);
            }

            @Override
            public void onDrawViewTouchUp(Annotations annotations, boolean isRemove) {
                touchUps.add(annotations);
                removes.add(isRemove);
            }
        });
    }

    private void size() {
        layout.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, W, H);
    }

    /**
     * Takes x, y, time triples: the first becomes DOWN, the last UP and any in between MOVE, so
     * (60,60,0, 60,60,10) is a tap. A single triple sends only DOWN.
     */
    private void stroke(float... xyt) {
        for (int i = 0; i < xyt.length; i += 3) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xyt.length - 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares down time 0 and uses its triple's time as event time, so the
            // given times set how far apart the events appear.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, (long) xyt[i + 2], action, xyt[i], xyt[i + 1], 0));
        }
    }

    private Bitmap pixels() {
        // A new ARGB bitmap starts fully transparent, so any pixel still TRANSPARENT after drawing
        // was not painted.
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    private <T extends View> T view(int id) {
        return layout.findViewById(id);
    }

    private DrawView drawView() {
        return view(R.id.drawView);
    }

    /**
     * Builds a VideoUser that holds only the two grant fields and hands it to the layout as the
     * tool state.
     */
    private void grants(int board, int mouse) {
        layout.setWhiteboardToolState(gson.fromJson("{grantBoard:" + board + ",grantMouse:" + mouse + "}", VideoUser.class));
    }

    @Test
    public void penStrokeIsPaintedSentInRoundsAndHandedOnWhenFinished() {
        grants(1, 0);
        // Events at x 40, 100, 160, 220 and 260 on y 50, at 0, 50, 120, 150 and 160 ms.
        stroke(40, 50, 0, 100, 50, 50, 160, 50, 120, 220, 50, 150, 260, 50, 160);

        // One round went out at 120 ms with the segments so far; the final stroke on touch up
        assertEquals(1, cmd18.size());
        Annotations round = cmd18.get(0);
        assertEquals(0, round.getType());
        assertEquals(3, round.getData().size());
        // 160 px over W = 400 gives 0.4, the end of the third segment when the round went out.
        assertEquals(160f / W, round.getData().get(2).getX2(), 1e-6);
        assertEquals(1, touchUps.size());
        Annotations stroke = touchUps.get(0);
        assertTrue(stroke.isLocal);
        assertEquals("7", stroke.getUserId());
        assertFalse(removes.get(0));
        assertEquals(round.getId(), stroke.getId());
        assertEquals("#000000", stroke.getColor());
        assertEquals(4, stroke.getWidth());
        // the round after the one sent starts where it ended
        assertEquals(160f / W, stroke.getData().get(3).getX1(), 1e-6);
        // Five events give five segments, while the copied round kept only the first three.
        assertEquals(5, stroke.getData().size());

        Bitmap bitmap = pixels();
        assertEquals(Color.BLACK, bitmap.getPixel(130, 50));
        assertEquals(Color.BLACK, bitmap.getPixel(250, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(130, 60));
        assertFalse(drawView().isMoveFlag());
    }

    @Test
    public void rectangleInPickedColourAndEraserClearsIt() {
        grants(1, 0);
        view(R.id.btnRect).performClick();
        assertEquals(2, drawView().getType());
        assertEquals(View.VISIBLE, view(R.id.colorPickView).getVisibility());
        android.widget.GridView grid = view(R.id.gvColor);
        // Picking item 2 of the colour grid closes the panel, and the pixels below show that the
        // chosen colour is red.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(View.GONE, view(R.id.colorPickView).getVisibility());
        // Drags from (50,50) to (150,120), and the single data item holds the whole rectangle.
        stroke(50, 50, 0, 120, 100, 30, 150, 120, 60, 150, 120, 70);

        assertEquals(2, touchUps.get(0).getType());
        assertEquals(1, touchUps.get(0).getData().size());
        Bitmap bitmap = pixels();
        assertEquals(Color.RED, bitmap.getPixel(50, 80));
        assertEquals(Color.RED, bitmap.getPixel(100, 120));
        // (50,80) lies on the left edge and (100,120) on the bottom edge, while (100,80) is
        // inside, so only the outline is painted.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 80));

        view(R.id.btnEraser).performClick();
        // the colour panel closes when it is clicked
        view(R.id.colorPickView).performClick();
        assertEquals(View.GONE, view(R.id.colorPickView).getVisibility());
        // A vertical eraser line at x = 100, from y 30 to 70, crosses the top edge at y = 50.
        stroke(100, 30, 0, 100, 70, 40, 100, 70, 50);
        assertTrue(removes.get(1));
        assertEquals(12, touchUps.get(1).getWidth());
        bitmap = pixels();
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 50));
        // Only the crossed part of the edge is cleared; (140,50) on the same edge stays red.
        assertEquals(Color.RED, bitmap.getPixel(140, 50));
    }

    @Test
    public void textToolSendsCmd8AndPaintsTheText() {
        grants(1, 0);
        view(R.id.btnChar).performClick();
        // The tap opens a dialog whose first content child is the text input, and places the
        // on-board edit view at the tap's x.
        stroke(60, 60, 0, 60, 60, 10);
        EditText input = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        DrawEditTextView editView = drawView().getDrawEditTextView();
        assertEquals(View.VISIBLE, editView.getVisibility());
        assertEquals(60f, editView.getX(), 0);
        // Text made only of whitespace sends nothing when done is pressed.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(cmd8.isEmpty());

        input.setText("Hi");
        assertEquals("Hi", editView.getTextContent());
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, cmd8.size());
        assertEquals("Hi", cmd8.get(0).getText());
        assertEquals(7, cmd8.get(0).getType());
        assertEquals(View.GONE, editView.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The text goes out through sendCMD8Message and does not reach the touch-up callback.
        assertTrue(touchUps.isEmpty());
        // Ink anywhere in the 40 × 20 box right of and below the tap shows that the text was
        // painted.
        assertTrue(inked(pixels(), 60, 60, 100, 80));

        // the text input closes with the keyboard
        stroke(200, 100, 20, 200, 100, 30);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Passing 0 hides both the edit view and the dialog without any done action.
        layout.setKeyBoardLisener(0);
        assertEquals(View.GONE, editView.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Scans the half-open box [left,right) × [top,bottom) and returns true at the first pixel with
     * any alpha; an empty box gives false.
     */
    private static boolean inked(Bitmap bitmap, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void receivedAnnotationsAreDrawnAndReplaced() {
        String remote = "{id:'a1',userId:'9',type:0,color:'#0000FF',width:6,data:[{x1:0.1,y1:0.5,x2:0.3,y2:0.5}]}";
        // Two temp rounds with the same id a1 merge into one entry. The second, x 0.3 to 0.5 at y
        // 0.5, covers pixel (180,150), since 0.45 × 400 = 180 and 0.5 × 300 = 150.
        layout.drawReceiveTempData(gson.fromJson(remote, Annotations.class), "7");
        layout.drawReceiveTempData(gson.fromJson(remote.replace("x1:0.1", "x1:0.3").replace("x2:0.3", "x2:0.5"), Annotations.class), "7");
        assertEquals(1, drawView().getAnnotations().size());
        assertEquals(Color.BLUE, pixels().getPixel(180, 150));
        // own drawings echoed back are not drawn twice
        layout.drawReceiveData(gson.fromJson(remote.replace("'9'", "'7'").replace("a1", "a2"), Annotations.class), "7");
        assertEquals(1, drawView().getAnnotations().size());
        // the finished drawing replaces its rounds
        layout.drawReceiveData(gson.fromJson(remote, Annotations.class), "7");
        assertEquals(1, drawView().getAnnotations().size());
        assertEquals(Color.TRANSPARENT, pixels().getPixel(180, 150));
        assertEquals(Color.BLUE, pixels().getPixel(80, 150));

        // switchDrawViewData empties the drawn board, and setAnnotations draws the given list
        // back.
        layout.switchDrawViewData();
        assertEquals(Color.TRANSPARENT, pixels().getPixel(80, 150));
        layout.setAnnotations(Arrays.asList(gson.fromJson(remote, Annotations.class)));
        assertEquals(Color.BLUE, pixels().getPixel(80, 150));
    }

    @Test
    public void toolsFollowTheGrants() {
        // no grants: no tools and touches draw nothing
        grants(0, 0);
        assertEquals(View.GONE, view(R.id.whiteboardToolView).getVisibility());
        // Without the board grant the draw type is 6, and touches leave neither an annotation nor
        // a touch-up.
        assertEquals(6, drawView().getType());
        stroke(40, 50, 0, 100, 50, 150, 100, 50, 160);
        assertTrue(drawView().getAnnotations().isEmpty());
        assertTrue(touchUps.isEmpty());

        grants(1, 0);
        assertEquals(View.VISIBLE, view(R.id.whiteboardToolView).getVisibility());
        assertEquals(View.GONE, view(R.id.btnMouse).getVisibility());
        assertEquals(0, drawView().getType());

        // with the mouse granted too, the mouse tool is on and draws nothing
        grants(1, 1);
        assertEquals(View.VISIBLE, view(R.id.btnMouse).getVisibility());
        // The mouse grant selects type 3, and a stroke in that type adds no annotation.
        assertEquals(3, drawView().getType());
        stroke(40, 50, 0, 100, 50, 150, 100, 50, 160);
        assertTrue(drawView().getAnnotations().isEmpty());

        // the pen width follows the seek bar
        view(R.id.btnPen).performClick();
        ((android.widget.SeekBar) view(R.id.seekbar)).setProgress(5);
        stroke(40, 50, 0, 100, 50, 160);
        // Seek bar progress 5 gives width 8. This stroke is first in touchUps because the earlier
        // strokes produced none.
        assertEquals(8, touchUps.get(0).getWidth());

        // the tools answer the student only
        LiveRoom.getInstance().enter("r1", 7L, "Me", 0, "t", "http://127.0.0.1/ticket");
        view(R.id.btnRect).performClick();
        // After re-entering with 0 as the fourth argument, the rect button leaves the type at the
        // pen's 0.
        assertEquals(0, drawView().getType());
    }

    @Test
    public void toolbarDragsWithoutDrawing() {
        grants(1, 0);
        // The layout is redone so the toolbar, now visible, has bounds for the drag rectangle.
        size();
        View tools = view(R.id.whiteboardToolView);
        // as the layout's draw listener keeps it
        tools.getGlobalVisibleRect(((DragView) view(R.id.toolsDrag)).getDragRect());
        // A touch at the toolbar's horizontal centre, 4 px below its top, falls inside the drag
        // rectangle.
        float x = (tools.getLeft() + tools.getRight()) / 2f, y = tools.getTop() + 4;
        stroke(x, y, 0, x - 60, y + 40, 10, x - 60, y + 40, 20);
        // The toolbar follows the drag by (-60, 40), while the board draws nothing and keeps its
        // type.
        assertEquals(-60, tools.getTranslationX(), 0.5);
        assertEquals(40, tools.getTranslationY(), 0.5);
        assertTrue(drawView().getAnnotations().isEmpty());
        assertEquals(0, drawView().getType());
    }

    @Test
    public void littleBoardShowsOwnerStateAndTimer() {
        // A back image with littleBoard 2 shows the background view.
        layout.switchLittleWhiteBoard(gson.fromJson("{backImage:'file:///none.png',littleBoard:2}", LittleBoardBean.class));
        assertEquals(View.VISIBLE, view(R.id.drawViewImgBg).getVisibility());
        // The title comes from the user whose id matches 5, which is the second entry, not the
        // first.
        layout.switchLittleWhiteBoardByCmd(5, Arrays.asList(gson.fromJson("[{id:4,name:'Bo'},{id:5,name:'Ann'}]", LittleBoardBean.LittleBoardUsersBean[].class)));
        assertEquals("Ann's whiteboard", ((TextView) view(R.id.tvWhiteBoardName)).getText().toString());
        layout.setLittleWhiteBoardViewState(1);
        assertEquals(View.VISIBLE, view(R.id.drawViewTopLayout).getVisibility());
        layout.showLittleBoardTime(90, true);
        assertEquals(View.VISIBLE, view(R.id.tvWhiteBoardTime).getVisibility());
        // 90 seconds shows as minutes and seconds, 01:30.
        assertEquals("01:30", ((TextView) view(R.id.tvWhiteBoardTime)).getText().toString());
        layout.setLittleWhiteBoardViewState(0);
        // View state 0 hides the background again.
        assertEquals(View.GONE, view(R.id.drawViewImgBg).getVisibility());
    }
}
