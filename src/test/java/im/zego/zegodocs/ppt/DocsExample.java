/*
 * Prints, with no assertions, what a dynamic PPT file and a PDF docs view report when they load
 * the URLs from the docs.urls system property. Both use one 1280x720 area and the same load and
 * scroll-complete listeners, each of which only prints; the PPT also prints visible-size, step and
 * animation events. Each view is loaded first, then flipped or scrolled, then queried for its page
 * and progress. The PDF view is attached to an activity before it scrolls and is then reloaded at
 * 640x360, with the main looper drained so that the posted reload runs before the last print.
 */
package im.zego.zegodocs.ppt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import im.zego.zegodocs.IZegoDocsViewCurrentStepChangeListener;
import im.zego.zegodocs.IZegoDocsViewLoadListener;
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener;
import im.zego.zegodocs.sdk.ZegoSize;
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile;

/**
 * Example of the docs views: {@code ./run docs "<url>;<url>;..."}. A dynamic PPT (16:9 pages) and
 * a PDF docs view (A4 pages) load the URLs as their pages in a 1280x720 area; each flips and
 * scrolls, and everything the views report is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocsExample {
	@Test
	public void run() {
		// An unset property gives an empty URL string; in the tests, empty URLs make the load
		// report a failure code through the listener rather than throw.
		String urls = System.getProperty("docs.urls", "");
		Context context = RuntimeEnvironment.getApplication();
		ZegoSize area = new ZegoSize(1280, 720);
		IZegoDocsViewLoadListener load = code -> System.out.println("  loaded: " + code);
		IZegoDocsViewScrollCompleteListener scroll = ok -> System.out.println("  scroll complete: " + ok);

		System.out.println("Dynamic PPT, urls " + urls);
		// The 1600x900 pages and the 1280x720 area are both 16:9.
		DynamicPptFile ppt = new DynamicPptFile(context, "ppt", 512, "slides",
				new ZegoDocsSubFile[] {new ZegoDocsSubFile(urls, new ZegoSize(1600, 900))});
		ppt.setVisibleSizeChangedListener((from, to) -> System.out.println("  visible size: " + from + " -> " + to));
		ppt.setStepChangeListener(new IZegoDocsViewCurrentStepChangeListener() {
			@Override public void onChanged() { System.out.println("  step changed"); }
			@Override public void onStepChangeForClick() { System.out.println("  step changed by click"); }
		});
		ppt.setAnimationListener(info -> System.out.println("  animation: " + info));
		ppt.loadFileWithAuth(area, "", 0, load);
		// Step 1 and then step 2 of page 2; the animation played below names the same page and
		// step.
		ppt.flipToPageStep(2, 1, scroll);
		ppt.flipToPageStep(2, 2, scroll);
		ppt.playAnimation("{\"page\":2,\"step\":2}");
		// 1f asks for the end of the scroll range, so the printed page and progress show the final
		// position.
		ppt.scrollToPercent(1f, scroll);
		System.out.println("  page " + ppt.getCurrentPage() + " of " + ppt.getTotalPages() + ", progress "
				+ ppt.getScrollProgress());

		System.out.println("PDF docs view, urls " + urls);
		PdfDocsView pdf = new PdfDocsView(context, "pdf", 2, "doc.pdf",
				new ZegoDocsSubFile[] {new ZegoDocsSubFile(urls, new ZegoSize(595, 842))});
		pdf.setViewListener(finished -> System.out.println("  scrolled, finished: " + finished));
		// 64L << 20 is 67108864, passed as the load's third argument.
		pdf.loadFile(area, "", 64L << 20, load);
		// getView() can be null, as the tests show after a failed load, so the view is attached
		// only when present; attaching it lets the posted reload run.
		if (pdf.getView() != null) {
			Robolectric.buildActivity(Activity.class).setup().get().setContentView(pdf.getView());
		}
		pdf.scrollToPage(2, scroll);
		pdf.scrollToPercent(0.5f, scroll);
		System.out.println("  page " + pdf.getCurrentPage() + " of content " + pdf.getContentSize() + ", at "
				+ pdf.getScrollPercent());
		pdf.reloadFile(new ZegoSize(640, 360), load);
		// reloadFile posts its work to the main looper, so idling the looper runs that work before
		// the values after the reload are read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		System.out.println("  after reload: page " + pdf.getCurrentPage() + " of content " + pdf.getContentSize());
	}
}
