/*
 * Butter Knife binder for FeedbackActivity. bind creates a ViewUnbinder whose constructor looks up
 * each required view in the source and assigns it to the activity's package-visible fields. It
 * also wires the confirm and content views to onButterKnifeBtnClick through debouncing listeners.
 * unbind clears those fields and listeners and works once; a second call throws.
 */
package com.norvador.ksx.modules.setting;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvador.ksx.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends FeedbackActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the click listener from this view.
     */
    private View confirmView;

    private View contentView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if the id is missing, with the description string used in the
      // error message.
      view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'onButterKnifeBtnClick'");
      target.tv_confirm = finder.castView(view, R.id.tv_confirm, "field 'tv_confirm'");
      confirmView = view;
      // The debouncing listener drops rapid repeat taps before forwarding them to the activity.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onButterKnifeBtnClick(v);
        }
      });
      target.on_toolbar = finder.findRequiredViewAsType(source, R.id.on_toolbar, "field 'on_toolbar'", Toolbar.class);
      target.feedback_rv = finder.findRequiredViewAsType(source, R.id.feedback_rv, "field 'feedback_rv'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.feedback_content, "field 'feedback_content' and method 'onButterKnifeBtnClick'");
      target.feedback_content = finder.castView(view, R.id.feedback_content, "field 'feedback_content'");
      contentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onButterKnifeBtnClick(v);
        }
      });
      target.view = finder.findRequiredView(source, R.id.view, "field 'view'");
      target.feedbackScrollView = finder.findRequiredViewAsType(source, R.id.feedback_scrollView, "field 'feedbackScrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeated call fails instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_confirm = null;
      target.on_toolbar = null;
      target.feedback_rv = null;
      target.feedback_content = null;
      target.view = null;
      target.feedbackScrollView = null;

      confirmView.setOnClickListener(null);
      confirmView = null;
      contentView.setOnClickListener(null);
      contentView = null;

      // Clearing target last marks this binder as spent for the check above.
      this.target = null;
    }
  }
}
