/*
 * Attaches the reset-password screen's views, click handlers and resources to a ResetPassActivity
 * instance. bind takes resources and theme from the finder's context and passes them to
 * BindingHolder. Its constructor fills the activity's fields and puts ButterKnife's debouncing
 * listeners on the code and submit views, both calling onButterKnifeBtnClick. unbind undoes this
 * once by nulling the view fields, detaching both listeners and clearing the target; a second call
 * throws.
 */
package com.norvador.ksx.modules.login;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.norvador.ksx.R;

public class ResetPassActivity$$ViewBinder<T extends ResetPassActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new BindingHolder<>(target, finder, source, res, theme);
  }

  /**
   * Keeps the two clickable views so unbind can remove their listeners after the target's own
   * fields are nulled.
   */
  protected static class BindingHolder<T extends ResetPassActivity> implements Unbinder {
    protected T target;

    private View forgetCodeView;

    private View submitView;

    protected BindingHolder(final T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
      this.target = target;

      // The findRequired calls throw, with the given description, when the id is missing, so the
      // layout must already be set on the source.
      target.forget_phone_et = finder.findRequiredViewAsType(source, R.id.forget_phone_et, "field 'forget_phone_et'", EditText.class);
      target.forget_code_et = finder.findRequiredViewAsType(source, R.id.forget_code_et, "field 'forget_code_et'", EditText.class);
      // Looked up once, then cast for the field and reused for the listener.
      forgetCodeView = finder.findRequiredView(source, R.id.forget_code_tv, "field 'forget_code_tv' and method 'onButterKnifeBtnClick'");
      target.forget_code_tv = (TextView) finder.castView(forgetCodeView, R.id.forget_code_tv, "field 'forget_code_tv'");
      forgetCodeView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      target.forget_pass_et = finder.findRequiredViewAsType(source, R.id.forget_pass_et, "field 'forget_pass_et'", EditText.class);
      target.forget_pass_et1 = finder.findRequiredViewAsType(source, R.id.forget_pass_et1, "field 'forget_pass_et1'", EditText.class);
      submitView = finder.findRequiredView(source, R.id.amend_submit_bt, "field 'amend_submit_bt' and method 'onButterKnifeBtnClick'");
      target.amend_submit_bt = (TextView) finder.castView(submitView, R.id.amend_submit_bt, "field 'amend_submit_bt'");
      submitView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      target.onToolbar = finder.findRequiredViewAsType(source, R.id.on_toolbar, "field 'onToolbar'", Toolbar.class);
      // Drawables and colours are resolved against the context's theme; unbind leaves these four
      // fields set.
      target.btn_round_bg = Utils.getDrawable(res, theme, R.drawable.btn_round_bg);
      target.btn_grey_bg = Utils.getDrawable(res, theme, R.drawable.btn_grey_bg);
      target.color_grey = Utils.getColor(res, theme, R.color.color_grey);
      target.color_white = Utils.getColor(res, theme, R.color.color_white);
    }

    @Override
    public void unbind() {
      // target is null only after a completed unbind, so this rejects a second call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.forget_phone_et = null;
      target.forget_code_et = null;
      target.forget_code_tv = null;
      target.forget_pass_et = null;
      target.forget_pass_et1 = null;
      target.amend_submit_bt = null;
      target.onToolbar = null;

      // Detaching the listeners means the views no longer hold anonymous classes that reference
      // target.
      forgetCodeView.setOnClickListener(null);
      forgetCodeView = null;
      submitView.setOnClickListener(null);
      submitView = null;

      this.target = null;
    }
  }
}
