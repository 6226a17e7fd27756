/*
 * Checks the scale widgets, which resize what they are given by the screen-to-design ratio, here
 * 0.5. Children of a scale layout are scaled when its onFinishInflate runs, so the tests build
 * views in code and call onFinishInflate themselves before measuring. ScaleAdapter scales a row
 * when it is made, not when it is reused. ScalePopupWindow scales the sizes it is given but not
 * its x and y.
 */
package com.ellaza.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scale widgets on a 960 x 540 screen, half the 1920 x 1080 design: sizes, margins, padding
 * and text come out at half their design values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-mdpi")
public class ScaleLayoutTest {

    @Test
    public void layoutIsSizedByTheScreenAgainstTheDesign() {
        Application app = RuntimeEnvironment.getApplication();
        ScaleLinearLayout bar = new ScaleLinearLayout(app);
        bar.setOrientation(LinearLayout.VERTICAL);
        // Padding of 40 becomes 20 on each side.
        bar.setPadding(40, 40, 40, 40);

        ScaleTextView title = new ScaleTextView(app);
        title.setText("Navigation");
        // 48 at mdpi is 48 px, halved to the 24 asserted below.
        title.setTextSize(48);
        // Width 600 becomes 300 and the left margin 60 becomes 30, so the title's left is padding
        // 20 plus 30, giving 50.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = 60;
        bar.addView(title, titleParams);

        ScaleImageView icon = new ScaleImageView(app);
        GradientDrawable image = new GradientDrawable();
        image.setSize(200, 100);
        icon.setImageDrawable(image);
        icon.setPadding(20, 20, 20, 20);
        bar.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Called by hand because nothing is inflated from XML here, and it is the call that scales
        // the children.
        bar.onFinishInflate();
        bar.measure(MeasureSpec.makeMeasureSpec(960, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(540, MeasureSpec.EXACTLY));
        bar.layout(0, 0, 960, 540);

        assertEquals(24f, title.getTextSize(), 0.01f);
        assertEquals(300, title.getMeasuredWidth());
        assertEquals(20 + 30, title.getLeft());
        assertEquals(20, title.getTop());
        // 200 x 100 image at half size with the halved padding on each side
        assertEquals(100 + 20, icon.getMeasuredWidth());
        assertEquals(50 + 20, icon.getMeasuredHeight());
        // The icon has no margin, so its left is the bar's padding of 20.
        assertEquals(20, icon.getLeft());
        // In the vertical bar the icon starts where the title ends.
        assertEquals(title.getBottom(), icon.getTop());
    }

    @Test
    public void eachViewIsScaledOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // a scale layout inside another: the inner one scales its child when it is inflated
        ScaleLinearLayout outer = new ScaleLinearLayout(app);
        ScaleLinearLayout inner = new ScaleLinearLayout(app);
        View child = new View(app);
        inner.addView(child, new LinearLayout.LayoutParams(200, 80));
        // The inner layout halves its child from 200 x 80 to 100 x 40 before it is added to the
        // outer one.
        inner.onFinishInflate();
        outer.addView(inner, new LinearLayout.LayoutParams(400, 160));
        // The outer layout halves the inner's params from 400 to 200 but leaves the child at 100,
        // not 50.
        outer.onFinishInflate();

        assertEquals(100, child.getLayoutParams().width);
        assertEquals(40, child.getLayoutParams().height);
        assertEquals(200, inner.getLayoutParams().width);

        // a list row: a plain text view's text is scaled when the row is made, not when reused
        ScaleAdapter adapter = new ScaleAdapter() {
            @Override
            public View getScaleView(int position, View convertView, ViewGroup parent) {
                // A reused row is handed back untouched, so only new rows go through scaling.
                if (convertView != null) {
                    return convertView;
                }
                TextView row = new TextView(parent.getContext());
                row.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 40);
                return row;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        // A new row at 40 px comes back at 20 px.
        View row = adapter.getView(0, null, outer);
        // Passing the row back in returns the same view, and its text stays 20, not 10, so reuse
        // does not scale it twice.
        assertSame(row, adapter.getView(0, row, outer));
        assertEquals(20f, ((TextView) row).getTextSize(), 0.01f);
    }

    @Test
    public void aShownPopupGoesWhereItIsToldAndKeepsItsPlaceWhenResized() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScalePopupWindow popup = new ScalePopupWindow(new TextView(activity), 400, 200);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, 0, 0);
        // x and y stay 100 and 80, while width 400 becomes 200.
        popup.update(100, 80, 400, 200);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(100, params.x);
        assertEquals(80, params.y);
        assertEquals(200, params.width);

        // The two-argument update keeps the place and halves 600 x 300 to 300 x 150.
        popup.update(600, 300);
        params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(100, params.x);
        assertEquals(80, params.y);
        assertEquals(300, params.width);
        assertEquals(150, params.height);
    }
}
