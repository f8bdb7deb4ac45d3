/*
 * Robolectric tests of the dynamic PPT file, the PDF docs view and the empty docs view. Every
 * listener appends a string to one shared events list, and expect() compares that list in order
 * with the given strings and then clears it. Each expect() therefore covers only the callbacks
 * since the previous one, and their order too. Each view is loaded first and then scrolled,
 * flipped or reloaded, and the tests check both the events and the page, progress and size
 * getters.
 */
package im.zego.zegodocs.ppt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import androidx.recyclerview.widget.RecyclerView;
import im.zego.zegodocs.IZegoDocsViewCurrentStepChangeListener;
import im.zego.zegodocs.IZegoDocsViewLoadListener;
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener;
import im.zego.zegodocs.sdk.ZegoSize;
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocsViewsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Object> events = new ArrayList<>();
	private final IZegoDocsViewLoadListener load = code -> events.add("load " + code);
	private final IZegoDocsViewScrollCompleteListener scroll = ok -> events.add("scroll " + ok);

	/**
	 * The URLs are joined by ';'; in the tests the page count follows the URL count, so "a;b;c"
	 * gives 3 pages and "p1;p2;p3;p4" gives 4 items.
	 */
	private static ZegoDocsSubFile[] file(String urls, int width, int height) {
		return new ZegoDocsSubFile[] {new ZegoDocsSubFile(urls, new ZegoSize(width, height))};
	}

	private void expect(Object... expected) {
		assertEquals(Arrays.asList(expected), events);
		events.clear();
	}

	@Test
	public void dynamicPptLoadsFlipsStepsScrollsAndForwardsEvents() {
		DynamicPptFile ppt = new DynamicPptFile(context, "f1", 512, "deck", file("a;b;c", 1600, 900));
		ppt.setVisibleSizeChangedListener((from, to) -> events.add(from + ">" + to));
		ppt.setStepChangeListener(new IZegoDocsViewCurrentStepChangeListener() {
			@Override public void onChanged() { events.add("changed"); }
			@Override public void onStepChangeForClick() { events.add("click"); }
		});
		ppt.setAnimationListener(info -> events.add("anim " + info));
		ppt.loadFileWithAuth(new ZegoSize(1280, 720), "token", 0, load);
		// A good load reports code 0, then the visible size changing from 0x0 to the area.
		expect("load 0", "0x0>1280x720");

		// Half of the range is expected to report a step change before the scroll result, and to
		// make getPageCount() read 2.
		ppt.scrollToPercent(0.5f, scroll);
		expect("changed", "scroll true");
		assertEquals(2, ppt.getPageCount());
		assertEquals(0.5f, ppt.getScrollProgress(), 0f);
		// scrollToPage is expected to fail on this view even for an existing page, and page 4 is
		// past the 3 pages; neither call reports a step change.
		ppt.scrollToPage(2, scroll);
		ppt.flipToPageStep(4, 1, scroll);
		expect("scroll false", "scroll false");
		ppt.flipToPageStep(3, 2, scroll);
		expect("changed", "scroll true");
		assertEquals(3, ppt.getCurrentPage());
		assertEquals(3, ppt.getTotalPages());

		// A non-empty animation string is forwarded unchanged, the empty one gives no event, and a
		// click on the view reaches onStepChangeForClick.
		ppt.playAnimation("{\"step\":3}");
		ppt.playAnimation("");
		ppt.getView().performClick();
		expect("anim {\"step\":3}", "click");

		// A reload at 640x360 reports success and a size change from the old area; reset() returns
		// to page 1 and keeps the 3-page total.
		ppt.loadFile(new ZegoSize(640, 360), load);
		expect("load 0", "1280x720>640x360");
		ppt.reset();
		assertEquals(1, ppt.getCurrentPage());
		assertEquals(3, ppt.getTotalPages());
	}

	@Test
	public void dynamicPptFailsWithoutUrlsOrLayoutAndReloadsOnlyALoadedView() {
		// With empty URLs the first load reports 2010001. loadFile on a view that never loaded
		// reports 2000001, as does a 0x0 area, and afterwards the view stays null and the page
		// stays 1.
		DynamicPptFile ppt = new DynamicPptFile(context, "f2", 1, null, file("", 1600, 900));
		ppt.loadFileWithAuth(new ZegoSize(1280, 720), "token", 0, load);
		ppt.loadFile(new ZegoSize(1280, 720), load);
		ppt.loadFileWithAuth(new ZegoSize(0, 0), "token", 0, load);
		expect("load 2010001", "load 2000001", "load 2000001");
		assertNull(ppt.getView());
		assertEquals(1, ppt.getCurrentPage());
	}

	@Test
	public void pdfLaysOutPagesScrollsFlipsReloadsAndReportsItsPage() {
		PdfDocsView pdf = new PdfDocsView(context, "f3", 2, "doc.pdf", file("p1;p2;p3;p4", 1000, 1000));
		pdf.setViewListener(finished -> events.add("view " + finished));
		// 1 << 24 is 16777216, passed as the load's third argument.
		pdf.loadFile(new ZegoSize(800, 600), "token", 1 << 24, load);
		expect("load 0");
		RecyclerView view = (RecyclerView) pdf.getView();
		// Attached, so that the posted reload runs
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
		assertEquals(4, view.getAdapter().getItemCount());
		assertTrue(pdf.isReady() && pdf.canScrollVertically());

		// A quarter of the range is expected to make page 2 current; the view listener fires
		// before the scroll callback.
		pdf.scrollToPercent(0.25f, scroll);
		expect("view true", "scroll true");
		assertEquals(2, pdf.getCurrentPage());
		assertEquals(0.25f, pdf.getScrollPercent(), 0f);
		// Page 5 of 4 fails alone, while the flip to page 3 reports the view listener and then
		// success.
		pdf.scrollToPage(5, scroll);
		pdf.flipToPage(3, 2, scroll);
		expect("scroll false", "view true", "scroll true");
		// 1000x1000 pages shown 800 wide become 800 high, so page 3 starts after two pages at 1600
		// and ends at 2400.
		assertEquals(new RectF(0, 1600, 800, 2400), pdf.getCurrentPageInfo().getRect());
		pdf.setScrollEnabled(false);
		assertFalse(pdf.canScrollVertically());

		// The reload is posted, so it reports nothing until the main looper is idled; afterwards
		// page 3 is kept and the content width follows the new 400.
		pdf.reloadFile(new ZegoSize(400, 300), load);
		shadowOf(Looper.getMainLooper()).idle();
		expect("load 0", "view true");
		assertEquals(3, pdf.getCurrentPage());
		assertEquals(400, pdf.getContentSize().getWidth());
	}

	@Test
	public void emptyViewReportsFailureToEveryListener() {
		// Each scroll and flip reports false, while reloadFile and loadFile together yield one
		// load event, 2000002, so one of the two reports nothing.
		EmptyDocsView empty = new EmptyDocsView(context);
		empty.scrollToPercent(0.5f, scroll);
		empty.scrollToPage(1, scroll);
		empty.flipToPage(1, 1, scroll);
		empty.reloadFile(new ZegoSize(800, 600), load);
		empty.loadFile(new ZegoSize(800, 600), "token", 0, load);
		expect("scroll false", "scroll false", "scroll false", "load 2000002");
	}
}
