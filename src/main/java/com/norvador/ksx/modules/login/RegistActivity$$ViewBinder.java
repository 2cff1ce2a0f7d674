/*
 * Butter Knife view binder for RegistActivity. bind takes the resources and theme from the
 * source's context. ViewUnbinder's constructor fills the activity's annotated view fields,
 * attaches debouncing click listeners that all forward to onButterKnifeBtnClick, and loads two
 * drawables and two colors. unbind later nulls the view fields, detaches the listeners and clears
 * the target, so it can run only once per binding.
 */
package com.norvador.ksx.modules.login;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.norvador.ksx.R;

public class RegistActivity$$ViewBinder<T extends RegistActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Resources and theme come from the source's context so that Utils.getDrawable and
    // Utils.getColor in the constructor resolve theme-aware values.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new ViewUnbinder<>(target, finder, source, res, theme);
  }

  /**
   * Holds the target and every clickable view, so that unbind can detach exactly the listeners the
   * constructor attached.
   */
  protected static class ViewUnbinder<T extends RegistActivity> implements Unbinder {
    protected T target;

    /**
     * Clickable views are kept here apart from the target fields because ac_regist_close has no
     * target field but still needs its listener removed in unbind.
     */
    private View codeTvView;

    private View commitPhoneView;

    private View backPageView;

    private View protocolView;

    private View commitPasswordView;

    private View closeView;

    protected ViewUnbinder(final T target, Finder finder, Object source, Resources res,
        Resources.Theme theme) {
      this.target = target;

      // findRequiredViewAsType throws if the id is missing from the layout or the view has another
      // type; the description string names the field in that error.
      target.regist_phone_et = finder.findRequiredViewAsType(source, R.id.regist_phone_et, "field 'regist_phone_et'", EditText.class);
      target.regist_code_et = finder.findRequiredViewAsType(source, R.id.regist_code_et, "field 'regist_code_et'", EditText.class);
      // Each clickable view goes through the same steps: look it up once, cast it into the target
      // field, keep it for unbind, then attach a listener that passes the clicked view to
      // onButterKnifeBtnClick.
      View view;
      view = finder.findRequiredView(source, R.id.regist_code_tv, "field 'regist_code_tv' and method 'onButterKnifeBtnClick'");
      target.regist_code_tv = finder.castView(view, R.id.regist_code_tv, "field 'regist_code_tv'");
      codeTvView = view;
      // DebouncingOnClickListener ignores clicks that follow the previous one too closely, so a
      // fast double tap does not run the click handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ac_commit_phone, "field 'ac_commit_phone' and method 'onButterKnifeBtnClick'");
      target.ac_commit_phone = finder.castView(view, R.id.ac_commit_phone, "field 'ac_commit_phone'");
      commitPhoneView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      target.ac_regist_phone = finder.findRequiredViewAsType(source, R.id.ac_regist_phone, "field 'ac_regist_phone'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.rl_regist_back_page, "field 'rl_regist_back_page' and method 'onButterKnifeBtnClick'");
      target.rl_regist_back_page = finder.castView(view, R.id.rl_regist_back_page, "field 'rl_regist_back_page'");
      backPageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      target.regist_name_et = finder.findRequiredViewAsType(source, R.id.regist_name_et, "field 'regist_name_et'", EditText.class);
      target.regist_pass_et = finder.findRequiredViewAsType(source, R.id.regist_pass_et, "field 'regist_pass_et'", EditText.class);
      view = finder.findRequiredView(source, R.id.regist_protocol_tv, "field 'regist_protocol_tv' and method 'onButterKnifeBtnClick'");
      target.regist_protocol_tv = finder.castView(view, R.id.regist_protocol_tv, "field 'regist_protocol_tv'");
      protocolView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ac_commit_password, "field 'ac_commit_password' and method 'onButterKnifeBtnClick'");
      target.ac_commit_password = finder.castView(view, R.id.ac_commit_password, "field 'ac_commit_password'");
      commitPasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      target.ac_regist_password = finder.findRequiredViewAsType(source, R.id.ac_regist_password, "field 'ac_regist_password'", LinearLayout.class);
      target.checkbox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
      // ac_regist_close is bound only for its click method; the target has no field for it, so
      // closeView is the only reference kept.
      view = finder.findRequiredView(source, R.id.ac_regist_close, "method 'onButterKnifeBtnClick'");
      closeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      // These drawables and colors are resolved with the activity's theme and give the commit
      // buttons their enabled and disabled looks.
      target.btn_round_bg = Utils.getDrawable(res, theme, R.drawable.btn_round_bg);
      target.btn_grey_bg = Utils.getDrawable(res, theme, R.drawable.btn_grey_bg);
      target.color_grey = Utils.getColor(res, theme, R.color.color_grey);
      target.color_white = Utils.getColor(res, theme, R.color.color_white);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call to unbind throws here, because the first call nulls target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Only the view references are cleared; the drawable and color fields on the target keep
      // their values.
      target.regist_phone_et = null;
      target.regist_code_et = null;
      target.regist_code_tv = null;
      target.ac_commit_phone = null;
      target.ac_regist_phone = null;
      target.rl_regist_back_page = null;
      target.regist_name_et = null;
      target.regist_pass_et = null;
      target.regist_protocol_tv = null;
      target.ac_commit_password = null;
      target.ac_regist_password = null;
      target.checkbox = null;

      // Each listener is removed before its reference is dropped, because the anonymous listeners
      // capture target and would otherwise keep the activity reachable through the views.
      codeTvView.setOnClickListener(null);
      codeTvView = null;
      commitPhoneView.setOnClickListener(null);
      commitPhoneView = null;
      backPageView.setOnClickListener(null);
      backPageView = null;
      protocolView.setOnClickListener(null);
      protocolView = null;
      commitPasswordView.setOnClickListener(null);
      commitPasswordView = null;
      closeView.setOnClickListener(null);
      closeView = null;

      this.target = null;
    }
  }
}
