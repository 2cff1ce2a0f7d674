/*
 * Binds LoginActivity's views, click handlers, drawables and colors, and clears them again. bind
 * reads the Context, Resources and theme from the source through the Finder and passes them to
 * ViewBinding, whose constructor does every lookup. The returned Unbinder must be unbound once:
 * afterwards target is null and a second call throws. Four clickable views are kept so their
 * listeners can be removed on unbind, and each of them forwards clicks to onButterKnifeBtnClick,
 * which branches on the view id.
 */
package com.norvador.ksx.modules.login;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvador.ksx.R;

public class LoginActivity$$ViewBinder<T extends com.norvador.ksx.modules.login.LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Resources and theme are resolved once here and reused for every drawable and color lookup in
    // ViewBinding.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new ViewBinding<>(target, finder, source, res, theme);
  }

  /**
   * A non-null target means the bindings are live; unbind relies on that to detect a second call.
   */
  protected static class ViewBinding<T extends com.norvador.ksx.modules.login.LoginActivity> implements Unbinder {
    protected T target;

    /**
     * These four fields exist only so unbind can detach the listeners; ac_regist_close has no
     * field on the activity at all.
     */
    private View viewForgotPass;

    private View viewSubmit;

    private View viewRegist;

    private View viewClose;

    protected ViewBinding(final T target, final Finder finder, Object source, Resources res, Resources.Theme theme) {
      this.target = target;

      // The Required lookups throw if the id is absent from the source or the view has another
      // type; the quoted description is what appears in that error.
      target.tv_top_phone = finder.findRequiredViewAsType(source, R.id.tv_top_phone, "field 'tv_top_phone'", TextView.class);
      target.tv_top_pwd = finder.findRequiredViewAsType(source, R.id.tv_top_pwd, "field 'tv_top_pwd'", TextView.class);
      target.iv_weixin_login = finder.findRequiredViewAsType(source, R.id.iv_weixin_login, "field 'iv_weixin_login'", ImageView.class);
      target.iv_delete_phone = finder.findRequiredViewAsType(source, R.id.iv_delete_phone, "field 'iv_delete_phone'", ImageView.class);
      target.iv_delete_pwd = finder.findRequiredViewAsType(source, R.id.iv_delete_pwd, "field 'iv_delete_pwd'", ImageView.class);
      target.login_phone_et = finder.findRequiredViewAsType(source, R.id.login_phone_et, "field 'login_phone_et'", EditText.class);
      target.login_pass_et = finder.findRequiredViewAsType(source, R.id.login_pass_et, "field 'login_pass_et'", EditText.class);
      target.checkbox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
      // Lookup and cast are split so the same View can be stored on the target and also get a
      // listener; the description names both uses for the error message.
      View view = finder.findRequiredView(source, R.id.login_forgot_pass_tv, "field 'login_forgot_pass_tv' and method 'onButterKnifeBtnClick'");
      target.login_forgot_pass_tv = finder.castView(view, R.id.login_forgot_pass_tv, "field 'login_forgot_pass_tv'");
      viewForgotPass = view;
      // The debouncing listener ignores further debounced clicks until the main thread re-enables
      // them, so a rapid double tap reaches the handler only once.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onButterKnifeBtnClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.login_submit_bt, "field 'login_submit_bt' and method 'onButterKnifeBtnClick'");
      target.login_submit_bt = finder.castView(view, R.id.login_submit_bt, "field 'login_submit_bt'");
      viewSubmit = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onButterKnifeBtnClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.login_regist_tv, "field 'login_regist_tv' and method 'onButterKnifeBtnClick'");
      target.login_regist_tv = finder.castView(view, R.id.login_regist_tv, "field 'login_regist_tv'");
      viewRegist = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onButterKnifeBtnClick(clicked);
        }
      });
      target.ac_regist_phone = finder.findRequiredViewAsType(source, R.id.ac_regist_phone, "field 'ac_regist_phone'", LinearLayout.class);
      // Only the listener is bound for this id; the activity stores no reference to the close
      // view.
      view = finder.findRequiredView(source, R.id.ac_regist_close, "method 'onButterKnifeBtnClick'");
      viewClose = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onButterKnifeBtnClick(clicked);
        }
      });
      // Drawables and colors are read with the current theme at bind time; later theme changes do
      // not update these fields.
      target.btn_round_bg = butterknife.internal.Utils.getDrawable(res, theme, R.drawable.btn_round_bg);
      target.btn_grey_bg = butterknife.internal.Utils.getDrawable(res, theme, R.drawable.btn_grey_bg);
      target.color_grey = butterknife.internal.Utils.getColor(res, theme, R.color.color_grey);
      target.color_white = butterknife.internal.Utils.getColor(res, theme, R.color.color_white);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against unbinding twice, because target is nulled at the end of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_top_phone = null;
      target.tv_top_pwd = null;
      target.iv_weixin_login = null;
      target.iv_delete_phone = null;
      target.iv_delete_pwd = null;
      target.login_phone_et = null;
      target.login_pass_et = null;
      target.checkbox = null;
      target.login_forgot_pass_tv = null;
      target.login_submit_bt = null;
      target.login_regist_tv = null;
      target.ac_regist_phone = null;

      // The anonymous listeners capture target, so clearing them stops the views from keeping the
      // activity reachable.
      viewForgotPass.setOnClickListener(null);
      viewForgotPass = null;
      viewSubmit.setOnClickListener(null);
      viewSubmit = null;
      viewRegist.setOnClickListener(null);
      viewRegist = null;
      viewClose.setOnClickListener(null);
      viewClose = null;

      // Marks this binding as cleared for the guard above.
      this.target = null;
    }
  }
}
