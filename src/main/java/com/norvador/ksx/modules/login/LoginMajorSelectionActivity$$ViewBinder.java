/*
 * Connects the major-selection screen's views, click handlers and two drawables to its fields
 * through ButterKnife, and later undoes the view connections. bind takes the Resources and Theme
 * from the source's Context and passes them to BindingUnbinder. Its constructor looks up each
 * required view by id and stores it on the target. For four clickable views, it also installs a
 * debouncing listener that forwards to onButterKnifeBtnClick. The unbinder keeps its own
 * references to those four views so unbind can detach their listeners; a second unbind call finds
 * target null and throws.
 */
package com.norvador.ksx.modules.login;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.norvador.ksx.R;

public class LoginMajorSelectionActivity$$ViewBinder<T extends LoginMajorSelectionActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Resources and theme are resolved once here so every drawable lookup in the constructor uses
    // the source's context.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new BindingUnbinder<>(target, finder, source, res, theme);
  }

  protected static class BindingUnbinder<T extends LoginMajorSelectionActivity> implements Unbinder {
    protected T target;

    /**
     * These hold the clickable views separately from the target's fields, so listeners can still
     * be removed after those fields are nulled.
     */
    private View closeView;
    private View skipView;
    private View finishView;
    private View emptyView;

    protected BindingUnbinder(final T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
      this.target = target;

      View view;
      // The description string is reported in ButterKnife's error if the id is not found in the
      // source; the view is assigned inline so the same instance receives the listener below.
      closeView = view = finder.findRequiredView(source, R.id.major_close, "field 'major_close' and method 'onButterKnifeBtnClick'");
      target.major_close = view;
      // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding the view to
      // the activity's shared click handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      target.gridView = finder.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
      // castView converts the found view to the field's declared type (TextView here), while the
      // inline assignment keeps the raw view for skipView and the listener.
      target.major_skip = finder.castView(view = finder.findRequiredView(source, R.id.major_skip, "field 'major_skip' and method 'onButterKnifeBtnClick'"), R.id.major_skip, "field 'major_skip'");
      skipView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      target.major_finish = finder.castView(view = finder.findRequiredView(source, R.id.major_finish, "field 'major_finish' and method 'onButterKnifeBtnClick'"), R.id.major_finish, "field 'major_finish'");
      finishView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      target.majorScrollview = finder.findRequiredViewAsType(source, R.id.major_scrollview, "field 'majorScrollview'", ScrollView.class);
      target.empty_rl = finder.castView(view = finder.findRequiredView(source, R.id.empty_rl, "field 'empty_rl' and method 'onButterKnifeBtnClick'"), R.id.empty_rl, "field 'empty_rl'");
      emptyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      target.login_major_ll = finder.findRequiredViewAsType(source, R.id.login_major_ll, "field 'login_major_ll'", LinearLayout.class);
      target.no_major_tv = finder.findRequiredViewAsType(source, R.id.no_major_tv, "field 'no_major_tv'", TextView.class);
      // Drawables are resolved against the theme taken in bind, so theme attributes apply to them.
      target.server_error = Utils.getDrawable(res, theme, R.drawable.server_error);
      target.no_network = Utils.getDrawable(res, theme, R.drawable.no_network);
    }

    @Override
    public void unbind() {
      // A second unbind call throws here, because the last step below sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.major_close = null;
      target.gridView = null;
      target.major_skip = null;
      target.major_finish = null;
      target.majorScrollview = null;
      target.empty_rl = null;
      target.login_major_ll = null;
      target.no_major_tv = null;

      // Listeners are detached through the unbinder's own references, because the target's view
      // fields were already cleared above.
      closeView.setOnClickListener(null);
      closeView = null;
      skipView.setOnClickListener(null);
      skipView = null;
      finishView.setOnClickListener(null);
      finishView = null;
      emptyView.setOnClickListener(null);
      emptyView = null;

      this.target = null;
    }
  }
}
