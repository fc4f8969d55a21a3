/*
 * Tests PaintPanel with one shared PanelManager and the test itself as every listener, so each
 * callback appends a word to log and tests compare the whole log string. The filter tests build
 * each listed filter's GPU filter group and read back contrast and distortion parameters as a
 * compact string through sig. Those strings are compared with fixed numbers, and a timer test
 * checks that every filter animates until cancelTimer and then stays still. A last test polls
 * CircleGatesAnimator until it reports closed.
 */
package com.zentenia.panels;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import com.smsbackupandroid.lib.R;
import com.zentenia.controlls.CircleGatesAnimator;
import com.zentenia.core.filters.PaintFilter;
import com.zentenia.gpuimage.filters.*;
import com.zentenia.panels.okcancel.IOkCancelListener;
import com.zentenia.uglyfilters.*;
import java.lang.reflect.Method;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PanelsAndFiltersTest
    implements PaintPanel.OnPaintButtonListener, IOkCancelListener, ButtonPanel.OnStateListener {
  /**
   * Undo, redo, OK, cancel, pencil and eraser, clicked in this order, so eraser is the last tool
   * picked.
   */
  static final int[] BUTTONS = {R.id.btnUndo, R.id.btnRedo, R.id.btnOK, R.id.btnCancel, R.id.btnPencil, R.id.btnEraser};
  final StringBuilder log = new StringBuilder();
  /**
   * Given to every panel built by panel(), so showPanel's effect can be read back from it.
   */
  final PanelManager manager = new PanelManager();
  /**
   * One instance of each filter, in the order of the expected strings and of the sorted names in
   * the timer test.
   */
  final Filter[] all = {new FilterAlien(), new FilterDinosaur(), new FilterMouth(), new FilterNose(),
      new FilterNose2(), new FilterSpheare(), new FilterSquare(), new FilterSquare2(), new FilterTitan()};

  public void onPencil() { log.append("pencil "); }
  public void onEraser() { log.append("eraser "); }
  public void onUndo() { log.append("undo "); }
  public void onRedo() { log.append("redo "); }
  public void onCancel() { log.append("cancel "); }
  public void onLocked(boolean l) { log.append("ok:" + l + " "); }
  public void onShow(View v) { log.append("show:" + v + " "); }
  public void onHide() { log.append("hide "); }

  /**
   * Registers the test as paint, OK/cancel and state listener, so every callback lands in log.
   */
  PaintPanel panel() {
    PaintPanel p = new PaintPanel(RuntimeEnvironment.getApplication());
    p.setOnPaintButtonListener(this);
    p.setListener(this);
    p.setOnStateListener(this);
    p.setPanelManager(manager);
    return p;
  }

  static void click(View p, int... ids) { for (int id : ids) p.findViewById(id).performClick(); }

  /**
   * Names the drawable resource each tool button was created from, pencil first, for example
   * "pencil_on eraser_off ".
   */
  static String icons(View p) {
    String s = "";
    for (int id : new int[] {R.id.btnPencil, R.id.btnEraser}) s += p.getResources().getResourceEntryName(
        shadowOf(((ImageView) p.findViewById(id)).getDrawable()).getCreatedFromResId()) + " ";
    return s;
  }

  @Test
  public void paintButtonsReachListenersAndSwapIcons() {
    PaintPanel p = panel();
    click(p, BUTTONS);
    assertEquals("pencil_off eraser_on ", icons(p));
    click(p, R.id.btnPencil);
    assertEquals("pencil_on eraser_off ", icons(p));
    // With both listeners cleared, the next clicks still swap the icons but add nothing to log.
    p.setOnPaintButtonListener(null);
    p.setListener(null);
    click(p, BUTTONS);
    assertEquals("pencil_off eraser_on ", icons(p));
    // OK reports locked as false, and only the first seven clicks are logged.
    assertEquals("undo redo ok:false cancel pencil eraser pencil ", log.toString());
  }

  @Test
  public void showPanelBecomesCurrentAndHidesTheOther() {
    PaintPanel a = panel(), b = panel();
    a.showPanel(b);
    assertSame(a, manager.getCurrPanel());
    assertEquals(View.GONE, b.getVisibility());
    b.showPanel(null);
    assertEquals(View.VISIBLE, b.getVisibility());
    assertEquals("hide show:null show:null ", log.toString());
  }

  /**
   * unlockByProductId looks up the info whose name matches the panel name. A slider info works, a
   * plain PanelInfo fails the cast, and an unknown name gives a null pointer exception.
   */
  @Test
  public void unlockReadsTheSliderInfoOfItsName() {
    PaintPanel p = panel();
    p.setStructure(new Structure(List.of(new SliderPanelInfo("paint", "a", "g", 1, List.of("x", "y")),
        new PanelInfo("plain", "a", "g", 2))));
    p.setPanelName("paint");
    p.unlockByProductId("y");
    p.setPanelName("plain");
    assertThrows(ClassCastException.class, () -> p.unlockByProductId("y"));
    p.setPanelName("absent");
    assertThrows(NullPointerException.class, () -> p.unlockByProductId("y"));
  }

  /**
   * Only the path parameter reaches the JSON; the color entry is dropped.
   */
  @Test
  public void paintFilterJsonCarriesItsPath() {
    PaintFilter f = new PaintFilter();
    f.setParams(Map.of("color", "red", "path", "/sd/1.png"));
    assertEquals("{\"type\":\"paint\",\"params\":[{\"name\":\"path\",\"value\":\"/sd/1.png\"}]}",
        f.convertToJSON());
  }

  static void call(Object o, String name, Object... args) throws Exception {
    // Invokes each public method of that name by reflection, so a filter without it is skipped
    // silently.
    for (Method m : o.getClass().getMethods()) if (m.getName().equals(name)) m.invoke(o, args);
  }

  /**
   * Rounds each value to three decimals, joins them with commas and adds a trailing space; for
   * example 0.12345 and 2 give "0.123,2.0 ".
   */
  static String r(float... v) {
    String s = "";
    for (float x : v) s += "," + Math.round(x * 1000) / 1000f;
    return s.substring(1) + " ";
  }

  // contrast; center x,y [radius,scale,aspect]
  static String sig(GPUImageFilter... groups) {
    String s = "";
    // Every group passed in must be a GPUImageFilterGroup, or the cast fails. The bulge check
    // stands outside the else-if chain, so a filter matching both a centre type and bulge adds
    // both parts.
    for (GPUImageFilter g : groups) for (GPUImageFilter f : ((GPUImageFilterGroup) g).getFilters()) {
      if (f instanceof GPUImageContrastFilter c) s += r(c.getContrast());
      else if (f instanceof GPUImageStretchDistortionFilter d) s += r(d.getCenter().x, d.getCenter().y);
      if (f instanceof GPUImageBulgeDistortionFilter b) s += r(b.getRadius(), b.getScale(), b.getAspectRatio());
    }
    return s;
  }

  @Test
  public void uglyFiltersBuildContrastAndDistortionGroups() throws Exception {
    // a yields two centres at x = argument 2 and y = 0.125 and 0.375, each with radius 0.8 plus
    // the scale and aspect from argument 1. For example, -0.25,2.0 and 0.125 give "0.125,0.125
    // 0.8,-0.25,2.0 0.125,0.375 0.8,-0.25,2.0 ". sq yields the four corner centres, each with
    // radius 0.6, scale -0.15 and aspect 2.0.
    String a = "%2$s,0.125 0.8,%1$s%2$s,0.375 0.8,%1$s", q = " 0.6,-0.15,2.0 ";
    String sq = "0.0,0.0" + q + "1.0,0.0" + q + "0.0,1.0" + q + "1.0,1.0" + q;
    String[] expected = {String.format(a, "-0.25,2.0 ", "0.125") + String.format(a, "-0.25,2.0 ", "0.875"),
      "0.7,0.3 0.1,0.5,2.0 0.5,0.5 0.1,0.5,2.0 0.5,0.5 0.125,0.5,2.0 ", "0.4,0.5 0.36,0.5,2.0 ",
      "0.25,0.5 0.8,0.5,2.0 0.75,0.5 0.8,0.5,2.0 ", "0.25,0.5 0.34,0.5,2.0 0.75,0.5 0.34,0.5,2.0 ",
      String.format(a, "0.25,2.0 ", "0.125") + String.format(a, "0.25,2.0 ", "0.875"), sq, sq, "0.51,0.51 "};
    // Aspect 2 is set wherever a filter offers it, then strength 1; each signature must begin with
    // contrast 1.0.
    for (int i = 0; i < all.length; i++) {
      call(all[i], "setAspectRatio", 2f);
      assertEquals(all[i].getClass().getSimpleName(), "1.0 " + expected[i], sig(all[i].setStrength(1)));
    }
  }

  @Test
  public void timersAnimateUntilCancelled() throws Exception {
    // Each filter gets strength 2, a running timer and a baseline signature before polling starts.
    var groups = new GPUImageFilter[all.length];
    var first = new String[all.length];
    Set<String> moving = new TreeSet<>();
    for (int i = 0; i < all.length; i++) {
      call(all[i], "cancelTimer"); // before any strength is set
      groups[i] = all[i].setStrength(2);
      call(all[i], "setTimer");
      first[i] = sig(groups[i]);
    }
    // About 400 ms of polling in which every filter must differ from its baseline at least once.
    for (int n = 0; n < 40; n++, Thread.sleep(10)) for (int i = 0; i < all.length; i++)
      if (!sig(groups[i]).equals(first[i])) moving.add(all[i].getClass().getSimpleName());
    for (Filter f : all) call(f, "cancelTimer");
    // The 50 ms pause lets a tick already running finish before the stopped state is taken.
    Thread.sleep(50);
    String stopped = sig(groups);
    Thread.sleep(150);
    // Nothing may change in the following 150 ms once every timer is cancelled.
    assertEquals(stopped, sig(groups));
    assertEquals("1.0 0.25,0.5 0.34,-0.24,1.0 0.75,0.5 0.34,-0.24,1.0 ", sig(groups[4])); // FilterNose2 scales, keeps its radius
    // moving is a TreeSet, so the names compare in sorted order.
    assertEquals("[FilterAlien, FilterDinosaur, FilterMouth, FilterNose, FilterNose2, FilterSpheare, FilterSquare, "
        + "FilterSquare2, FilterTitan]", moving.toString());
  }

  /**
   * After close, the gates must not report closed at the first draw. Drawing every 50 ms, they
   * must report closed only after more than 700 ms, and the polling gives up after 3 s.
   */
  @Test
  public void gatesReportClosedAfter700msOfDrawing() throws Exception {
    CircleGatesAnimator g = new CircleGatesAnimator(RuntimeEnvironment.getApplication());
    // Given a 100x100 frame before drawing.
    g.layout(0, 0, 100, 100);
    Canvas c = new Canvas();
    long t0 = new Date().getTime();
    g.close();
    g.draw(c);
    assertFalse(g.isGatesClosed());
    while (!g.isGatesClosed() && new Date().getTime() - t0 < 3000) { Thread.sleep(50); g.draw(c); }
    assertTrue(new Date().getTime() - t0 > 700);
    assertTrue(g.isGatesClosed());
  }
}
