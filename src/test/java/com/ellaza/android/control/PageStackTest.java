/*
 * Drives AppActivity's page stack through a small Host activity whose content is a FrameLayout
 * holding an MViewAnimator, with the ids that getRootviewId and getAnimatorResId return.
 * createPage builds a PageObject around a Page that logs its appear and disappear callbacks into
 * the shared calls list. That lets the tests check both the current position and the order of
 * callbacks. Each test starts from page 1, pushed in startHost, and lets transitions finish by
 * advancing the main looper by one second.
 */
package com.ellaza.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.ViewInterface;
import com.ellaza.android.widget.MViewAnimator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page stack of AppActivity: push, show, previous, jump to first, with data and transition end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageStackTest {

	static final int ROOT = 1;
	static final int ANIMATOR = 2;

	/**
	 * Static because each Page logs into it without holding a reference to the test; startHost
	 * clears it before every test.
	 */
	static final List<String> calls = new ArrayList<>();

	static class Page extends BasePage {
		final int position;
		FilterObj filter;

		Page(Context context, View view, ViewInterface aif, int position) {
			super(context, view, aif);
			this.position = position;
		}

		@Override
		public int getMyViewPosition() {
			return position;
		}

		@Override
		public void setFilterObj(int from, FilterObj obj) {
			filter = obj;
		}

		@Override
		public void viewDidAppear(int from) {
			calls.add("appeared " + position);
		}

		@Override
		public void viewDidDisappear(int from) {
			calls.add("disappeared " + position);
		}
	}

	public static class Host extends AppActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			root.setId(ROOT);
			MViewAnimator animator = new MViewAnimator(this);
			animator.setId(ANIMATOR);
			root.addView(animator);
			setContentView(root);
		}

		@Override
		public PageObject createPage(int position) {
			// The Page gets a null view while the PageObject holds a fresh empty View; the
			// activity itself serves as the page's ViewInterface.
			return new PageObject(position, new View(this), new Page(this, null, this, position));
		}

		@Override
		public int getAnimatorResId() {
			return ANIMATOR;
		}

		@Override
		public int getRootviewId() {
			return ROOT;
		}

		@Override
		public void onFinishedInit(int flag) {
		}

		@Override
		public int getScreenIndex() {
			return 0;
		}

		@Override
		public void setScreenIndex(int index) {
		}
	}

	private Host host;

	@Before
	public void startHost() {
		calls.clear();
		host = Robolectric.buildActivity(Host.class).setup().get();
		// Page 1 is pushed as the base of the stack, the page that showJumpFirstPage later returns
		// to.
		host.pushPage(host.createPage(1), -1, null);
	}

	private void settle() {
		// One second of looper time is taken as enough for a page transition to end. idleFor
		// advances Robolectric's clock rather than real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void pagesAreShownWithTheirDataAndTheStackGoesBack() {
		FilterObj filter = new FilterObj(3);
		host.showPage(1, 10, filter);
		settle();
		assertEquals(10, host.getCurrentPagePosition());
		// assertSame proves the new page's setFilterObj received the very instance passed to
		// showPage.
		assertSame(filter, ((Page) host.getCurrentPageObj().getPage()).filter);
		host.showPage(10, 20, null);
		settle();
		host.showPrevious();
		settle();
		assertEquals(10, host.getCurrentPagePosition());
		host.showJumpFirstPage(-1, 1, null);
		settle();
		assertEquals(1, host.getCurrentPagePosition());
		// "appeared 1" comes from the initial push. Each later move logs the new page's appearance
		// before the old page's disappearance, so the remaining eight entries pair up as 10 in and
		// 1 out, 20 in and 10 out, 10 in and 20 out, then 1 in and 10 out.
		assertEquals(List.of("appeared 1", "appeared 10", "disappeared 1", "appeared 20", "disappeared 10",
				"appeared 10", "disappeared 20", "appeared 1", "disappeared 10"), calls);
	}

	@Test
	public void aTransitionStartedBeforeTheLastEndedIsDropped() {
		host.showPage(1, 10, null);
		// Both calls run before any settle, so this second transition starts while the first is
		// still running and is dropped; the stack stops at 10.
		host.showPage(10, 20, null);
		settle();
		assertEquals(10, host.getCurrentPagePosition());
		// The same request made after the first transition has ended is accepted.
		host.showPage(10, 20, null);
		settle();
		assertEquals(20, host.getCurrentPagePosition());
	}
}
