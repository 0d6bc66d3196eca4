package androidx.coordinatorlayout;

public final class R
{
  private R() {}

  public static final class attr
  {
    public static final int keylines = 2130903325;
    public static final int layout_anchor = 2130903335;
    public static final int layout_anchorGravity = 2130903336;
    public static final int layout_behavior = 2130903337;
    public static final int layout_dodgeInsetEdges = 2130903384;
    public static final int layout_insetEdge = 2130903394;
    public static final int layout_keyline = 2130903395;
    public static final int statusBarBackground = 2130903544;
    public static final int coordinatorLayoutStyle = 2130903215;

    private attr() {}
  }

  public static final class id
  {
    public static final int bottom = 2131230827;
    public static final int end = 2131230918;
    public static final int left = 2131230968;
    public static final int none = 2131230992;
    public static final int right = 2131231024;
    public static final int start = 2131231067;
    public static final int top = 2131231102;

    private id() {}
  }

  public static final class style
  {
    public static final int Widget_Support_CoordinatorLayout = 2131689833;

    private style() {}
  }

  public static final class styleable
  {
    public static final int CoordinatorLayout_Layout_android_layout_gravity;
    public static final int CoordinatorLayout_Layout_layout_anchor;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity;
    public static final int CoordinatorLayout_Layout_layout_behavior;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges;
    public static final int CoordinatorLayout_Layout_layout_insetEdge;
    public static final int CoordinatorLayout_Layout_layout_keyline;
    public static final int CoordinatorLayout_keylines;
    public static final int CoordinatorLayout_statusBarBackground;
    public static final int[] CoordinatorLayout;
    public static final int[] CoordinatorLayout_Layout;

    static
    {
      CoordinatorLayout_Layout_android_layout_gravity = 0;
      CoordinatorLayout_Layout_layout_anchor = 1;
      CoordinatorLayout_Layout_layout_anchorGravity = 2;
      CoordinatorLayout_Layout_layout_behavior = 3;
      CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
      CoordinatorLayout_Layout_layout_insetEdge = 5;
      CoordinatorLayout_Layout_layout_keyline = 6;

      CoordinatorLayout_keylines = 0;
      CoordinatorLayout_statusBarBackground = 1;
      CoordinatorLayout = new int[] { 2130903325, 2130903544 };

      CoordinatorLayout_Layout = new int[] { 16842931, 2130903335, 2130903336, 2130903337, 2130903384, 2130903394, 2130903395 };
    }

    private styleable() {}
  }
}
