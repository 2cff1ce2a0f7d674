/*
 * Binds the login-by-code screen's views, click handlers, drawables and colors onto a
 * LoginNoPwdActivity, and releases them again. bind() resolves the Resources and Theme from the
 * finder's source and passes them into a Bindings object. That object's constructor writes each
 * view into the target's fields and attaches the debounced click listeners. unbind() then clears
 * the view fields and detaches those listeners. The Bindings instance is the Unbinder the activity
 * keeps, so bind must come before unbind, and unbind may run only once.
 */
package com.norvador.ksx.modules.login;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.norvador.ksx.R;

/**
 * Typed on the activity subclass so the generated code can write the activity's package-private
 * annotated fields directly.
 */
public class LoginNoPwdActivity$$ViewBinder<T extends LoginNoPwdActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Resources and Theme are read once here and reused by the constructor to resolve every
    // drawable and color.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new LoginNoPwdActivity$$ViewBinder.Bindings<>(target, finder, source, res, theme);
  }

  /**
   * Holds the target and the four clickable views until unbind. The views are kept because the
   * target fields are nulled before the listeners are detached.
   */
  protected static class Bindings<T extends LoginNoPwdActivity> implements Unbinder {
    protected T target;

    private View loginCodeView;

    private View toLoginWithPwdView;

    private View loginSubmitView;

    /**
     * The close view has no field on the target, so this is the only reference through which
     * unbind can remove its listener.
     */
    private View closeView;

    protected Bindings(final T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
      this.target = target;

      // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
      // TextView; the quoted description goes into that error message.
      target.tv_top_phone = finder.findRequiredViewAsType(source, R.id.tv_top_phone, "field 'tv_top_phone'", TextView.class);
      target.tv_top_pwd = finder.findRequiredViewAsType(source, R.id.tv_top_pwd, "field 'tv_top_pwd'", TextView.class);
      target.iv_weixin_login = finder.findRequiredViewAsType(source, R.id.iv_weixin_login, "field 'iv_weixin_login'", ImageView.class);
      target.iv_delete_phone = finder.findRequiredViewAsType(source, R.id.iv_delete_phone, "field 'iv_delete_phone'", ImageView.class);
      target.iv_delete_pwd = finder.findRequiredViewAsType(source, R.id.iv_delete_pwd, "field 'iv_delete_pwd'", ImageView.class);
      target.login_phone_et = finder.findRequiredViewAsType(source, R.id.login_phone_et, "field 'login_phone_et'", EditText.class);
      target.login_pass_et = finder.findRequiredViewAsType(source, R.id.login_pass_et, "field 'login_pass_et'", EditText.class);
      // This description names both the field and the click method, so a missing view reports both
      // bindings that depend on it.
      View view = finder.findRequiredView(source, R.id.login_code_tv, "field 'login_code_tv' and method 'onButterKnifeBtnClick'");
      target.login_code_tv = finder.castView(view, R.id.login_code_tv, "field 'login_code_tv'");
      loginCodeView = view;
      // Every clickable view routes to the same onButterKnifeBtnClick, which tells them apart by
      // view id; the debouncing base class drops a repeated click that arrives before the previous
      // one is handled.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.to_login_with_pwd, "field 'to_login_with_pwd' and method 'onButterKnifeBtnClick'");
      target.to_login_with_pwd = finder.castView(view, R.id.to_login_with_pwd, "field 'to_login_with_pwd'");
      toLoginWithPwdView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.login_submit_bt, "field 'login_submit_bt' and method 'onButterKnifeBtnClick'");
      target.login_submit_bt = finder.castView(view, R.id.login_submit_bt, "field 'login_submit_bt'");
      loginSubmitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      target.login_regist_tv = finder.findRequiredViewAsType(source, R.id.login_regist_tv, "field 'login_regist_tv'", TextView.class);
      target.ac_regist_phone = finder.findRequiredViewAsType(source, R.id.ac_regist_phone, "field 'ac_regist_phone'", LinearLayout.class);
      // Only a click binding, with no field assignment, which is why there is no castView call
      // here.
      view = finder.findRequiredView(source, R.id.ac_regist_close, "method 'onButterKnifeBtnClick'");
      closeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      // Drawables and colors are resolved against the theme; unbind leaves these values on the
      // target because they hold no view references.
      target.btn_round_bg = Utils.getDrawable(res, theme, R.drawable.btn_round_bg);
      target.btn_grey_bg = Utils.getDrawable(res, theme, R.drawable.btn_grey_bg);
      target.color_grey = Utils.getColor(res, theme, R.color.color_grey);
      target.color_white = Utils.getColor(res, theme, R.color.color_white);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already nulled and throws instead of silently succeeding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_top_phone = null;
      target.tv_top_pwd = null;
      target.iv_weixin_login = null;
      target.iv_delete_phone = null;
      target.iv_delete_pwd = null;
      target.login_phone_et = null;
      target.login_pass_et = null;
      target.login_code_tv = null;
      target.to_login_with_pwd = null;
      target.login_submit_bt = null;
      target.login_regist_tv = null;
      target.ac_regist_phone = null;

      // Removing the listeners drops the anonymous inner classes, which capture target, so the
      // views no longer keep the activity reachable.
      loginCodeView.setOnClickListener(null);
      loginCodeView = null;
      toLoginWithPwdView.setOnClickListener(null);
      toLoginWithPwdView = null;
      loginSubmitView.setOnClickListener(null);
      loginSubmitView = null;
      closeView.setOnClickListener(null);
      closeView = null;

      // Clearing target last makes any later unbind call hit the guard above.
      this.target = null;
    }
  }
}
