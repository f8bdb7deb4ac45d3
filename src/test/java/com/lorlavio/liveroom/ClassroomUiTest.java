/*
 * Robolectric tests that drive the classroom's UI helpers on a plain activity, without entering a
 * room. Bindings are inflated through reflection and each public instance field is checked.
 * InitHelper's init and teacher-late dialogs are shown and their texts, buttons and paddings are
 * compared with resources. ClassRatingDialog is built from three options and clicked through,
 * CoursewareHelper's output is captured by subclassing CoursewareView, and the skip button and
 * click filter are toggled directly. setUp gives each test a fresh activity, while the dialog
 * tests feed every button press into the shared clicks list, so later assertions in a test also
 * see the presses made on earlier dialogs.
 */
package com.lorlavio.liveroom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.lorlavio.android.courseware.CoursewareView;
import com.lorlavio.android.courseware.config.CoursewareType;
import com.lorlavio.liveroom.activity.main.init.InitHelper;
import com.lorlavio.liveroom.bean.AppraiseOption;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.courseware.CoursewareHelper;
import com.lorlavio.liveroom.databinding.*;
import com.lorlavio.liveroom.dialog.ClassRatingDialog;
import com.lorlavio.liveroom.extension.DeduplicateClickListener;
import com.lorlavio.liveroom.utils.SkipButtonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Bindings, init and teacher-late dialogs, rating dialog, courseware messages, skip button, click filter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassroomUiTest {
    /**
     * Rebuilt by setUp before every test, so no test sees views or dialogs left over from another.
     */
    private Activity activity;
    /**
     * Receives the which argument of each dialog button press, in order. BUTTON_POSITIVE is -1 and
     * BUTTON_NEGATIVE is -2, so a refresh press followed by an exit press reads as [-1, -2]. JUnit
     * makes a new instance for each test, so the list starts empty every time.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private final DialogInterface.OnClickListener listener = (d, which) -> clicks.add(which);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set after setup, so the views and dialogs the test later builds through this activity
        // resolve the app theme's attributes.
        activity.setTheme(R.style.Theme_PPLiveRoom);
    }

    @Test
    public void everyBindingInflatesItsLayoutWithEveryFieldSet() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Only the binding classes listed here are covered; a new layout with view binding needs
        // its class added to be checked.
        for (Class<?> type : Arrays.asList(ActivityLiveroomBinding.class, DialogClassRatingBinding.class,
                ItemRatingOptionBinding.class, ItemReserveVideoViewBinding.class, ItemWhiteboardToolBinding.class,
                SkipButtonContainerContentBinding.class, ItemChatviewBinding.class, ItemPageToolBinding.class,
                LayoutTitlebarBinding.class)) {
            // inflate is the binding's static factory, so the call takes a null receiver; it
            // inflates without a parent.
            ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            assertNotNull(type.getSimpleName(), binding.getRoot());
            // getFields returns the public fields, which on a generated binding are the root and
            // the views with ids; a null field means that view is absent from the layout as
            // inflated under the test configuration. Static fields are skipped since they belong
            // to no instance.
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    assertNotNull(type.getSimpleName() + "." + field.getName(), field.get(binding));
                }
            }
        }
    }

    /**
     * The message view is looked up once the dialog is showing; callers also use its parent for
     * the padding checks.
     */
    private View show(AlertDialog dialog) {
        dialog.show();
        return dialog.findViewById(R.id.text);
    }

    @Test
    public void initDialogShowsEachProcessErrorAndItsButtons() {
        // Each process from 1 to 7 builds a dialog whose message equals getErrorMsg for the same
        // process and code. The code 42 appears in the text only for processes 1 to 4: process 3
        // contains "42" and process 5 does not.
        for (int process = 1; process <= 7; process++) {
            TextView text = (TextView) show(InitHelper.createDialog(activity, process, listener, 42));
            assertEquals(InitHelper.getErrorMsg(activity, process, 42), text.getText().toString());
            assertEquals(process <= 4, text.getText().toString().contains("42"));
        }
        // Process 8 has no dialog, and createDialog returns null.
        assertNull(InitHelper.createDialog(activity, 8, listener, 42));

        // Process 1 with code 3101 shows both buttons: refresh reports -1 and exit reports -2 to
        // the listener, and the message's parent keeps a top padding of zero.
        AlertDialog first = InitHelper.createDialog(activity, 1, listener, 3101);
        View root = (View) show(first).getParent();
        assertEquals(View.VISIBLE, first.findViewById(R.id.exit).getVisibility());
        first.findViewById(R.id.refresh).performClick();
        first.findViewById(R.id.exit).performClick();
        assertEquals(Arrays.asList(-1, -2), clicks);
        assertEquals(0, root.getPaddingTop());

        // Process 2 hides exit and keeps only refresh.
        AlertDialog socket = InitHelper.createDialog(activity, 2, listener, 1);
        show(socket);
        assertEquals(View.GONE, socket.findViewById(R.id.exit).getVisibility());
        assertEquals(View.VISIBLE, socket.findViewById(R.id.refresh).getVisibility());

        // Process 7 hides refresh, and its message's parent gets
        // init_process_dialog_padding_vertical above and below, unlike process 1.
        AlertDialog generic = InitHelper.createDialog(activity, 7, listener, 0);
        View padded = (View) show(generic).getParent();
        assertEquals(View.GONE, generic.findViewById(R.id.refresh).getVisibility());
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.init_process_dialog_padding_vertical);
        assertEquals(padding, padded.getPaddingTop());
        assertEquals(padding, padded.getPaddingBottom());
    }

    private String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherLateDialogHasTheTextsAndButtonsOfEachProcess() {
        // secondMinutes and compensate fill the placeholders of the first two forms' content
        // strings, so content one is formatted with 15 and "2 lessons".
        ConfigBean.TeacherLate late = new ConfigBean.TeacherLate();
        late.secondMinutes = 15;
        late.compensate = "2 lessons";
        // Expected width, in whole pixels like a layout width, of the dialog layout for processes
        // 2 and 9.
        int width = (int) activity.getResources().getDimension(R.dimen.init_process_dialog_size);

        // Process 0 only informs: it keeps its title, hides sure and leaves cancel, whose press
        // records -2.
        AlertDialog info = InitHelper.createTeacherLateDialog(activity, 0, listener, late);
        info.show();
        assertEquals(String.format(activity.getString(R.string.teacher_late_content_one), 15, "2 lessons"), text(info, R.id.text));
        assertTrue(text(info, R.id.text).contains("15") && text(info, R.id.text).contains("2 lessons"));
        assertEquals(activity.getString(R.string.teacher_late_title), text(info, R.id.teacherLateTitle));
        assertEquals(View.GONE, info.findViewById(R.id.sure).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.cancel).getVisibility());
        info.findViewById(R.id.cancel).performClick();

        // Process 1 offers finish room as sure and close dialog as cancel; pressing sure adds -1
        // after the -2 left by the first dialog.
        AlertDialog late1 = InitHelper.createTeacherLateDialog(activity, 1, listener, late);
        late1.show();
        assertEquals(String.format(activity.getString(R.string.teacher_late_content_two), 15, "2 lessons"), text(late1, R.id.text));
        assertEquals(activity.getString(R.string.teacher_late_finish_room), text(late1, R.id.sure));
        assertEquals(activity.getString(R.string.teacher_late_close_dialog), text(late1, R.id.cancel));
        late1.findViewById(R.id.sure).performClick();
        assertEquals(Arrays.asList(-2, -1), clicks);

        // Each row holds a process, its message, its sure label and its cancel label. Processes 2
        // and 9 use unformatted texts, hide the title and set the layout width.
        int[][] cases = {{2, R.string.teacher_late_content_three, R.string.teacher_late_confirm_finish, R.string.teacher_late_continue_waite},
                {9, R.string.teacher_late_close_desc, R.string.yes, R.string.No}};
        for (int[] c : cases) {
            AlertDialog dialog = InitHelper.createTeacherLateDialog(activity, c[0], listener, late);
            dialog.show();
            assertEquals(activity.getString(c[1]), text(dialog, R.id.text));
            assertEquals(activity.getString(c[2]), text(dialog, R.id.sure));
            assertEquals(activity.getString(c[3]), text(dialog, R.id.cancel));
            assertEquals(View.GONE, dialog.findViewById(R.id.teacherLateTitle).getVisibility());
            assertEquals(width, dialog.findViewById(R.id.teacherLateLayout).getLayoutParams().width);
        }
    }

    /**
     * Labels come as language and text pairs read two at a time, so an odd count would index past
     * the end. An option with no labels gets an empty map.
     */
    private static AppraiseOption option(int score, String url, String... labels) {
        AppraiseOption option = new AppraiseOption();
        option.score = score;
        option.imageUrl = url;
        option.appraise = new HashMap<>();
        for (int i = 0; i < labels.length; i += 2) {
            option.appraise.put(labels[i], labels[i + 1]);
        }
        return option;
    }

    @Test
    public void ratingDialogLabelsMarksTheTappedOptionAndSubmitsItsScore() {
        List<String> events = new ArrayList<>();
        // The options cover a GIF URL with two languages, a null URL with one language the test
        // locale lacks, and an empty URL with no labels.
        ClassRatingDialog rating = new ClassRatingDialog(activity, Arrays.asList(
                option(1, "file:///rating/bad.gif", "en", "Bad", "zh", "差"),
                option(5, null, "th", "ดี"),
                option(3, "")), new ClassRatingDialog.OnRatingSubmitListener() {
            public void onSubmit(int score) { events.add("submit " + score); }
            public void onSkip() { events.add("skip"); }
        });
        rating.show();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup options = dialog.findViewById(R.id.ll_options_container);
        assertEquals(3, options.getChildCount());
        // The test's English locale picks "Bad"; the second option shows its only label, and the
        // third, which has none, shows its score.
        String[] labels = {"Bad", "ดี", "3"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((TextView) options.getChildAt(i).findViewById(R.id.tv_option_label)).getText().toString());
        }
        // Wrapping the image view in a Glide target reads back the request Glide stored on that
        // view. Its text names both the URL and GifDrawable, which shows the first image is loaded
        // as a GIF.
        String request = new DrawableImageViewTarget((ImageView) options.getChildAt(0).findViewById(R.id.iv_option_image))
                .getRequest().toString();
        assertTrue(request, request.contains("file:///rating/bad.gif") && request.contains("GifDrawable"));
        // A null URL leaves the image view without a drawable.
        assertNull(((ImageView) options.getChildAt(1).findViewById(R.id.iv_option_image)).getDrawable());

        // Submit with nothing selected reports nothing.
        dialog.findViewById(R.id.btn_submit_rating).performClick();
        assertTrue(events.isEmpty());
        // Tapping the second option gives its card the selected background and shows its badge;
        // the other two keep the normal background and a hidden badge.
        options.getChildAt(1).performClick();
        for (int i = 0; i < 3; i++) {
            View card = options.getChildAt(i).findViewById(R.id.ll_option_card);
            assertEquals(i == 1 ? R.drawable.bg_rating_option_selected : R.drawable.bg_rating_option_normal,
                    shadowOf(card.getBackground()).getCreatedFromResId());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, options.getChildAt(i).findViewById(R.id.iv_check_badge).getVisibility());
        }
        // Submit now reports score 5 but leaves the dialog showing; the close button then
        // dismisses it and reports a skip.
        dialog.findViewById(R.id.btn_submit_rating).performClick();
        assertTrue(rating.isShowing());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(rating.isShowing());
        assertEquals(Arrays.asList("submit 5", "skip"), events);
    }

    @Test
    public void coursewareHelperSendsItsTwoMessagesInOrderToThePage() throws Exception {
        // Sets the room singleton's room, user and name. The enter-class message later carries
        // these as strings, so user id 7L is sent as "7".
        LiveRoom.getInstance().enter("room-9", 7L, "Ann", 1, "token", null);
        List<JSONObject> sent = new ArrayList<>();
        // Records each message CoursewareHelper sends and checks that it targets Unity. It then
        // lets the real view execute the message, so the view's last evaluated JavaScript can be
        // checked.
        CoursewareView view = new CoursewareView(activity, null) {
            @Override
            public void execute(String json, CoursewareType type) {
                assertEquals(CoursewareType.Unity, type);
                try {
                    sent.add(new JSONObject(json));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                super.execute(json, type);
            }
        };
        // updateUnityPage sends changePage and then jumpToQId; preloadUnity sends enterClass and
        // then preloadRes. That gives four messages in this order.
        CoursewareHelper.updateUnityPage(view, "q-3", 4);
        CoursewareHelper.preloadUnity(view, "q-1,q-2");
        assertEquals(4, sent.size());
        assertEquals("unity_changePage", sent.get(0).getString("method"));
        assertEquals(4, sent.get(0).getJSONObject("handleData").getInt("pageNum"));
        assertEquals("unity_jumpToQId", sent.get(1).getString("method"));
        assertEquals("q-3", sent.get(1).getJSONObject("handleData").getString("qId"));
        JSONObject enter = sent.get(2).getJSONObject("handleData");
        assertEquals("unity_enterClass", sent.get(2).getString("method"));
        assertEquals("room-9", enter.getString("classId"));
        assertEquals("1", enter.getString("roomType"));
        assertEquals("7", enter.getJSONObject("user").getString("userId"));
        assertEquals("1", enter.getJSONObject("user").getString("role"));
        assertEquals("Ann", enter.getJSONObject("user").getString("userName"));
        assertEquals("unity_preloadRes", sent.get(3).getString("method"));
        assertEquals("q-1,q-2", sent.get(3).getJSONObject("handleData").getString("qIds"));
        // The page receives the last message as its JSON text, quoted into a JavaScript string
        // literal.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains(JSONObject.quote(sent.get(3).toString())));
    }

    @Test
    public void skipButtonSwitchesBetweenItsTwoStates() {
        // The skip image is taken from its real layout, so the test starts from that layout's own
        // state.
        ImageView skip = SkipButtonContainerContentBinding.inflate(LayoutInflater.from(activity)).imgSkip;
        SkipButtonUtils.setSkipButtonDisabled(skip);
        // Disabling turns off both enabled and clickable and swaps in the disabled image; enabling
        // restores both and the enabled image.
        assertFalse(skip.isEnabled() || skip.isClickable());
        assertEquals(R.mipmap.btn_skip_disabled, shadowOf(skip.getDrawable()).getCreatedFromResId());
        SkipButtonUtils.setSkipButtonEnabled(skip);
        assertTrue(skip.isEnabled() && skip.isClickable());
        assertEquals(R.mipmap.btn_skip_enabled, shadowOf(skip.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deduplicateClickListenerDropsASecondClickWithinItsInterval() throws Exception {
        // A one-element array, so the anonymous listener can count into it.
        int[] valid = {0};
        View button = new View(activity);
        // The interval is 50 ms, so the second click right after the first is dropped.
        button.setOnClickListener(new DeduplicateClickListener(50) {
            public void onValidClick(View v) { valid[0]++; }
        });
        button.performClick();
        button.performClick();
        assertEquals(1, valid[0]);
        // A real sleep longer than the interval, 80 ms against 50, lets the third click through.
        Thread.sleep(80);
        button.performClick();
        assertEquals(2, valid[0]);
    }
}
