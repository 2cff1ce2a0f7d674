/*
 * Binds RelevancePhoneActivity's views, drawables and colors to its fields, and sends clicks from
 * seven views to its single onButterKnifeBtnClick handler. bind gets the Resources and Theme from
 * the source's context, then the Bindings constructor does every lookup at once. The required
 * lookups stop binding as soon as an ID is missing from the layout or has the wrong view type.
 * Bindings keeps each clickable view so that unbind can detach its listener, and unbind may run
 * only once per binding.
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

/**
 * Entry point for binding one RelevancePhoneActivity instance; each call creates a new Bindings
 * that owns that activity's references.
 */
public class RelevancePhoneActivity$$ViewBinder<T extends RelevancePhoneActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The source is the object being bound, here the activity, so its context gives the resources
    // and theme used for the drawable and color lookups below.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new Bindings<>(target, finder, source, res, theme);
  }

  /**
   * Holds the target and the views that got click listeners, so unbind can undo exactly what the
   * constructor set up.
   */
  protected static class Bindings<T extends RelevancePhoneActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only for unbind; the close view and the second protocol view further down have no
     * target field, so these references are the only way to reach them later.
     */
    private View registCodeView;

    private View commitPhoneView;

    private View protocolView;

    private View backPageView;

    private View commitPasswordView;

    private View closeView;

    private View protocolSecondView;

    /**
     * The order of lookups does not matter, but every lookup is required, so the layout must
     * contain all twelve field IDs and both listener-only IDs.
     */
    protected Bindings(final T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
      this.target = target;

      View view;
      // The description string appears in the exception when the ID is not found, naming both the
      // field and the click method that needed it.
      view = finder.findRequiredView(source, R.id.regist_code_tv, "field 'regist_code_tv' and method 'onButterKnifeBtnClick'");
      target.regist_code_tv = finder.castView(view, R.id.regist_code_tv, "field 'regist_code_tv'");
      registCodeView = view;
      // The debouncing listener drops a second click that arrives before its re-enable step has
      // been posted back to the main thread, so a quick double tap reaches onButterKnifeBtnClick
      // once.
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
      // Views without a click handler are looked up and cast in one step; a view of another class
      // makes the lookup fail instead of causing a later ClassCastException.
      target.ac_relevance_phone = finder.findRequiredViewAsType(source, R.id.ac_relevance_phone, "field 'ac_relevance_phone'", LinearLayout.class);
      target.checkbox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
      view = finder.findRequiredView(source, R.id.regist_protocol_tv, "field 'regist_protocol_tv' and method 'onButterKnifeBtnClick'");
      target.regist_protocol_tv = finder.castView(view, R.id.regist_protocol_tv, "field 'regist_protocol_tv'");
      protocolView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_regist_back_page, "field 'rl_regist_back_page' and method 'onButterKnifeBtnClick'");
      target.rl_regist_back_page = finder.castView(view, R.id.rl_regist_back_page, "field 'rl_regist_back_page'");
      backPageView = view;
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
      target.ac_relevance_password = finder.findRequiredViewAsType(source, R.id.ac_relevance_password, "field 'ac_relevance_password'", LinearLayout.class);
      target.relevance_phone_et = finder.findRequiredViewAsType(source, R.id.relevance_phone_et, "field 'relevance_phone_et'", EditText.class);
      target.relevance_code_et = finder.findRequiredViewAsType(source, R.id.relevance_code_et, "field 'relevance_code_et'", EditText.class);
      target.relevance_name_et = finder.findRequiredViewAsType(source, R.id.relevance_name_et, "field 'relevance_name_et'", EditText.class);
      target.relevance_password_et = finder.findRequiredViewAsType(source, R.id.relevance_password_et, "field 'relevance_password_et'", EditText.class);
      // This view only gets a listener and is never stored on the target.
      view = finder.findRequiredView(source, R.id.ac_regist_close, "method 'onButterKnifeBtnClick'");
      closeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.regist_protocol_tv_2, "method 'onButterKnifeBtnClick'");
      protocolSecondView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButterKnifeBtnClick(p0);
        }
      });
      // Drawables and colors are resolved once at bind time against the current theme and copied
      // into plain fields.
      target.btn_round_bg = Utils.getDrawable(res, theme, R.drawable.btn_round_bg);
      target.btn_grey_bg = Utils.getDrawable(res, theme, R.drawable.btn_grey_bg);
      target.color_grey = Utils.getColor(res, theme, R.color.color_grey);
      target.color_white = Utils.getColor(res, theme, R.color.color_white);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind, or an unbind after a failed bind, finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Only the view fields are cleared; the drawable and color fields keep their values after
      // unbind.
      target.regist_code_tv = null;
      target.ac_commit_phone = null;
      target.ac_relevance_phone = null;
      target.checkbox = null;
      target.regist_protocol_tv = null;
      target.rl_regist_back_page = null;
      target.ac_commit_password = null;
      target.ac_relevance_password = null;
      target.relevance_phone_et = null;
      target.relevance_code_et = null;
      target.relevance_name_et = null;
      target.relevance_password_et = null;

      // Each listener is removed before its reference is dropped, so the views stop holding
      // anonymous listeners that point back at the target.
      registCodeView.setOnClickListener(null);
      registCodeView = null;
      commitPhoneView.setOnClickListener(null);
      commitPhoneView = null;
      protocolView.setOnClickListener(null);
      protocolView = null;
      backPageView.setOnClickListener(null);
      backPageView = null;
      commitPasswordView.setOnClickListener(null);
      commitPasswordView = null;
      closeView.setOnClickListener(null);
      closeView = null;
      protocolSecondView.setOnClickListener(null);
      protocolSecondView = null;

      // Clearing the target last is what makes the guard above reject a repeated unbind.
      this.target = null;
    }
  }
}
