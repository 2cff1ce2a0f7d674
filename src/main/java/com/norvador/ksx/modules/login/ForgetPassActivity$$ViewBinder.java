/*
 * Binds ForgetPassActivity's views, drawables and colors from a layout source and routes clicks on
 * three views to its onButterKnifeBtnClick handler. bind reads the source's Resources and Theme,
 * and the ViewBinderUnbinder constructor then fills the target's fields and attaches the click
 * listeners. The unbinder keeps its own references to the clickable views so that unbind can
 * detach their listeners, null the target's view fields, and refuse a second call.
 */
package com.norvador.ksx.modules.login;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.norvador.ksx.R;

/**
 * Each bind call returns a fresh Unbinder tied to one target, and the host must keep it and call
 * unbind exactly once.
 */
public class ForgetPassActivity$$ViewBinder<T extends ForgetPassActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new ViewBinderUnbinder<>(target, finder, source, res, theme);
  }

  protected static class ViewBinderUnbinder<T extends ForgetPassActivity> implements Unbinder {
    protected T target;

    /**
     * The close button has no field on the target, so this class holds each clickable view itself;
     * without these references unbind could not remove their listeners.
     */
    private View forgetCodeView;

    private View loginSubmitView;

    private View closeView;

    /**
     * findRequiredView throws if an id is absent, so the inflated layout must contain all six
     * bound views plus ac_regist_close, and any subclass layout must as well.
     */
    protected ViewBinderUnbinder(final T target, Finder finder, Object source, Resources res,
        Resources.Theme theme) {
      this.target = target;

      View view;
      target.forget_phone_et = finder.findRequiredViewAsType(source, R.id.forget_phone_et, "field 'forget_phone_et'", EditText.class);
      target.forget_code_et = finder.findRequiredViewAsType(source, R.id.forget_code_et, "field 'forget_code_et'", EditText.class);
      // The view is looked up once and used both as the target field and as the click source, so
      // the field and the listener always refer to the same widget.
      view = finder.findRequiredView(source, R.id.forget_code_tv, "field 'forget_code_tv' and method 'onButterKnifeBtnClick'");
      target.forget_code_tv = finder.castView(view, R.id.forget_code_tv, "field 'forget_code_tv'");
      forgetCodeView = view;
      // All three listeners forward to the same handler, which tells the buttons apart by the
      // clicked view's id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      target.forget_pass_et = finder.findRequiredViewAsType(source, R.id.forget_pass_et, "field 'forget_pass_et'", EditText.class);
      target.forget_pass_et1 = finder.findRequiredViewAsType(source, R.id.forget_pass_et1, "field 'forget_pass_et1'", EditText.class);
      view = finder.findRequiredView(source, R.id.login_submit_bt, "field 'login_submit_bt' and method 'onButterKnifeBtnClick'");
      target.login_submit_bt = finder.castView(view, R.id.login_submit_bt, "field 'login_submit_bt'");
      loginSubmitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ac_regist_close, "method 'onButterKnifeBtnClick'");
      closeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      // Drawables and colors are resolved once here against the context theme; unbind leaves these
      // four fields set.
      target.btn_round_bg = Utils.getDrawable(res, theme, R.drawable.btn_round_bg);
      target.btn_grey_bg = Utils.getDrawable(res, theme, R.drawable.btn_grey_bg);
      target.color_grey = Utils.getColor(res, theme, R.color.color_grey);
      target.color_white = Utils.getColor(res, theme, R.color.color_white);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // this.target is null only after a completed unbind, so a second call fails here instead of
      // touching views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.forget_phone_et = null;
      target.forget_code_et = null;
      target.forget_code_tv = null;
      target.forget_pass_et = null;
      target.forget_pass_et1 = null;
      target.login_submit_bt = null;

      forgetCodeView.setOnClickListener(null);
      forgetCodeView = null;
      loginSubmitView.setOnClickListener(null);
      loginSubmitView = null;
      closeView.setOnClickListener(null);
      closeView = null;

      // Clearing target last is what marks the binding as finished; subclasses must read the
      // target before calling this method.
      this.target = null;
    }
  }
}
